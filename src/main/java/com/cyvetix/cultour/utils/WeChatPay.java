/*
 * Starts a WeChat payment: the amount is converted to cents and sent with the order details to a
 * remote service. The JSON reply supplies the fields of a PayReq. handlePayResponse copies and
 * logs seven fields, and sendPayRequest passes the request to a newly created IWXAPI. A failed
 * request, or a reply missing any field, ends with a logged error and no payment request.
 */
package com.cyvetix.cultour.utils;

import android.content.Context;

import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatPay {

    /**
     * 调起微信支付
     */
    public static void pay(double money, String detail, Context context){
        // 金额以分为单位，取整避免浮点误差
        final String cents = String.valueOf(Math.round(money * 100));

        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "Wxpay");
        params.a("body", detail);
        // The service receives cents: 19.99 yuan is 1998.9999999999998 before rounding and "1999"
        // after, while the detail text below keeps the yuan value.
        params.a("money", cents);
        params.a("detail", "支付了" + String.valueOf(money) + "元");
        params.a("ip", NetworkUtils.getIpAddress(context));
        params.a("userId", MyApplication.userId);

        com.ab.d.f aHttpUtil = com.ab.d.f.a(MyApplication.appContext);
        aHttpUtil.a("https://pay-service.example/app/Sys/Ajax/Service.ashx?", params, new EmptyRequestCallback() {
            @Override
            public void a(int statusCode, String content) {
                handlePayResponse(content);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                com.ab.f.i.c("error", "服务器访问失败 : " + content + "error : ");
                error.printStackTrace();
            }
        });
    }

    /**
     * 解析响应内容
     * @param content 响应的内容
     */
    private static void handlePayResponse(String content){
        PayReq req = new PayReq();

        try {
            // getString throws JSONException for any missing key, caught below, so a reply lacking
            // one of the seven fields sends nothing; each value is read twice, once for the
            // request and once for the log.
            JSONObject json = new JSONObject(content);
            req.appId = json.getString("appid");
            com.ab.f.i.c("appid", json.getString("appid"));
            req.sign = json.getString("sign");
            com.ab.f.i.c("sign", json.getString("sign"));
            req.timeStamp = json.getString("timestamp");
            com.ab.f.i.c("timestamp", json.getString("timestamp"));
            req.prepayId = json.getString("prepayid");
            com.ab.f.i.c("prepayid", json.getString("prepayid"));
            req.partnerId = json.getString("partnerid");
            com.ab.f.i.c("partnerid", json.getString("partnerid"));
            req.packageValue = json.getString("package");
            com.ab.f.i.c("package", json.getString("package"));
            req.nonceStr = json.getString("noncestr");
            com.ab.f.i.c("noncestr", json.getString("noncestr"));

            sendPayRequest(req);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * 发送支付请求
     */
    private static void sendPayRequest(PayReq req) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApplication.appContext, null);
        // The API object is created without an app id and then registered with one before sendReq,
        // on every call.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }


}
