package com.brirolor.http;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import retrofit2.Call;

/**
 * Keeps the calls a screen started; a call no one holds any more drops out by itself.
 */
public class CallUtils {
    private static final Set<Call<?>> calls = Collections.newSetFromMap(new WeakHashMap<Call<?>, Boolean>());

    public static synchronized void addCall(Call<?> call) {
        calls.add(call);
    }
}
