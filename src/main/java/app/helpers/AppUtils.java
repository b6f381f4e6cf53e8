/*
 * Screen-size helpers for the media grid and small UI and store-navigation utilities.
 * calculateGridOffsets derives the column count, spacing and icon size from the screen width and
 * dimension resources, and calculateMediaDimens turns those offsets into MediaDimens, so the
 * offsets must be computed first. Other helpers inflate an action item view, read display sizes,
 * style activity titles, and open Google Play pages through a market URI with a browser fallback.
 */
package app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrivia.ochatanimated.R;

import text.TitleFormatter;

public final class AppUtils
{

    private static final String TAG = AppLog.truncateTag("Utils");

    public static MediaDimens calculateMediaDimens(Context context, GridOffsets gridOffsets)
    {
        AppLog.debug(TAG, "calculateMediaDimens() called");
        MediaDimens result;

        // The image width comes from areaHeight; offsets from calculateGridOffsets set areaWidth
        // and areaHeight to the same icon size. For example, icon 100 and spacing 10 give colWidth
        // 110; a card elevation of 4 gives border 92, and halfWidth is 50.
        int imageWidth = gridOffsets.areaHeight;
        int colWidth = gridOffsets.areaWidth + gridOffsets.horizontalOffset;
        int border = gridOffsets.areaWidth - context.getResources()
                .getDimensionPixelOffset(R.dimen.item_card_elevation) * 2;

        int halfWidth = imageWidth / 2;
        int screenWidth = getScreenWidth(context);
        // One third of the screen width, for example 360 on a 1080-pixel screen.
        int largeImageWidth = screenWidth / 3;

        result = new MediaDimens(colWidth, imageWidth, border, largeImageWidth, halfWidth);

        return result;
    }

    public static GridOffsets calculateGridOffsets(Context context)
    {
        AppLog.debug(TAG, "calculateOffsetsAndColumnsAmount() called");
        long startTime = System.currentTimeMillis();

        GridOffsets result;

        Resources resources = context.getResources();
        float imageWidth = resources.getDimension(R.dimen.pack_icon_size);
        float spacing;
        float minSpace = resources.getDimension(R.dimen.min_media_grid_space);

        int width = getScreenWidth(context);
        // One minimal gap is reserved for the leading edge, so each column accounts for one icon
        // plus one trailing gap.
        float availableWidth = (float) width - minSpace;

        // Truncating division: width 1080, icon 200 and minSpace 16 give available 1064 and cols =
        // 1064 / 216 = 4.
        int cols = (int) (availableWidth / (imageWidth + minSpace));

        // Continuing the example, spare width is 1080 - 800 = 280, shared by 5 gaps, so spacing is
        // 56.
        float spareSpaceWidth = (float) width - cols * imageWidth;
        float spaceCount = (float) cols + 1;

        spacing = spareSpaceWidth / spaceCount;

        // The threshold is one eighth of the icon width; with icon 200 that is 25, so spacing 56
        // counts as too loose.
        boolean tooLoose = spacing > imageWidth / 8;

        if (tooLoose)
        {
            // one more column, icons shrink to fit with the minimal spacing
            cols++;
            spacing = minSpace;

            // spaceCount was computed before cols++, so it now equals the new column count. In the
            // example, 1064 / 5 - 16 = 196.8, and 5 icons plus 6 gaps of 16 fill exactly 1080.
            imageWidth = availableWidth / spaceCount - minSpace;
        }

        long endTime = System.currentTimeMillis();

        // The casts truncate, so spacing and icon size are rounded down to whole pixels.
        int horizontalOffset = (int) spacing;
        int iconSize = (int) imageWidth;
        int areaWidth = iconSize;
        int areaHeight = iconSize;

        AppLog.logTiming("Calculation offset and columns amount took " + (endTime - startTime) + " ms");
        result = new GridOffsets(cols, horizontalOffset, areaWidth, areaHeight);

        return result;
    }

    public static View createActionItem(Context context, String inflateString)
    {
        // Because the view is inflated with a null parent, layout parameters declared on the
        // layout's root element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.action_item, null);
        TextView actionItemText = view.findViewById(R.id.action_item);
        actionItemText.setText(inflateString.toUpperCase());
        actionItemText.setTypeface(FontHelper.getRobotoMedium());
        actionItemText.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        int rightMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.activity_vertical_margin);
        actionItemText.setPadding(0, 0, rightMargin, 0);
        // The TextView looked up by id is returned rather than the inflated root view.
        return actionItemText;
    }

    public static int getDisplayHeight(Activity activity)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    public static int getDisplayWidth(Activity activity)
    {
        // A null activity is logged and gives width 0 instead of throwing.
        if (activity == null)
        {
            AppLog.warn(TAG, "Activity is null");
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    private static int getScreenWidth(Context context)
    {
        // Reads the width through the context's WindowManager service, so it works with any
        // Context, not only an Activity.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static String formatTitle(String title)
    {
        return TitleFormatter.format(title);
    }

    public static SpannableString prepareTitle(String s)
    {
        AppLog.debug(TAG, "prepareActivityTitle() called with: text = [" + s + "]");

        SpannableString result;

        // Null and empty titles both yield an empty SpannableString, so callers never get null.
        if (s != null && !s.isEmpty())
        {
            result = new SpannableString(s);
            // TypefaceSpan takes a Typeface from API 28; older versions keep the default font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                Typeface typeFace = FontHelper.getRobotoMedium();
                result.setSpan(new TypefaceSpan(typeFace), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        else
        {
            result = new SpannableString("");
        }

        return result;
    }

    public static void showAppPageInGooglePlay(Context context)
    {
        AppLog.debug(TAG, "showAppPageInGooglePlay() called");

        if (context == null)
        {
            AppLog.error(TAG, "Context is null");
            return;
        }

        final String appPackageName = context.getPackageName();
        try
        {
            // The market URI is tried first; only an ActivityNotFoundException switches to the
            // https store page.
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            // Google Play is not installed, let launch a browser instead
            AppLog.warn(TAG, "Google Play is not installed, let launch a browser instead.");
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // This second startActivity is not guarded, so if no app can open the URL the
            // exception reaches the caller.
            context.startActivity(intent);
        }
    }

    public static void showDeveloperPageInGooglePlay(Context context)
    {
        AppLog.debug(TAG, "showNorthwindAppsInGooglePlay() called");

        if (context == null)
        {
            // Unlike showAppPageInGooglePlay, a null context is logged at debug level before
            // returning.
            AppLog.debug(TAG, "Context is null");
            return;
        }
        try
        {
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            // Google Play is not installed, let launch a browser instead
            AppLog.warn(TAG, "Google Play is not installed, let launch a browser instead.");
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

}
