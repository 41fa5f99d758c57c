package valnonix.apps.libcommon.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in another app.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens a media file in a player.
     */
    public static void openMedia(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        activity.startActivity(intent);
    }

    /**
     * Opens a page in the browser.
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
