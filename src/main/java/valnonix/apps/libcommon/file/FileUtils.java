package valnonix.apps.libcommon.file;

import java.io.File;
import java.io.IOException;

/**
 * File name helpers.
 */
public final class FileUtils {

    public static final String SEPARATOR = File.separator;

    private FileUtils() {
    }

    /**
     * The last segment of a path; "" for null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * What follows the last '.' of the file name; "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * The file of that name in dir. The name must be a plain file name.
     */
    public static File getFile(String dir, String name) throws IOException {
        if (name == null || name.isEmpty() || name.contains(SEPARATOR)) {
            throw new IOException("Not a file name: " + name);
        }
        return new File(dir, name);
    }
}
