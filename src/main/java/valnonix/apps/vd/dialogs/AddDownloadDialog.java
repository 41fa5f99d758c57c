/*
 * Builds the add-download dialog and the stream picker used for multi-stream playlists. The four
 * public factories all call buildAddDownloadDialog, which fills the fields, sets placeholder
 * buttons and attaches an AddDownloadShowListener; that listener swaps in the real button handlers
 * once the dialog is shown. createMediaSelectionDialog turns each playlist variant into a sorted
 * label. Its MediaChoiceListener keeps track of the checked row and hands the matching MediaItem
 * to the caller when the positive button is pressed.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valnonix.apps.libcommon.dialog.AppDialogBuilder;
import valnonix.apps.libcommon.dialog.DialogUtils;
import valnonix.apps.libcommon.file.FileUtils;
import valnonix.apps.libcommon.validation.ErrorClearingWatcher;
import valnonix.apps.libcommon.net.UrlUtils;
import valnonix.apps.libcommon.resources.ResourceProvider;
import valnonix.apps.vd.R;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.StreamInfo;
import valnonix.apps.vd.hls.model.Variant;
import valnonix.apps.vd.m3u8.MediaLabelFormatter;
import valnonix.apps.vd.m3u8.MediaLabelFormatter.MediaItem;
import valnonix.apps.vd.util.FileNames;

public class AddDownloadDialog {
    /**
     * Used as the log tag when M3u8ResultCallback reports a playlist load error.
     */
    static final String TAG = "b";

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private AddDownloadDialog() {
    }

    /**
     * Opens with both fields blank. With no file name given, fillFields tries to derive one from
     * the URL.
     */
    public static AlertDialog createEmptyAddDownloadDialog(Activity activity) {
        return createAddDownloadDialogWithUrl(activity, "", "");
    }

    public static AlertDialog createAddDownloadDialog(Activity activity, String url) {
        return createAddDownloadDialogWithUrl(activity, "", url);
    }

    /**
     * Passes -1 as the icon id, unlike the callback variant, and a default listener whose
     * reactions to accept and dismiss are defined in DialogUtils.
     */
    public static AlertDialog createAddDownloadDialogWithUrl(Activity activity, String fileName, String url) {
        return buildAddDownloadDialog(activity, -1, fileName, url, new DialogUtils.DefaultDialogListener());
    }

    public static AlertDialog createAddDownloadDialogWithCallback(Activity activity, String url, DialogUtils.DialogListener callback) {
        // Here the file name is derived up front by FileNames.fromUrl, so fillFields uses it
        // instead of taking the URL's path.
        return buildAddDownloadDialog(activity, R.drawable.ic_launcher_vd, FileNames.fromUrl(url), url, callback);
    }

    /**
     * The callback is told of acceptance by DownloadButtonClickListener and of every dismissal by
     * the listener set below.
     */
    private static AlertDialog buildAddDownloadDialog(Activity activity, int iconResId, String fileName, String url, final DialogUtils.DialogListener callback) {
        final AppDialogBuilder dialogBuilder = new AppDialogBuilder(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_download, null);
        TextInputLayout urlInputLayout = contentView.findViewById(R.id.urlInputLayout);
        EditText fileNameField = contentView.findViewById(R.id.filename);
        EditText urlField = urlInputLayout.findViewById(R.id.url);
        // The watcher clears the error that InputValidator puts on the URL layout when the field
        // is left empty, once the user edits the URL.
        urlField.addTextChangedListener(new ErrorClearingWatcher(urlInputLayout));
        fillFields(fileNameField, urlField, fileName, url);

        DialogUtils.setTitleAndIcon(dialogBuilder, activity.getString(R.string.addDownloadDialogTitle), iconResId);
        dialogBuilder.showKeyboard = true;
        dialogBuilder.setView(contentView);
        // This runs on every dismissal, including the one after a successful add. That add calls
        // onAccepted first, so callers see onAccepted and then onDismissed.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onDismissed();
            }
        });
        // The real handlers of these buttons are set once the dialog is shown.
        dialogBuilder.setPositiveButton(R.string.addDownloadDialogPositiveButton, new DialogUtils.DefaultClickListener());
        dialogBuilder.setNeutralButton(R.string.addDownloadDialogNeutralButton, new DialogUtils.DefaultClickListener());
        // An AlertDialog button set through the builder closes the dialog after its listener runs,
        // so an empty handler is enough for cancel.
        dialogBuilder.setNegativeButton(R.string.addDownloadDialogNegativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // The buttons exist only after the dialog is shown, so their handlers are replaced from
        // the show listener rather than here.
        dialog.setOnShowListener(new AddDownloadShowListener(dialog, fileNameField, activity, urlField, urlInputLayout, callback));
        return dialog;
    }

    /**
     * Builds a single-choice list of the master playlist's variants, labelled like "720p, 2.38"
     * plus the megabit unit, with the first row preselected.
     */
    public static AlertDialog createMediaSelectionDialog(Activity activity, MasterPlaylist mediaInfo, AddDownloadDialog.OnMediaSelectedListener listener) {
        MediaLabelFormatter formatter = new MediaLabelFormatter(activity);
        // Streams with a resolution are listed first, then the ones known only by bandwidth.
        Map<Long, MediaItem> mediaLabelsByResolution = new TreeMap<>();
        Map<Integer, MediaItem> mediaLabelsByBandwidth = new TreeMap<>();
        for (Variant variant : mediaInfo.variants) {
            StreamInfo streamInfo = variant.streamInfo;
            StringBuilder labelComponents = new StringBuilder(128);
            if (streamInfo.hasResolution()) {
                // The label begins with the height only, e.g. "1080p" for a 1920x1080 stream.
                MediaLabelFormatter.appendPart(labelComponents, Integer.toString(streamInfo.resolution.height) + "p");
            }
            if (streamInfo.bandwidth > 0) {
                String bps;
                ResourceProvider resources = formatter.resources;
                int bandwidth = streamInfo.bandwidth;
                // The thresholds are strict. For 2,500,000 the code computes 2500000/1048576 ≈
                // 2.38 and uses the megabit unit, while exactly 1,048,576 falls to the next branch
                // as "1024" with the kilobit unit. The float is formatted with the default locale,
                // so its decimal separator can differ.
                if (bandwidth > 1024 * 1024) {
                    bps = String.format("%.2f %s", ((float) bandwidth / (1024 * 1024)), resources.getString(valnonix.apps.libcommon.R.string.mbpsUnit));
                } else if (bandwidth > 1024) {
                    // Integer division truncates: 500,000 gives 488.
                    bps = String.format("%d %s", bandwidth / 1024, resources.getString(valnonix.apps.libcommon.R.string.kbpsUnit));
                } else {
                    bps = String.format("%d %s", bandwidth, resources.getString(valnonix.apps.libcommon.R.string.bpsUnit));
                }
                MediaLabelFormatter.appendPart(labelComponents, bps);
            }
            // A variant with neither a resolution nor a positive bandwidth gets an empty label and
            // is left out of the list.
            if (labelComponents.length() > 0) {
                MediaItem mediaItem = new MediaItem(labelComponents.toString(), variant.uri);
                // The key puts the width in the high 32 bits and the bandwidth in the low bits, so
                // the TreeMap orders by width and then by bitrate. For 1280 wide at 2,500,000 the
                // key is (1280<<32)|2500000. The cast to long before the shift is needed, because
                // shifting an int by 32 leaves it unchanged.
                if (streamInfo.hasResolution()) {
                    // Keyed by width, then bandwidth, so variants of one width with different
                    // bitrates are all listed. A later variant with the same bandwidth and no
                    // resolution replaces the earlier one below, as its label is the same.
                    mediaLabelsByResolution.put((long) streamInfo.resolution.width << 32 | streamInfo.bandwidth, mediaItem);
                } else {
                    // Reaching this branch means there is no resolution, so the bandwidth here is
                    // always positive.
                    mediaLabelsByBandwidth.put(streamInfo.bandwidth, mediaItem);
                }
            }
        }
        // The capacity is the variant count, but the list can end up shorter after dropped or
        // replaced entries.
        List<MediaItem> mediaItems = new ArrayList<>(mediaInfo.variants.size());
        mediaItems.addAll(mediaLabelsByResolution.values());
        mediaItems.addAll(mediaLabelsByBandwidth.values());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        MediaChoiceListener choiceListener = new MediaChoiceListener(mediaItems, listener);
        builder.setTitle(R.string.m3u8SelectMediaListDialogTitle);
        // Row 0 is checked at the start, which matches MediaChoiceListener's initial
        // selectedIndex, so pressing OK without tapping picks the first item.
        builder.setSingleChoiceItems(getLabels(mediaItems), 0, choiceListener);
        // One listener serves the rows and both buttons and tells them apart by the value of
        // which.
        builder.setPositiveButton(R.string.m3u8SelectMediaListDialogPositiveButton, choiceListener);
        builder.setNegativeButton(R.string.m3u8SelectMediaListDialogNegativeButton, choiceListener);
        return builder.create();
    }

    /**
     * The labels are in the same order as the items, so a row index in MediaChoiceListener picks
     * the matching MediaItem.
     */
    private static CharSequence[] getLabels(List<MediaItem> items) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); ++i) {
            labels[i] = items.get(i).label;
        }
        return labels;
    }

    /**
     * A null or empty name is replaced by the last segment of the URL's path. Null results become
     * empty text rather than being passed to setText.
     */
    private static void fillFields(EditText fileNameField, EditText urlField, String fileName, String url) {
        final String defaultFileName;
        if (fileName == null || fileName.length() == 0) {
            defaultFileName = FileUtils.getFileName(UrlUtils.getPath(url));
        } else {
            defaultFileName = fileName;
        }
        fileNameField.setText(defaultFileName == null ? "" : defaultFileName);
        urlField.setText(url == null ? "" : url);
    }

    /**
     * Remembers the last tapped row and acts on it when the positive button is pressed.
     */
    static final class MediaChoiceListener implements DialogInterface.OnClickListener {
        private List<MediaItem> items;
        private int selectedIndex = 0;
        private AddDownloadDialog.OnMediaSelectedListener listener;

        public MediaChoiceListener(List<MediaItem> items, OnMediaSelectedListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    listener.onMediaSelected(items.get(selectedIndex));
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    // Row taps pass a row index of zero or more, while the DialogInterface button
                    // constants are negative, so only rows reach this branch.
                    selectedIndex = which;
            }
        }
    }

    /**
     * Receives the variant picked in the media selection dialog.
     */
    public interface OnMediaSelectedListener {
        void onMediaSelected(MediaItem mediaItem);
    }
}
