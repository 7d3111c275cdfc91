package com.brirolor.http;

import retrofit2.Call;

/**
 * Holds the retrofit call that a {@link RequestCall} runs.
 */
public class Convert<T> {
    final Call<T> call;

    public Convert(Call<T> call) {
        this.call = call;
    }
}
