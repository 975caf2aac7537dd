/*
 * Starts a payment by sending order fields to a remote service and turning the XML reply into an
 * order string for the Alipay SDK. The reply body goes from the request callback to a newly
 * started thread. That thread parses out the response and sign elements, joins them as response +
 * "&sign=" + encoded sign, and runs PayTask.payV2 on that same thread. The SDK result reaches the
 * caller only through the supplied Handler, as a Message whose what is 1. Request or parse
 * failures never reach the Handler.
 */
package com.cyvetix.cultour.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Xml;

import com.alipay.sdk.app.PayTask;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.RewardActivity;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 支付宝相关工具类
 */
public class AlipayUtils {

    /**
     * @param callBack 回调Handler
     * @param money 支付的金额
     * @param body 订单描述
     * @param subject 商品描述
     * @param userId 用户的唯一ID
     */
    public static void pay(final Activity activity, final Handler callBack,
                           double money, @NonNull String body, String subject,
                           String userId) {

        // These five fields are the only order data sent; money goes as String.valueOf of the
        // double, so 12.5 is sent as "12.5" and 10 as "10.0".
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "Alipay");
        params.a("body", body);
        params.a("money", String.valueOf(money));
        params.a("subject", subject);
        params.a("userId", userId);

        com.ab.d.f aHttpUtil = com.ab.d.f.a(MyApplication.appContext);
        aHttpUtil.a("https://pay-service.example/app/Sys/Ajax/Service.ashx?", params, new EmptyRequestCallback() {
            @Override
            public void a(int statusCode, String content) {
                // Parsing is followed directly by payV2, which blocks until the payment flow ends,
                // so the whole chain runs on this new thread and not on the callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        parseSignedResponse(activity, callBack, content);
                    }
                }).start();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // The failure branch only logs the content and prints the error; the Handler gets
                // no message, so the caller receives no result for a failed request.
                com.ab.f.i.b(RewardActivity.class, "服务器访问失败 : " + content + "error : ");
                error.printStackTrace();
            }
        });

    }

    /**
     * 获取签名后的响应字符串
     */
    private static void parseSignedResponse(final Activity activity, final Handler callBack, final String content) {
        StringReader reader = new StringReader(content);
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(reader);//设置解析的数据源
            int event = xmlParser.getEventType();
            String response = "";
            String sign = "";

            // The loop walks every event. On a matching start tag it steps once to reach the
            // element's text, and the step at the bottom then moves past it. For an empty element
            // that step lands on the end tag and getText returns null, which the emptiness check
            // below treats as missing. A repeated tag keeps its last value.
            while ((event != XmlPullParser.END_DOCUMENT)) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("response".equals(xmlParser.getName())) {
                            event = xmlParser.next();
                            response = xmlParser.getText();
                        } else if ("sign".equals(xmlParser.getName())) {
                            event = xmlParser.next();
                            sign = xmlParser.getText();
                        } else if ("sign_type".equals(xmlParser.getName())) {
                            event = xmlParser.next();
                            // The sign_type text is read but not kept; only response and sign go
                            // into the order string.
                            xmlParser.getText();
                        }
                }

                // Skipped once an inner step has already reached END_DOCUMENT, so the while
                // condition sees it and ends the loop.
                if (event != XmlPullParser.END_DOCUMENT)
                    event = xmlParser.next();
            }

            // Both values must be non-empty; with response "a=1&b=2" and sign "x+y", the SDK
            // receives "a=1&b=2&sign=x%2By".
            if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(sign)) {
                // The single-argument encode uses the platform default charset and turns
                // characters such as '+', '/' and '=' into %-escapes.
                sign = URLEncoder.encode(sign);
                String newResponse = response + "&sign=" + sign;
                payWithSdk(activity, callBack, newResponse);
            } else {
                DialogUtils.showToast("服务器数据解析失败, 请尝试联系管理员.");
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            DialogUtils.showToast("服务器数据解析失败, 请尝试联系管理员.");
        } finally {
            try {
                reader.close();
                // Clearing the parser input after closing the reader drops its reference to the
                // reader; only XmlPullParserException is caught here.
                xmlParser.setInput(null);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     *  使用支付宝SDK调起支付
     * @param activity 上下文
     * @param callBack 异步回调
     * @param orderInfo 支付的订单信息
     */
    private static void payWithSdk(final Activity activity, final Handler callBack, final String orderInfo){
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);

        // The Handler must check what == 1 and cast obj to Map<String, String>, the result map
        // payV2 returned unchanged.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        callBack.sendMessage(msg);
    }
}
