package android.core.compat.pay.alipay;

import java.util.Map;

/**
 * Reads the map that PayTask.payV2 returns. Its "resultStatus" is "9000" for a finished payment.
 */
public class PayResultParser {
    private String resultStatus;

    public PayResultParser(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
