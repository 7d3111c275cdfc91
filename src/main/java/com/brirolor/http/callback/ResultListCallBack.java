package com.brirolor.http.callback;

import com.brirolor.http.ResultList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a {@link ResultList} answer: onSuccess with the list on a true state, onFail with the message otherwise
 * or on failure.
 */
public abstract class ResultListCallBack<T> implements Callback<ResultList<T>> {

    public abstract void onSuccess(List<T> list);

    public abstract void onFail(String err);

    @Override
    public void onResponse(Call<ResultList<T>> call, Response<ResultList<T>> response) {
        final ResultList<T> result = response.body();
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.isState()) onSuccess(result.getData());
                else onFail(result != null ? result.getMsg() : "no answer");
            }
        });
    }

    @Override
    public void onFailure(Call<ResultList<T>> call, final Throwable t) {
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                onFail(MainThread.message(t));
            }
        });
    }
}
