/*
 * Maps each download service action to a string by taking the name() of a constant in the nested
 * DownloadAction enum, so the same text can travel as an intent action and be turned back into the
 * enum with parseAction. A second enum, ResultCode, lists outcomes and is parsed the same way.
 * Both parsers rely on Enum.valueOf, so they accept only exact constant names.
 */
package valnonix.apps.vd.download;

public class DownloadActions {

    private static final String x = "b";

    /**
     * Each string equals its enum constant's name, e.g. ACTION_PAUSE_REQ is "DOWNLOAD_PAUSE_REQ",
     * so parseAction(ACTION_PAUSE_REQ) returns DOWNLOAD_PAUSE_REQ; renaming a constant changes the
     * string that senders and receivers exchange.
     */
    public static final String ACTION_START_REQ = DownloadAction.DOWNLOAD_START_REQ.name();
    public static final String ACTION_START_RESP = DownloadAction.DOWNLOAD_START_RESP.name();
    public static final String ACTION_RESTART_REQ = DownloadAction.DOWNLOAD_RESTART_REQ.name();
    public static final String ACTION_RESTART_RESP = DownloadAction.DOWNLOAD_RESTART_RESP.name();
    public static final String ACTION_PAUSE_REQ = DownloadAction.DOWNLOAD_PAUSE_REQ.name();
    public static final String ACTION_PAUSE_RESP = DownloadAction.DOWNLOAD_PAUSE_RESP.name();
    public static final String ACTION_RESUME_REQ = DownloadAction.DOWNLOAD_RESUME_REQ.name();
    public static final String ACTION_RESUME_RESP = DownloadAction.DOWNLOAD_RESUME_RESP.name();
    public static final String ACTION_REMOVE_REQ = DownloadAction.DOWNLOAD_REMOVE_REQ.name();
    public static final String ACTION_REMOVE_RESP = DownloadAction.DOWNLOAD_REMOVE_RESP.name();
    public static final String ACTION_FINISHED_IND = DownloadAction.DOWNLOAD_FINISHED_IND.name();
    public static final String ACTION_INTERNAL_FINISHED_IND = DownloadAction.DOWNLOAD_INTERNAL_FINISHED_IND.name();
    public static final String ACTION_APPLICATION_START = DownloadAction.DOWNLOAD_ON_APPLICATION_START.name();
    public static final String ACTION_APPLICATION_ENTER_FOREGROUND = DownloadAction.DOWNLOAD_ON_APPLICATION_ENTER_FOREGROUND.name();
    public static final String ACTION_RESTORE_CONNECTION_LOST_DOWNLOADS_IND = DownloadAction.DOWNLOAD_RESTORE_CONNECTION_LOST_DOWNLOADS_IND.name();
    public static final String ACTION_CONNECTIVITY_CHANGE_IND = DownloadAction.DOWNLOAD_CONNECTIVITY_CHANGE_IND.name();
    public static final String ACTION_CONNECTIVITY_NEW_SETTINGS_IND = DownloadAction.DOWNLOAD_CONNECTIVITY_NEW_SETTINGS_IND.name();
    public static final String ACTION_BATTERY_CHARGER_STATE_CHANGE_IND = DownloadAction.DOWNLOAD_BATTERY_CHARGER_STATE_CHANGE_IND.name();
    public static final String ACTION_BATTERY_NEW_SETTINGS_IND = DownloadAction.DOWNLOAD_BATTERY_NEW_SETTINGS_IND.name();
    public static final String ACTION_NOTIFICATIONS_NEW_SETTINGS_IND = DownloadAction.DOWNLOAD_NOTIFICATIONS_NEW_SETTINGS_IND.name();
    public static final String ACTION_SCHEDULED_JOB_START_IND = DownloadAction.DOWNLOAD_SCHEDULED_JOB_START_IND.name();
    public static final String ACTION_SCHEDULED_JOB_SHUTDOWN_IND = DownloadAction.DOWNLOAD_SCHEDULED_JOB_SHUTDOWN_IND.name();
    public static final String ACTION_JOB_FINISHED_IND = DownloadAction.DOWNLOAD_JOB_FINISHED_IND.name();

    /**
     * Constant names are the wire values, so reordering leaves the strings unchanged, but renaming
     * or removing a constant makes parseAction throw for any string built from the old name.
     */
    public enum DownloadAction {
        DOWNLOAD_START_REQ,
        DOWNLOAD_START_RESP,
        DOWNLOAD_RESTART_REQ,
        DOWNLOAD_RESTART_RESP,
        DOWNLOAD_PAUSE_REQ,
        DOWNLOAD_PAUSE_RESP,
        DOWNLOAD_RESUME_REQ,
        DOWNLOAD_RESUME_RESP,
        DOWNLOAD_REMOVE_REQ,
        DOWNLOAD_REMOVE_RESP,
        DOWNLOAD_FINISHED_IND,
        DOWNLOAD_INTERNAL_FINISHED_IND,
        DOWNLOAD_ON_APPLICATION_START,
        DOWNLOAD_ON_APPLICATION_ENTER_FOREGROUND,
        DOWNLOAD_RESTORE_CONNECTION_LOST_DOWNLOADS_IND,
        DOWNLOAD_CONNECTIVITY_CHANGE_IND,
        DOWNLOAD_CONNECTIVITY_NEW_SETTINGS_IND,
        DOWNLOAD_BATTERY_CHARGER_STATE_CHANGE_IND,
        DOWNLOAD_BATTERY_NEW_SETTINGS_IND,
        DOWNLOAD_NOTIFICATIONS_NEW_SETTINGS_IND,
        DOWNLOAD_SCHEDULED_JOB_START_IND,
        DOWNLOAD_SCHEDULED_JOB_SHUTDOWN_IND,
        DOWNLOAD_JOB_FINISHED_IND
    }

    public enum ResultCode {
        OK,
        NOK,
        PAUSE_NOT_SUPPORTED
    }

    /**
     * Enum.valueOf matches case-sensitively and in full: "DOWNLOAD_START_REQ" gives
     * DOWNLOAD_START_REQ, while "download_start_req" or any unknown text throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static DownloadAction parseAction(String action) {
        return DownloadAction.valueOf(action);
    }

    /**
     * Declared as throwing Exception, so every caller must catch or declare it, though valueOf
     * itself throws only the unchecked IllegalArgumentException for an unknown name or
     * NullPointerException for null.
     */
    public static ResultCode parseResultCode(String resultCodeStr) throws Exception {
        return ResultCode.valueOf(resultCodeStr);
    }

}
