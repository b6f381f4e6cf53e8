package app.sharing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.entities.Media;

import app.helpers.AppLog;
import app.helpers.BuildUtils;
import app.helpers.FileHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.IoUtils;

public class ImageSharingHelper {
  private static final String TAG = AppLog.truncateTag("ImageSharingHelper");

  private final Activity activity;

  /**
   * Class constructor
   *
   * @param activity the activity this class was constructed for
   */
  public ImageSharingHelper(Activity activity) {
    this.activity = activity;
  }

  /**
   * Create time format using the UTC time zone
   *
   * @return SimpleDateFormat time stamp
   */
  @SuppressLint("SimpleDateFormat")
  private static SimpleDateFormat createTimeFormat() {
    // Only the time of day is encoded, so the same name recurs every day. For example, 14:30:05
    // UTC gives "143005".
    SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    return timeFormat;
  }

  /**
   * Create the basic share intent.
   *
   * @return The basic share intent
   */
  public static Intent createShareIntent() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/gif");

    return shareIntent;
  }

  static private Uri getUriForFile(final File file) {
    if (file == null) {
      AppLog.warn(TAG, "getUriForFile() called with a file which is null.");

      return Uri.EMPTY;
    }

    if (!BuildUtils.isAtLeastNougat()) {
      return Uri.fromFile(file);
    }

    return getProviderUri(file);
  }

  /**
   * Get a content provider uri for the media file
   *
   * @param file the media file
   *
   * @return uri of the media file
   */
  static private Uri getProviderUri(final File file) {
    Context context = OchatAnimatedApplication.getInstance().getApplicationContext();
    // This authority must match the provider declared in the manifest. FileProvider.getUriForFile
    // throws IllegalArgumentException for a file outside its configured paths.
    String authorities = context.getString(R.string.provider_authorities);
    return FileProvider.getUriForFile(context, authorities, file);
  }

  /**
   * Create file intent
   *
   * @param file the transfer file
   *
   * @return The intent has file
   */
  private static Intent createFileIntent(final File file) {
    // The file must be non-null: getUriForFile tolerates null, but the log line below
    // dereferences it.
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// grants read access to the receiving app
    intent.setData(getUriForFile(file));
    AppLog.debug(TAG, "file path: " + file.getAbsolutePath());

    return intent;
  }

  /**
   * Create share to instant messaging apps intent
   *
   * @param file the file to be shared
   * @param target the targeted share app
   *
   * @return the intent has instant messaging apps' info
   */
  private Intent createImShareIntent(final File file,
                                     final ShareTarget target) {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_STREAM, getUriForFile(file));
    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    sendIntent.setType("image/gif");

    // Snapchat is addressed by its landing activity, other apps by package
    if (target == ShareTarget.SNAPCHAT) {
      sendIntent.setComponent(new ComponentName(target.packageName,
                                                "com.snapchat.android.LandingPageActivity"));
    } else {
      sendIntent.setPackage(target.packageName);
    }

    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent
        .FLAG_ACTIVITY_CLEAR_TASK);
    AppLog.debug(TAG, "file path: " + file.getAbsolutePath());

    return sendIntent;
  }

  /**
   * Create share image intent.
   *
   * @param file the file to be shared
   *
   * @return the intent has system app information
   */
  public static Intent createDirectShareIntent(final File file) {
    // A null file gives a null intent. The file-to-Uri helper gives Uri.EMPTY instead.
    if (file == null) {
      //Cancel shared, If the transfer file already delete.
      AppLog.debug(TAG, "The transfer file is null, RESULT_CANCELED was set as a result");
      return null;
    } else {
      Intent intent = createFileIntent(file);
      AppLog.debug(TAG, "Try to share image to IM directly");
      return intent;
    }
  }

  /**
   * Save gif to file
   *
   * @param media emoji content which will be saved
   * @param context application context
   *
   * @return the target file, or null when storage is unavailable or the GIF can't be written
   */
  public File saveGifToFile(final Media media, final Context context) {
    // Null means external storage is unavailable, and nothing is written.
    if (!FileHelper.isExternalStorageMounted()) {
      return null;
    }

    // For example, "Emojidom_143005". A save at the same second on any day targets the same name
    // and overwrites that file.
    String shareImageName = "Emojidom_" + createTimeFormat().format(new Date());

    File targetFile = null;
    FileOutputStream fileOutputStream = null;
    InputStream gifInputStream = null;
    BufferedInputStream bufferedGifInputStream = null;
    ByteArrayOutputStream byteArrayOutputStream = null;

    try {
      // share_im is the folder the FileProvider serves and the start-up cleanup clears.
      targetFile = new File(FileHelper.getExternalStoragePath(), "share_im/" + shareImageName + ".gif");
      //noinspection ResultOfMethodCallIgnored
      targetFile.getParentFile().mkdirs();

      byteArrayOutputStream = new ByteArrayOutputStream();
      fileOutputStream = new FileOutputStream(targetFile);
      // The gif is read from the packaged assets, under the name the media entry gives.
      gifInputStream = context.getAssets().open(media.getGifName());
      bufferedGifInputStream = new BufferedInputStream(gifInputStream);

      // The whole asset is buffered in memory before anything is written to the target file. The
      // buffered stream keeps these single-byte reads cheap.
      for (int b; (b = bufferedGifInputStream.read()) != -1;) {
        byteArrayOutputStream.write(b);
      }
      byte[] gifBytes = byteArrayOutputStream.toByteArray();

      fileOutputStream.write(gifBytes);
    } catch (Exception e) {
      AppLog.error(TAG, "Failed to prepare share file: " + e.toString());
      return null;
    } finally {
      // This runs on success and on failure alike. Any of these streams may still be null if the
      // try block failed early.
      IoUtils.closeOutputStream(fileOutputStream);
      IoUtils.closeQuietly(gifInputStream);
      IoUtils.closeQuietly(bufferedGifInputStream);
      IoUtils.closeOutputStream(byteArrayOutputStream);
    }

    return targetFile;
  }

  /**
   * Prepare intent for share media response
   *
   * @param shareImage the temporary share image
   * @param target the targeted share app
   *
   * @return a complete share intent
   */
  public Intent prepareShareMediaIntent(final File shareImage, final ShareTarget target) {
    AppLog.debug(TAG, "prepareShareMediaResponseIntent() called");
    Intent sendIntent = createImShareIntent(shareImage, target);

    // The intent already names a package or component, so this only checks whether that one app is
    // installed and accepts it. An empty result shows a toast and returns null.
    List<ResolveInfo> appsInfo = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
    if (appsInfo == null || appsInfo.isEmpty()) {
      Toast.makeText(OchatAnimatedApplication.getInstance().getApplicationContext(),
                     R.string.image_can_not_be_shared, Toast.LENGTH_SHORT).show();
      AppLog.debug(TAG, "Apps info list is empty or null");
      return null;
    }

    AppLog.debug(TAG, "Try to share image to IM directly");
    return sendIntent;
  }
}
