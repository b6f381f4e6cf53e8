/*
 * Responds to a received broadcast by logging it and delegating to
 * FloatingIconService.manageIconServiceExistence, which decides whether the icon service should
 * exist.
 */
package com.galrivia.floatingicon.receivers;

import floatingicon.helpers.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrivia.floatingicon.services.FloatingIconService;

public class BootCompleteBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.logDebug(context, "BootCompletedBroadcastReceiver", 
        "Received BOOT_COMPLETED broadcast, manage FloatingIconService existence");
    // The intent's action is not checked before this call.
    FloatingIconService.manageIconServiceExistence(context);
  }
}
