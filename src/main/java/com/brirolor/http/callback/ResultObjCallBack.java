package com.brirolor.http.callback;

import com.brirolor.http.ResultObj;

/**
 * Splits a {@link ResultObj} answer: onSuccess with the data on a true state, onFail with the message otherwise
 * or on failure.
 */
public abstract class ResultObjCallBack<T> extends StateCallBack<ResultObj<T>> {

    public abstract void onSuccess(T obj);

    @Override
    void onState(ResultObj<T> result) {
        onSuccess(result.getData());
    }
}
