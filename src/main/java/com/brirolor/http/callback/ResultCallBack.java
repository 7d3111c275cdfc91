package com.brirolor.http.callback;

import com.brirolor.http.Result;

/**
 * Splits a {@link Result} answer: onSuccess on a true state, onFail with the message otherwise or on failure.
 */
public abstract class ResultCallBack extends StateCallBack<Result> {

    public abstract void onSuccess();

    @Override
    void onState(Result result) {
        onSuccess();
    }
}
