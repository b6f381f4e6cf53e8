/*
 * Drives the runtime flow for the usage-stats and draw-over-other-apps permissions that the
 * floating-icon service depends on. requestMissingPermissions opens the matching system settings
 * screen for result, tagging it with a request code from 1111 to 1114. The hosting Activity is
 * expected to pass each result back to handleActivityResult, which reacts by code. In the chained
 * case the usage-access screen (1111) is followed by the overlay screen (1112) if usage access was
 * granted and overlays are still needed, and that result tries to start the service. A blocking
 * dialog appears when a settings screen cannot be opened for security reasons.
 */
package floatingicon.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.galrivia.floatingicon.services.FloatingIconService;


import res.ResString;
import res.ResStyle;

public class PermissionsHelper{
    private final Activity activity;
    private final DialogInterface.OnCancelListener cancelListener;
    /**
     * The last dialog shown, kept so that a new one can first cancel it.
     */
    private AlertDialog dialog;

    public PermissionsHelper(Activity activity, DialogInterface.OnCancelListener onCancelListener){
        this.activity = activity;
        this.cancelListener = onCancelListener;
    }

    /**
     * The service is started only when usage access is granted and
     * FloatingIconService.shouldFetchUsageStats returns false for this activity; otherwise nothing
     * happens.
     */
    private void startServiceIfAllowed(){
        Context appContext = activity.getApplicationContext();
        boolean startServiceAllowed = FloatingIconService.isUsageStatsEnabledViaAppOps(appContext) &&
                !FloatingIconService.shouldFetchUsageStats(activity);
        if(startServiceAllowed){
            FloatingIconService.manageIconServiceExistence(activity.getApplicationContext());
        }
    }

    // Once the UsageStats permission is granted, request the overlay permission
    // if it is still missing.
    @SuppressLint("InlinedApi")
    private void checkPermissions(View anchor){
        boolean hasUsageStatsPermission = FloatingIconService.isUsageStatsEnabledViaAppOps(activity.getApplicationContext());
        Logger.logDebug(activity.getApplicationContext(), "PermissionsHelper", "User " + (hasUsageStatsPermission ? "granted" : "did not grant") +" UsageStats permission");
        // Without usage access the chain stops here, and the overlay screen is not opened.
        if(!hasUsageStatsPermission){
            return;
        }
        boolean drawOverlays = false;
        // Overlay access counts as missing only when AppSettings says the device needs it and the
        // system reports it is not yet granted.
        if(AppSettings.requiresOverlayPermission() && !Settings.canDrawOverlays(activity.getApplicationContext())){
            drawOverlays = true;
        }

        Logger.logDebug(activity.getApplicationContext(), "PermissionsHelper", "Draw overlay permission " + (drawOverlays ? "is not" : "is") +" granted");
        if(drawOverlays){
            requestOverlayPermission(anchor);
        }
    }

    private void logMessage(String msg){
        Logger.logDebug(activity.getApplicationContext(), "PermissionsHelper", msg);
    }

    private void showPermissionDialog(){
        // Close a dialog that is still showing
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }

        // Show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResStyle.a);
        String appName = activity.getString(ResString.b);
        String message = activity.getString(ResString.d, appName);
        // Pressing OK invokes the cancel listener, if any, with the dialog; with
        // setCancelable(false) below, this button is the only way to dismiss it.
        dialog = builder.setTitle(ResString.e).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                if(cancelListener != null){
                    cancelListener.onCancel(dialog);
                }
            }
        }).create();

        dialog.setCancelable(false);
        dialog.show();
    }

    @TargetApi(23)
    private void requestOverlayPermission(View anchor){
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));

        // This check is just a safe-guard
        if(intent.resolveActivity(activity.getPackageManager()) == null){
            logMessage("There is no activity to handle usage status granting");
            Snackbar.make(anchor, ResString.f, Snackbar.LENGTH_SHORT).show();
        }else{
            logMessage("Start activity to gain permission");
            // Request code 1112 marks the overlay step of the chained flow and is handled in
            // handleActivityResult.
            activity.startActivityForResult(intent, 1112);
        }
    }

    @TargetApi(23)
    public void requestMissingPermissions(boolean usageStats, boolean notificationAccess, View anchor){
        String exceptionMessage;

        if(usageStats || notificationAccess){
            // If both permissions are missing, we can "chain" their requests.
            if(usageStats && notificationAccess){
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // If no activity resolves, a short Snackbar on the anchor view informs the user
                // and no result will arrive.
                if(intent.resolveActivity(activity.getPackageManager()) == null){
                    logMessage("There is no activity to handle usage status granting");
                    Snackbar.make(anchor, ResString.f, Snackbar.LENGTH_SHORT).show();
                }else{
                    try{
                        activity.startActivityForResult(intent, 1111);
                    }catch(ActivityNotFoundException e){
                        exceptionMessage = e.getMessage();
                        Logger.logError(activity.getApplicationContext(), "PermissionsHelper", "ActivityNotFoundException was caught, despite the activity existing check : " + exceptionMessage);
                    }catch(SecurityException e){
                        Logger.logError(activity.getApplicationContext(), "PermissionsHelper", "Attempt to open Accessibility settings activity caused the exception: " + e);
                        showPermissionDialog();
                    }
                }
            }else if(!usageStats){ // usageStats == false, notificationAccess == true
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                // This check is just a safe-guard
                if(intent.resolveActivity(activity.getPackageManager()) == null){
                    logMessage("There is no activity to handle overlay permission granting");
                    Snackbar.make(anchor, ResString.f, Snackbar.LENGTH_SHORT).show();
                }else{
                    activity.startActivityForResult(intent, 1114);
                }
            }else{ // usageStats == true, notificationAccess == false
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // This check is just a safe-guard
                if(intent.resolveActivity(activity.getPackageManager()) == null){
                    logMessage("There is no activity to handle usage status granting");
                    Snackbar.make(anchor, ResString.f, Snackbar.LENGTH_SHORT).show();
                }else{
                    try{
                        activity.startActivityForResult(intent, 1113);
                    }catch(ActivityNotFoundException e){
                        exceptionMessage = e.getMessage();
                        Logger.logError(activity.getApplicationContext(), "PermissionsHelper", "ActivityNotFoundException was caught, despite the activity existing check : " + exceptionMessage);
                    }catch(SecurityException e){
                        Logger.logError(activity.getApplicationContext(), "PermissionsHelper", "Attempt to open Accessibility settings activity caused the exception: " + e);
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    /**
     * Returns true after handling requestCode when it is one of the four codes this helper issues,
     * and false for any other code so the caller can process it.
     */
    public boolean handleActivityResult(int requestCode, View anchor){
        logMessage("handleOnActivityResult() called");
        boolean draw;
        String overlayMessage;
        if(requestCode == 1112){
            logMessage("CHAIN_PERMISSION_REQUEST_CODE_OVERLAY request code");
            // After the overlay step, starting the service is attempted whether or not overlays
            // were granted; the overlay result itself is only logged.
            startServiceIfAllowed();
            if(AppSettings.requiresOverlayPermission()){
                draw = Settings.canDrawOverlays(activity);
                overlayMessage = !draw ? "User didn't grant draw overlays permission" : "User granted draw overlays permission";
                logMessage(overlayMessage);
            }
            return true;
        }

        if(requestCode == 1111){
            logMessage("CHAIN_PERMISSION_REQUEST_CODE_USAGE_STATS request code");
            // Now we need to ask for the overlay permission
            checkPermissions(anchor);
            return true;
        }

        if(requestCode == 1113){
            logMessage("SINGLE_PERMISSION_REQUEST_CODE_USAGE_STATS request code");
            // Single usage-access request: the overlay permission is not checked, only the service
            // start.
            startServiceIfAllowed();
            return true;
        }

        if(requestCode == 1114){
            logMessage("SINGLE_PERMISSION_REQUEST_CODE_OVERLAY request code");
            // Single overlay request: the outcome is logged and the service is not started from
            // here.
            if(AppSettings.requiresOverlayPermission()){
                draw = Settings.canDrawOverlays(activity);
                overlayMessage = !draw ? "User didn't grant draw overlays permission" : "User granted draw overlays permission";
                logMessage(overlayMessage);
            }
            return true;
        }
        return false;
    }
}
