/*
 * Stand-in for Firebase Remote Config (no Firebase server here): a fetch refused because it came
 * too soon after the last one.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends Exception {
    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
