/*
 * Resolves app storage directories, empties the shared-images folder on external storage, and
 * checks that external storage is mounted. For sending logs, it deletes old archives from the
 * internal "logs" folder and zips the files of its "logs" subfolder into "Logs.zip". A content URI
 * for the archive is then made through FileProvider.
 */
package app.helpers;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.DirectoryUtils;
import io.IoUtils;

public final class FileHelper
{
    private static final String tag = AppLog.truncateTag("FileHelper");

    /**
     * Resolves to files/logs/logs in internal storage. The mkdir result is ignored because the
     * folder may already exist.
     */
    public static File getLogArchivesDir() {
        AppLog.debug(tag, "getLogArchivesDir() called");
        final File logArchivesDir = new File(getLogsDirPath(), "logs");
        //noinspection ResultOfMethodCallIgnored
        logArchivesDir.mkdir();
        return logArchivesDir;
    }

    /**
     * Returns null when getExternalFilesDir throws or returns null, for example when no external
     * storage is available.
     */
    public static String getExternalStoragePath() {
        File directory = null;

        try {
            directory = OchatAnimatedApplication.getInstance().getExternalFilesDir(null);
        } catch (Exception e) {
            AppLog.debug(tag, "An exceptions occurred in the getExternalAppStoragePath(Context) method: "+e);
        }
        return (directory != null ? directory.getPath() : null);
    }

    private static String getInternalStoragePath(){
        File directory = OchatAnimatedApplication.getInstance().getFilesDir();
        return ( (directory == null) ? null : directory.getPath() );
    }

    public static void clearSharedImagesFolder() {
        // Returns before any path work if storage is not mounted read/write.
        if (!isExternalStorageMounted()) return;
        AppLog.debug(tag, "clearSharedImagesFolder() called");

        File shareFilesDir = new File(getExternalStoragePath(), "/share_im");
        if (!shareFilesDir.exists() || !shareFilesDir.isDirectory()) return;

        try {
            // The listing is only logged; the directory is cleared whatever it shows.
            String[] files = shareFilesDir.list();
            if (files == null) {
                AppLog.debug(tag, "shareFilesDir.list() returned null");
            } else if (files.length == 0) {
                AppLog.debug(tag, "No files to remove");
            } else {
                AppLog.debug(tag, "Following files will be removed : " + Arrays.toString(files));
            }
            DirectoryUtils.clearDirectory(shareFilesDir);
        } catch (IOException e) {
            AppLog.debug(tag, "Failed to clear the directory with shared images");
        }
    }

    /**
     * Order matters: old zips are removed first, then the archive folder is zipped, then the URI
     * is built. A zip failure is only logged, so a URI is still returned.
     */
    public static Uri getLogFileUri(Activity activity) {
        AppLog.debug(tag, "getLogFileUri() called");
        clearOldZips();

        final File logArchivesDir = getLogArchivesDir();
        final File archive = new File(getLogsDirPath(), "Logs.zip");

        try {
            zipFiles(logArchivesDir.listFiles(), archive);
        } catch (IOException e) {
            AppLog.error(tag, "Failed to zip logs : " + e.getMessage());
        }

        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        final String authority = OchatAnimatedApplication.getInstance().getString(R.string.provider_authorities);
        return FileProvider.getUriForFile(activity, authority, archive);
    }

    private static String getLogsDirPath() {
        final File logsDir = new File(getInternalStoragePath(), "logs");
        //noinspection ResultOfMethodCallIgnored
        logsDir.mkdir();
        return logsDir.getAbsolutePath();
    }

    /**
     * Deletes only plain files directly in files/logs, such as an earlier Logs.zip. The logs/logs
     * subfolder holding the source logs is skipped.
     */
    private static void clearOldZips() {
        AppLog.debug(tag, "clearOldZips() called");
        final String parentDir = getLogsDirPath();
        final File[] files = new File(parentDir).listFiles();
        for (File next : files) {
            if (next.isDirectory()) continue;
            deleteFile(next);
        }
    }

    private static boolean deleteFile(File file) {
        // Null is reported as not deleted; other failures are logged as warnings.
        if (file == null) return false;
        boolean isDeleted = file.delete();
        if (!isDeleted) {
            AppLog.warn(tag, "File can't be deleted : "+file);
        }
        return isDeleted;
    }


    /**
     * Each file becomes a top-level entry named after the file.
     */
    private static void zipFiles(File[] files, File destination) throws IOException
    {
        AppLog.debug(tag, "Try to zip " + files.length + " log files");

        final FileOutputStream out = new FileOutputStream(destination);
        final ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(out));

        try {
            for (File theFile : files) {
                AppLog.debug(tag, "Adding: " + theFile.getAbsolutePath());
                FileInputStream fi = new FileInputStream(theFile);
                try {
                    // getName() holds no parent path, so lastIndexOf("/") is -1 and substring(0)
                    // keeps the whole name.
                    ZipEntry entry = new ZipEntry(theFile.getName().substring(theFile.getName().lastIndexOf("/")+1));
                    zipStream.putNextEntry(entry);

                    IoUtils.copy(fi, zipStream);
                } finally {
                    IoUtils.closeQuietly(fi);
                }
            }
        } finally {
            // Closing the zip stream writes the archive's central directory and closes the file
            // stream under it.
            IoUtils.closeOutputStream(zipStream);
        }
        AppLog.debug(tag, "All files were zipped");
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount returns false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        boolean isAvailable = Environment.MEDIA_MOUNTED.equals(state);
        if (!isAvailable) {
            AppLog.debug(tag, "External storage is NOT present or mounted at its mount point with read/write access");
        }
        return isAvailable;
    }
}
