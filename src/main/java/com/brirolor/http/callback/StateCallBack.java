/*
 * Base callback for answers that extend Result, shared by the Result, ResultList and ResultObj
 * callbacks. A non-null body with a true state goes to onState, anything else to onFail, always on
 * the main thread.
 */
package com.brirolor.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.brirolor.http.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits an answer of the cloud on the main thread: onState on a true state, onFail with the message otherwise or
 * on failure.
 */
abstract class StateCallBack<R extends Result> implements Callback<R> {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    abstract void onState(R result);

    public abstract void onFail(String err);

    @Override
    public void onResponse(Call<R> call, Response<R> response) {
        final R result = response.body();
        run(new Runnable() {
            @Override
            public void run() {
                // A null body, as for an empty or HTTP-error answer, counts as failure with the
                // fixed message "no answer".
                if (result != null && result.isState()) onState(result);
                else onFail(result != null ? result.getMsg() : "no answer");
            }
        });
    }

    @Override
    public void onFailure(Call<R> call, final Throwable t) {
        run(new Runnable() {
            @Override
            public void run() {
                // Falls back to toString() because a throwable's message may be null.
                onFail(t.getMessage() != null ? t.getMessage() : t.toString());
            }
        });
    }

    private static void run(Runnable r) {
        // Runs at once when already on the main thread, so a retrofit executor that already posts
        // to main, as CloudParkingAPi's does, adds no second hop.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
