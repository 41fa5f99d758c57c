/*
 * Stand-in for Firebase Remote Config (no Firebase server here), with the member names the app
 * calls. Defaults come from the app's xml; a fetch finds no new values, so the activated values
 * stay empty and the defaults answer.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    /** The app context. */
    public final Context b;
    /** Runs the fetch callbacks. */
    public final Executor c = Runnable::run;
    /** Fetches the values from the server. */
    public final ConfigFetcher g = new ConfigFetcher();
    /** The values the app reads. */
    public final ConfigValues h = new ConfigValues();
    /** The fetch settings. */
    public final ConfigSettings i = new ConfigSettings();

    private Map<String, String> fetched = Collections.emptyMap();

    private FirebaseRemoteConfig(Context context) {
        b = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().context);
        }
        return instance;
    }

    /**
     * Sets the default values.
     */
    public void a(Map<String, String> defaults) {
        h.defaults = new HashMap<>(defaults);
    }

    /**
     * Keeps the values of a fetch that succeeded until they are activated.
     */
    public synchronized void b(Task<Map<String, String>> fetchTask) {
        if (fetchTask.isSuccessful() && fetchTask.getResult() != null) {
            fetched = fetchTask.getResult();
        }
    }

    /**
     * Makes the fetched values the ones the app reads; true when there were any.
     */
    synchronized boolean activate() {
        if (fetched.isEmpty()) {
            return false;
        }
        h.activated = new HashMap<>(fetched);
        fetched = Collections.emptyMap();
        return true;
    }

    public static final class ConfigFetcher {
        /**
         * No server is here: the fetch succeeds with no new values.
         */
        public Task<Map<String, String>> zza(boolean developerMode) {
            return Tasks.forResult(Collections.<String, String>emptyMap());
        }
    }

    public static final class ConfigValues {
        Map<String, String> defaults = Collections.emptyMap();
        Map<String, String> activated = Collections.emptyMap();

        public boolean getBoolean(String key) {
            String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
            return value != null && (value.equalsIgnoreCase("true") || value.equals("1")
                    || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on"));
        }
    }

    public static final class ConfigSettings {
        public boolean isDeveloperModeEnabled() {
            return false;
        }
    }
}
