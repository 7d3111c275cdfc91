package com.brirolor.http;

/**
 * Answer of a {@link RequestCall}, delivered on the main thread.
 */
public interface Callback<T> {
    void onResponse(RequestCall<T> call, Response<T> response);

    void onFailure(RequestCall<T> call, Throwable t);
}
