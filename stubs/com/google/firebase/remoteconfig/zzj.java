/*
 * Stand-in for Firebase Remote Config (no Firebase server here): the step after a successful
 * fetch, which leads on to activation.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class zzj {
    public static final SuccessContinuation<Map<String, String>, Void> a = values -> Tasks.forResult(null);

    private zzj() {
    }
}
