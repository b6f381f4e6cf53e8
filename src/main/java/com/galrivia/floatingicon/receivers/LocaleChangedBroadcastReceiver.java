/*
 * Logs each received broadcast under this class's simple name. When
 * AppSettings.usesNotificationChannels() is true, it also calls
 * NotificationHelper.createNotificationChannel with the receiving context; otherwise it only logs.
 */
package com.galrivia.floatingicon.receivers;

import floatingicon.helpers.AppSettings;
import floatingicon.helpers.NotificationHelper;
import floatingicon.helpers.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocaleChangedBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.logDebug(context, LocaleChangedBroadcastReceiver.class.getSimpleName(), "");
    // Recreate the notification channel to use latest Locale
    if (AppSettings.usesNotificationChannels()) NotificationHelper.createNotificationChannel(context);
  }
}
