/*
 * Holds one static partial wake lock, which also wakes the device, from acquireCpuWakeLock until
 * releaseCpuLock.
 */
package com.eldevan.lele.remind.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响起时持有 CPU 唤醒锁，直到提醒服务结束。
 */
class AlarmAlertWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    static void acquireCpuWakeLock(Context context) {
        // A second acquire while the lock is already held does nothing, so a single release frees
        // the lock.
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lele:AlarmAlert");
        sCpuWakeLock.acquire();
    }

    static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}
