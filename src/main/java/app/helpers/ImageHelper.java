/*
 * Loads image content for display. GIFs are read from assets as GifDrawable objects. Drawable
 * resources are decoded into downsampled bitmaps in two passes: a bounds-only decode reads the
 * size, then a decode with a power-of-two inSampleSize brings the larger side near the desired
 * size. Failures are logged and give null.
 */
package app.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.entities.Media;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import io.IoUtils;
import pl.droidsonroids.gif.GifDrawable;

public class ImageHelper {

    private final static String tag = AppLog.truncateTag("ImageHelper");

    /**
     * Doubles the factor while half the larger side, divided by it, exceeds desiredSize. For
     * example, 800x1000 with desiredSize 200 gives 500, then 500/1 > 200 gives 2, 500/2 = 250 >
     * 200 gives 4, and 500/4 = 125 stops, so the result is 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int desiredSize) {
        AppLog.debug(tag,"Desired size = " + desiredSize);
        AppLog.debug(tag,"Screen density = " + OchatAnimatedApplication.getInstance().getResources().getDisplayMetrics().density);

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than desiredSize on both sides keeps factor 1, meaning full size.
        if (height > desiredSize || width > desiredSize) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            final int halfLargerSide = halfHeight > halfWidth ? halfHeight : halfWidth;

            // Double inSampleSize while half of the larger side, scaled down by it,
            // is still larger than the desired size.
            while ((halfLargerSide / inSampleSize) > desiredSize) {
                inSampleSize *= 2;
            }
        }
        AppLog.debug(tag,"Calculated inSampleSize = " + inSampleSize);

        return inSampleSize;
    }

    /**
     * Returns null when either argument is null or the asset cannot be read.
     */
    public static GifDrawable getGifDrawable(Context context, Media media) {
        if (context == null || media == null) {
            // Context is checked first, so when both are null the message names context.
            String argument = context == null ? "context" : "media";
            String message = "getGifDrawable: " + argument + " is null";
            AppLog.warn(tag, message);
            return null;
        }
        GifDrawable gifContent = null;
        try {
            // The GIF is read by its asset name through the AssetManager.
            gifContent = new GifDrawable(context.getResources().getAssets(), media.getGifName());
        } catch (IOException e) {
            AppLog.error(tag, "Failed to create GifDrawable: " + e.toString());
        }
        return gifContent;
    }

  /*------------------------------------------------------------------------------------------------------------

    Bitmap optimization

   ------------------------------------------------------------------------------------------------------------*/


    public static Bitmap readOptimizedBitmap(final int resourceId, int desiredSize) {
        AppLog.debug(tag, "readOptimizedBitmapFromDrawableRes() is called, desired size=" + desiredSize);
        final long startTime = System.currentTimeMillis();
        final ContentResolver resolver = OchatAnimatedApplication.getInstance().getContentResolver();
        final Resources res = OchatAnimatedApplication.getInstance().getResources();
        final Uri uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + res.getResourcePackageName(resourceId)
                        + '/' + res.getResourceTypeName(resourceId)
                        + '/' + res.getResourceEntryName(resourceId)
        );
        BitmapFactory.Options options;
        BufferedInputStream inputStream = null;

        Bitmap optimizedDrawable = null;
        try {
            inputStream = new BufferedInputStream(resolver.openInputStream(uri));

            // =================== get drawable dimensions ==========================
            options = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            // Below we need to set inputStream to the "mark" position, which allows resetting the stream
            inputStream.mark(inputStream.available());
            BitmapFactory.decodeStream(inputStream, null, options);
            AppLog.debug(tag, "Original drawable dimensions (WxH): " + options.outWidth + "x" + options.outHeight);

            // =================== get optimized drawable =============================
            try {
                // if the input stream has already been read then in order to use it again it must be reset to the "mark"
                inputStream.reset();
            } catch (IOException e) {
                // If reset fails, the stream is closed and the resource reopened, so the second
                // pass starts from the beginning.
                AppLog.warn(tag, "Failed to reset the InputStream, trying to create a new one.");
                IoUtils.closeQuietly(inputStream);
                inputStream = new BufferedInputStream(resolver.openInputStream(uri));
            }
            // The factor comes from the dimensions found in the first pass.
            options.inSampleSize = calculateInSampleSize(options, desiredSize);
            // Switches back to a full pixel decode for the second pass.
            options.inJustDecodeBounds = false;
            optimizedDrawable = BitmapFactory.decodeStream(inputStream, null, options);
            final int bitmapByteCount = optimizedDrawable.getByteCount();
            AppLog.debug(tag, "Minimum number of bytes that can be used to store this bitmap's pixels: " + bitmapByteCount);
            AppLog.debug(tag, "Optimized drawable dimensions (WxH): " + optimizedDrawable.getWidth() + "x" + optimizedDrawable.getHeight());
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException, its superclass, and returns null
            // at once, skipping the timing log.
            AppLog.errorWithCause(tag, "Failed to read file from URI - FileNotFoundException: ", e);
            return null;
        } catch (IOException e) {
            AppLog.errorWithCause(tag, "Failed to read file from URI - IOException: ", e);
        } finally {
            // Closes whichever stream is current, including a reopened one, on every path.
            IoUtils.closeQuietly(inputStream);
        }
        // The time covers both decode passes.
        AppLog.logTiming("Optimizing bitmap took "+(System.currentTimeMillis() - startTime) + " ms");
        // After an IOException other than FileNotFoundException this is whatever was decoded
        // before the failure, null if the second decode had not finished.
        return optimizedDrawable;
    }

}
