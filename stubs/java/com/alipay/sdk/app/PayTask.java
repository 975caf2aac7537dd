/* Stand-in for the Alipay SDK's PayTask: there is no payment service here, so every payment ends
 * unpaid, as when the user cancels (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** @return the keys resultStatus, result and memo, as the SDK answers */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment not available here");
        return result;
    }
}
