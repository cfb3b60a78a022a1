// Stand-in for the Alipay SDK's PayTask, which no registry serves: every payment answers unpaid.
// Only a test may set another answer, through setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_FAILED = "4000";
    private static String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Ignores orderInfo and showPayLoading and shows nothing, whereas the real payV2 runs the
     * payment before returning.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testResultStatus != null) {
            result.put("resultStatus", testResultStatus);
            result.put("memo", "");
        } else {
            result.put("resultStatus", STATUS_FAILED);
            result.put("memo", "Alipay is not available");
        }
        result.put("result", "");
        return result;
    }
}
