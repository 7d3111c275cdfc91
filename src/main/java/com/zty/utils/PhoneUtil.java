/*
 * Holds at most one wake lock and one keyguard lock in static fields. Repeated unlock calls
 * therefore do not stack, and one call with false undoes both. The method is synchronized, so
 * concurrent wake and release calls take turns.
 */
package com.zty.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/** Wakes the screen and lifts the keyguard for an incoming call, and puts both back afterwards. */
public class PhoneUtil {
    private static PowerManager.WakeLock wakeLock;
    private static KeyguardManager.KeyguardLock keyguardLock;

    @SuppressWarnings("deprecation")
    public static synchronized void wakeAndUnlock(Context context, boolean unlock) {
        // The application context keeps the system services, and the locks made from them,
        // independent of the calling activity.
        Context app = context.getApplicationContext();
        if (unlock) {
            // The null check stops a second unlock from acquiring a second lock that a single
            // release would leave held.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of
                // only keeping it on if it already was.
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "pricloud:call");
                // The lock is taken with no timeout, so it stays held until wakeAndUnlock(context,
                // false).
                wakeLock.acquire();
            }
            if (keyguardLock == null) {
                KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = km.newKeyguardLock("pricloud:call");
                keyguardLock.disableKeyguard();
            }
        } else {
            if (wakeLock != null) {
                // The isHeld check avoids releasing a lock that is no longer held, which would
                // throw.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Clearing the field lets the next unlock create and acquire a fresh lock.
                wakeLock = null;
            }
            if (keyguardLock != null) {
                // The keyguard comes back, and the field is cleared so the next unlock disables it
                // again.
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
        }
    }
}
