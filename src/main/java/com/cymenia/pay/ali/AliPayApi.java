package com.cymenia.pay.ali;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/** Hands an order to the Alipay wallet; its raw result goes to the handler as SDK_PAY_FLAG. */
public class AliPayApi
{
    public static final int SDK_PAY_FLAG = 1;

    public static void toPay(final Activity activity, final Handler handler, final AliPayInfo info)
    {
        // The wallet call blocks, so it runs off the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String result = new PayTask(activity).pay(info.getOrderInfo());
                handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
            }
        }).start();
    }
}
