/* Stand-in for the Alipay SDK's pay task: there is no wallet here, so every payment comes back not paid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers as a wallet does when the user leaves without paying: resultStatus 6001. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
