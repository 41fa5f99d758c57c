/*
 * Stand-in for Firebase Remote Config (no Firebase server here): activates the fetched values;
 * its task's result tells whether there were any.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class zzf implements Continuation<Void, Boolean> {
    private final FirebaseRemoteConfig config;

    public zzf(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Task<Void> task) {
        return Task.forResult(config.activate());
    }
}
