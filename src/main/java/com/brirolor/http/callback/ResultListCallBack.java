package com.brirolor.http.callback;

import com.brirolor.http.ResultList;

import java.util.List;

/**
 * Splits a {@link ResultList} answer: onSuccess with the list on a true state, onFail with the message otherwise
 * or on failure.
 */
public abstract class ResultListCallBack<T> extends StateCallBack<ResultList<T>> {

    public abstract void onSuccess(List<T> list);

    @Override
    void onState(ResultList<T> result) {
        onSuccess(result.getData());
    }
}
