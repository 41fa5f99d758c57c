/*
 * Holds the LocalBroadcastManager of the application instance, looked up when a BroadcastSender is
 * created.
 */
package valnonix.apps.vd.viewcontainer;

import android.support.v4.content.LocalBroadcastManager;

import valnonix.apps.vd.application.MyApplication;

/**
 * Sends broadcasts within the app.
 */
public final class BroadcastSender {

    public LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
}
