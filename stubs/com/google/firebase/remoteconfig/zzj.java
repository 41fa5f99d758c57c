/*
 * Stand-in for Firebase Remote Config (no Firebase server here): the step after a successful
 * fetch, which leads on to activation.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public final class zzj {
    public static final Continuation<Map<String, String>, Void> a = task -> Task.forResult(null);

    private zzj() {
    }
}
