package valnonix.apps.vd.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import valnonix.apps.libcommon.file.FileUtils;
import valnonix.apps.libcommon.net.UrlUtils;

/**
 * File names and kinds told from a URL's path.
 */
public final class FileNames {

    /**
     * Used when the URL's path names no file. It has an extension, as DownloadController makes
     * a folder of a name without one.
     */
    static final String DEFAULT_FILE_NAME = "video.mp4";

    private static final Set<String> MEDIA_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "webm", "mkv", "3gp", "avi", "mov", "flv", "ts", "m3u8", "mp3", "m4a"));

    private FileNames() {
    }

    public static String fromUrl(String url) {
        String fileName = FileUtils.getFileName(UrlUtils.getPath(url));
        return fileName.isEmpty() ? DEFAULT_FILE_NAME : fileName;
    }

    public static boolean isMediaFile(String url) {
        return MEDIA_EXTENSIONS.contains(FileUtils.getExtension(UrlUtils.getPath(url)).toLowerCase(Locale.ROOT));
    }

    public static boolean isM3u8Url(String url) {
        return UrlUtils.getPath(url).toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }
}
