/*
 * Tests the cloud API client against the server. Callbacks record into the shared seen list, and
 * waitFor polls that list until the asynchronous answers arrive. A false-state result for a bad
 * token comes through onResponse on the main looper. The object and list callback types split
 * results into onSuccess and onFail by state. Argument checks throw TcException with a fixed
 * message. The global helper reports failure and then finish when the host cannot be reached.
 */
package com.brirolor.mobileapi.base;

import android.os.Looper;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.http.HostConfig;
import com.beltevia.pricloud.http.HttpRequestListener;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.TcException;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.brirolor.mobileapi.entity.Equipment4040;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class CloudApiTest extends AppTest {
    /**
     * Callbacks append here in arrival order; JUnit creates a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void unlockWithBadTokenIsRefusedOnMainThread() {
        // Points the client at the server's base address before any call or service is built.
        CustomerCloudApi.initPrivate(server.base());
        CustomerCloudApi.toUnlock("door-101", "house-1", "token-bad").enqueue(new Callback<Result>() {
            @Override
            public void onResponse(RequestCall<Result> call, Response<Result> response) {
                // The assertion runs inside the callback. Because the body's state and message are
                // recorded here, a refused token counts as a response, not as a failure.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                seen.add(response.body().isState() + ":" + response.body().getMsg());
            }

            @Override
            public void onFailure(RequestCall<Result> call, Throwable t) {
                seen.add("failure");
            }
        });
        waitFor(() -> !seen.isEmpty());
        assertEquals("false:token is invalid, please log in again", seen.get(0));
        // The refused unlock must leave the server's unlock list empty.
        assertEquals(0, server.data.getAsJsonObject("core").getAsJsonArray("unlocks").size());
    }

    @Test
    public void callbacksSplitOnState() {
        CustomerCloudApi.initPrivate(server.base());
        Private4004ApiService api = CustomerCloudApi.getPrivate4004ApiService();
        // With a valid token the call succeeds, and onSuccess receives the result's payload
        // string.
        api.UnLockEquipment("token-13800000004", "co-4", "eq-401").enqueue(new ResultObjCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                seen.add("obj ok " + obj);
            }

            @Override
            public void onFail(String err) {
                seen.add("obj fail " + err);
            }
        });
        // Waiting for the first answer fixes the order of the two entries in seen.
        waitFor(() -> seen.size() == 1);
        // A bad token returns a false-state result, which the list callback hands to onFail with
        // the server's message.
        api.GetEquipments("token-bad", "co-4").enqueue(new ResultListCallBack<Equipment4040>() {
            @Override
            public void onSuccess(List<Equipment4040> list) {
                seen.add("list ok");
            }

            @Override
            public void onFail(String err) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                seen.add("list fail " + err);
            }
        });
        waitFor(() -> seen.size() == 2);
        assertEquals("obj ok unlocked", seen.get(0));
        assertEquals("list fail token is invalid, please log in again", seen.get(1));
    }

    @Test
    public void missingArgumentsThrow() {
        // Each call checks its arguments before sending anything; as these lines show, empty and
        // null both count as missing.
        expectThrown("EQID is null!", () -> CustomerCloudApi.UnLockEnqueueEquipment("token-13800000004", "co-4", ""));
        expectThrown("CoID is null!", () -> CustomerCloudApi.GetEnqueueEquipments("token-13800000004", null));
        expectThrown("Token is null!", () -> CustomerCloudApi.SearchEnqueueEquipment(""));
        expectThrown("DoorId is null!", () -> CustomerCloudApi.toUnlock("", "house-1", "token-13800000001"));
        expectThrown("PushId is null!", () -> CustomerCloudApi.bindJPush("token-13800000001", null));
    }

    @Test
    public void globalToolsFinishesAfterFailure() {
        // HostConfig.SERVER is a static value shared by every test, so it is restored in finally
        // even if the call throws.
        String saved = HostConfig.SERVER;
        // Port 1 on the loopback address refuses connections, so the request fails quickly.
        HostConfig.SERVER = "http://127.0.0.1:1";
        try {
            GlobalTools.gatewayQuery("token-13800000001", new HttpRequestListener() {
                @Override
                public void onResponse(Object response) {
                    seen.add("response");
                }

                @Override
                public void onFailure() {
                    seen.add("failure");
                }

                @Override
                public void onFinish() {
                    seen.add("finish");
                }
            });
        } finally {
            // The host is restored before waiting, so the request already holds the unreachable
            // address when gatewayQuery returns.
            HostConfig.SERVER = saved;
        }
        waitFor(() -> seen.contains("finish"));
        // onResponse must not fire, and onFinish must come after onFailure.
        assertEquals("[failure, finish]", seen.toString());
    }

    /**
     * Runs r and requires a TcException with exactly the given message; any other exception type
     * propagates and fails the test.
     */
    private static void expectThrown(String msg, Runnable r) {
        try {
            r.run();
            fail("no TcException: " + msg);
        } catch (TcException e) {
            assertEquals(msg, e.getMessage());
        }
    }
}
