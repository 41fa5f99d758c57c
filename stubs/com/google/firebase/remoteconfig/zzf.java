/*
 * Stand-in for Firebase Remote Config (no Firebase server here): activates the fetched values;
 * its task's result tells whether there were any.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class zzf implements SuccessContinuation<Void, Boolean> {
    private final FirebaseRemoteConfig config;

    public zzf(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return Tasks.forResult(config.activate());
    }
}
