package com.brirolor.http.callback;

import com.brirolor.http.ResultObj;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a {@link ResultObj} answer: onSuccess with the data on a true state, onFail with the message otherwise
 * or on failure.
 */
public abstract class ResultObjCallBack<T> implements Callback<ResultObj<T>> {

    public abstract void onSuccess(T obj);

    public abstract void onFail(String err);

    @Override
    public void onResponse(Call<ResultObj<T>> call, Response<ResultObj<T>> response) {
        final ResultObj<T> result = response.body();
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.isState()) onSuccess(result.getData());
                else onFail(result != null ? result.getMsg() : "no answer");
            }
        });
    }

    @Override
    public void onFailure(Call<ResultObj<T>> call, final Throwable t) {
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                onFail(MainThread.message(t));
            }
        });
    }
}
