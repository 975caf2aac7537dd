/*
 * Starts a fixed Alipay reward payment as soon as the screen opens and reports the outcome in a
 * toast. onCreate passes the amount, text and MyApplication.userId to submitOrder, which posts
 * them to the server. The success callback moves the XML reply to a new thread, where
 * parseOrderResponse builds the signed order string and hands it to payWithAlipay. The result map
 * comes back through handler, and showLoadingWithCallback turns its status into a toast.
 */
package com.cyvetix.cultour.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.f.i;
import com.alipay.sdk.app.PayTask;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.pay.PayResult;
import com.cyvetix.cultour.utils.DialogUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RewardActivity extends BaseActivity {

    /**
     * 接收支付结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
            i.a(RewardActivity.class, resultInfo);
            showLoadingWithCallback(payResult);
        }
    };

    /**
     * Despite the name this only shows a toast; 9000, 6001 and 8000 each get their own message,
     * and any other status falls to default, which also logs the raw result.
     */
    private void showLoadingWithCallback(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        switch (resultStatus) {
            case "9000":
                DialogUtils.showToast( "支付成功!");
                break;
            case "6001":
                DialogUtils.showToast("您已取消支付");
                break;
            case "8000":
                DialogUtils.showToast("支付结果确认中...");
                break;
            default:
                DialogUtils.showToast("支付失败!");
                i.b(RewardActivity.class, "支付失败:");
                i.b(RewardActivity.class, payResult.getResult());
                break;
        }
    }

    /**
     * Because the order is submitted in onCreate with no saved-state check, every creation of this
     * activity, including a recreation, submits a new 0.01 order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        // 发起订单
        submitOrder(0.01, "打赏一百万", "打赏", MyApplication.userId);
    }

    /**
     * 被 onCreate() 调用, 提交订单信息, 执行 HTTP 请求, 并获取响应.
     */
    private void submitOrder(double money, String body, String subject,
                             String userId) {
        // The order fields go under the keys action, body, money, subject and userId;
        // String.valueOf turns 0.01 into "0.01".
        h map = new h();
        map.a("action", "Alipay");
        map.a("body", body);
        map.a("money", String.valueOf(money));
        map.a("subject", subject);
        map.a("userId", userId);

        // 配置 http 参数
        f ajaxClient = f
                .a(getApplicationContext());

        // The three-argument override only logs content and prints tr's stack trace; the
        // two-argument override passes content on and ignores statusCode.
        ajaxClient.a(
                "http://travel.example/app/Sys/Ajax/Service.ashx?" , map,
                new EmptyRequestCallback() {
                    @Override
                    public void a(final int statusCode,
                                                  final String content, Throwable tr) {
                        i.b(RewardActivity.class, "服务器访问失败 : " + content
                                + "error : ");
                        tr.printStackTrace();
                    }

                    // 执行响应, 并解析相应的数据.
                    @Override
                    public void a(final int statusCode, final String content) {
                        // A new thread is needed because payWithAlipay calls PayTask.payV2, which
                        // blocks until the Alipay flow ends and must stay off the main thread.
                        Thread runnable = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                parseOrderResponse(content);
                            }
                        });
                        runnable.start();
                    }
                });
    }

    /**
     * {@link #submitOrder(double, String, String, String)} 的回调, 解析服务器返回的订单信息.
     */
    private void parseOrderResponse(String result) {
        // Only the text right after the response, sign and sign_type start tags is kept; other
        // elements are walked past, and a missing tag leaves its field empty.
        StringReader stringReader = new StringReader(result);
        XmlPullParser pullParser = Xml.newPullParser();
        String responseStr = "";
        String sign = "";
        String signType = "";

        try {
            pullParser.setInput(stringReader);
            int eventCode = pullParser.getEventType();

            while (true) {
                if (eventCode == XmlPullParser.START_TAG) {
                    if ("response".equals(pullParser.getName())) {
                        // next() moves onto the element's content; an empty element yields
                        // END_TAG, whose getText() is null, so the END_DOCUMENT check rejects it.
                        eventCode = pullParser.next();
                        responseStr = pullParser.getText();

                    } else if ("sign".equals(pullParser.getName())) {
                        eventCode = pullParser.next();
                        sign = pullParser.getText();

                    } else if ("sign_type".equals(pullParser.getName())) {
                        eventCode = pullParser.next();
                        signType = pullParser.getText();
                    }
                }

                // Waiting for END_DOCUMENT makes tag order irrelevant; response a=1&b=2 with sign
                // x+y becomes a=1&b=2&sign=x%2By, since URLEncoder escapes + as %2B.
                if (eventCode == XmlPullParser.END_DOCUMENT) {
                    if (TextUtils.isEmpty(responseStr)
                            || TextUtils.isEmpty(sign)) {
                        DialogUtils
                                .showToast("服务器数据解析失败, 请尝试联系管理员.");
                        return;
                    }
                    sign = URLEncoder.encode(sign);
                    String orderInfo = responseStr + "&sign=" + sign;
                    payWithAlipay(orderInfo);
                    return;
                }
                eventCode = pullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            DialogUtils.showToast("服务器数据解析失败, 请尝试联系管理员.");
        } finally {
            // Runs on every exit, including both early returns, releasing the reader and detaching
            // the parser.
            try {
                stringReader.close();
                pullParser.setInput(null);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 被 {@link #parseOrderResponse(String) } 调用, 根据 orderInfo 调用支付宝 sdk, 之后由
     * 系统直接弹出支付界面.
     */
    private void payWithAlipay(String orderInfo) {
        // 构造PayTask 对象
        PayTask aliPay = new PayTask(RewardActivity.this);
        // 调用支付接口, 获取支付结果
        Map<String, String> result = aliPay.payV2(orderInfo, true);

        // The result map rides in obj and sendMessage delivers it to the main thread for the
        // toast.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
