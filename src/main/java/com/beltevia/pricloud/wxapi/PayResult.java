/*
 * Splits the raw text on ";" and keeps the braces' content of the part shaped resultStatus={...}.
 */
package com.beltevia.pricloud.wxapi;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果：形如 resultStatus={9000};memo={...};result={...}，取出 resultStatus
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        // Null or empty input leaves the status null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = "resultStatus={";
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith(prefix) && resultParam.endsWith("}")) {
                // Strips the prefix and the closing brace: "resultStatus={9000}" gives "9000". If
                // several parts match, the last one wins.
                resultStatus = resultParam.substring(prefix.length(), resultParam.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
