/*
 * Loads default values from R.xml.remote_config_defaults into the FirebaseRemoteConfig singleton,
 * starts an asynchronous fetch, chains further steps onto its success, and logs the outcome
 * through two static listeners; isInterstitialLayerEnabled reads one boolean key.
 */
package valnonix.apps.vd.remoteconfig;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.firebase_remote_config.zzew;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.zzf;
import com.google.firebase.remoteconfig.zzj;

import java.util.Map;

import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.R;

public class RemoteConfigHelper {
    private static final String TAG = "a";

    /**
     * Runs for success and failure alike, and is attached to the same task as
     * fetchFailureListener, so a failed chain logs twice: a warning here and an info or error
     * entry there.
     */
    private static final OnCompleteListener<Boolean> fetchCompleteListener = new OnCompleteListener<Boolean>() {
        @Override
        public void onComplete(Task<Boolean> task) {
            if (task.isSuccessful()) {
                Log.debug(TAG);
            } else {
                Log.warn(TAG);
            }
        }
    };

    private static final OnFailureListener fetchFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            // A throttled fetch is logged at info rather than error level.
            if (e instanceof FirebaseRemoteConfigFetchThrottledException) {
                Log.info(TAG);
            } else {
                Log.error(TAG);
            }
        }
    };

    private RemoteConfigHelper() {
    }

    /**
     * Fetches the configs from the remote Firebase config.
     */
    public static void fetchRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.a(zzew.zza(firebaseRemoteConfig.b, R.xml.remote_config_defaults));

        Task<Map<String, String>> fetchTask = firebaseRemoteConfig.g
                .zza(firebaseRemoteConfig.i.isDeveloperModeEnabled());
        fetchTask.addOnCompleteListener(firebaseRemoteConfig.c, fetchResult -> firebaseRemoteConfig.b(fetchResult));

        // Each onSuccessTask step runs only if the previous task succeeded; a failed fetch skips
        // both steps, and its exception reaches the listeners on fetchAndActivateTask.
        Task<Boolean> fetchAndActivateTask = fetchTask.onSuccessTask(zzj.a)
                .onSuccessTask(firebaseRemoteConfig.c, new zzf(firebaseRemoteConfig));
        fetchAndActivateTask.addOnCompleteListener(fetchCompleteListener)
                .addOnFailureListener(fetchFailureListener);
    }

    public static boolean isInterstitialLayerEnabled() {
        // Read on every call with no caching here; since fetchRemoteConfig returns before its
        // tasks finish, a call right after it may not see freshly fetched values.
        return FirebaseRemoteConfig.getInstance().h.getBoolean("admob_interstitial_layer_1_enabled");
    }
}
