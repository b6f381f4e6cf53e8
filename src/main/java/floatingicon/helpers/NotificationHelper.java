/*
 * Sets up the low-importance notification channel and builds the ongoing notification for the
 * floating-icon service. createNotificationChannel registers the channel whose id
 * buildNotification later uses, so it has to run before the notification is posted on systems with
 * channels. The notification opens FloatingIconActivity in a fresh task. Where the app uses
 * channels and a details screen can be found, it also gets an action leading to the app's system
 * settings.
 */
package floatingicon.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galrivia.floatingicon.activities.FloatingIconActivity;

import res.DrawableIds;
import res.ResString;

import androidx.core.app.NotificationCompat;

public class NotificationHelper{

    public static void createNotificationChannel(Context context){
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        // Without a manager no channel is created, and the method returns silently.
        if(notificationManager == null)return;

        // Channel name which will be shown to the user in the app settings.
        CharSequence name = context.getString(ResString.c);

        // Create notification channel of importance "IMPORTANCE_MIN"
        NotificationChannel channel = new NotificationChannel(
                "notification_channel_floating_icon_service",
                name,
                NotificationManager.IMPORTANCE_MIN);

        // No launcher badge is shown for notifications on this channel.
        channel.setShowBadge(false);

        // Register the channel with the system
        notificationManager.createNotificationChannel(channel);
    }

    private static PendingIntent createContentIntent(Context context){
        Intent intent = new Intent(context, FloatingIconActivity.class);

        // Set the Activity to start in a new, empty task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Marks that the activity was opened from the notification
        intent.putExtra("started_from_notification", true);

        // Request code 0 with the same target means later calls get the same PendingIntent back;
        // it is immutable from Android 8.0 on and uses no flags before that.
        return PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    private static NotificationCompat.Action createSettingsAction(Context context){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager packageManager = context.getPackageManager();
        // The action is added only if some activity resolves the details-settings intent;
        // otherwise null tells the caller to skip it.
        if((null != packageManager) && (null != intent.resolveActivity(packageManager))){
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            return new NotificationCompat.Action.Builder(0, context.getString(ResString.a), pendingIntent).build();
        }
        return null;
    }

    /**
     * Ongoing keeps the user from swiping the notification away; the channel id must equal the one
     * registered in createNotificationChannel.
     */
    public static Notification buildNotification(Context context){
        // Create a notification and return it
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_channel_floating_icon_service")
                .setOngoing(true)
                .setSmallIcon(DrawableIds.c)
                .setContentTitle(context.getString(ResString.c))
                .setContentIntent(createContentIntent(context));

        if(AppSettings.usesNotificationChannels()){
            NotificationCompat.Action settingsAction = createSettingsAction(context);
            if(settingsAction != null)
                builder.addAction(settingsAction);
        }
        return builder.build();
    }
}
