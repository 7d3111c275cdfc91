package com.brirolor.http.callback;

import com.brirolor.http.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a {@link Result} answer: onSuccess on a true state, onFail with the message otherwise or on failure.
 */
public abstract class ResultCallBack implements Callback<Result> {

    public abstract void onSuccess();

    public abstract void onFail(String err);

    @Override
    public void onResponse(Call<Result> call, Response<Result> response) {
        final Result result = response.body();
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.isState()) onSuccess();
                else onFail(result != null ? result.getMsg() : "no answer");
            }
        });
    }

    @Override
    public void onFailure(Call<Result> call, final Throwable t) {
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                onFail(MainThread.message(t));
            }
        });
    }
}
