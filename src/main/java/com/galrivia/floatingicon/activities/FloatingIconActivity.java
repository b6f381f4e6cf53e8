package com.galrivia.floatingicon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrivia.floatingicon.services.FloatingIconService;
import com.galrivia.ochatanimated.R;

import java.util.Arrays;
import java.util.List;

import apps.AppInfo;
import floatingicon.helpers.AppSettings;
import floatingicon.helpers.PermissionsHelper;
import helpers.FloatingIconCompat;
import prefs.FloatingIconPreferences;

/**
 * Settings of the floating icon: a switch that turns it on and off, and the apps it shows over.
 * Opened from the menu item, the education overlay and the service's notification.
 */
public class FloatingIconActivity extends AppCompatActivity {

    private SwitchCompat iconSwitch;
    private PermissionsHelper permissionsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_icon);
        permissionsHelper = new PermissionsHelper(this, null);

        iconSwitch = findViewById(R.id.floating_icon_switch);
        iconSwitch.setChecked(FloatingIconPreferences.isFloatingIconEnabled(this));
        iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                onIconSwitched(checked);
            }
        });

        showAppList();
    }

    private void onIconSwitched(boolean enabled) {
        FloatingIconPreferences.setFloatingIconEnabled(this, enabled);
        if (enabled) {
            boolean usageStatsMissing = AppSettings.supportsUsageStats()
                    && !FloatingIconService.shouldFetchUsageStats(this);
            boolean overlayMissing = AppSettings.requiresOverlayPermission()
                    && !FloatingIconCompat.canDrawOverlays(this);
            permissionsHelper.requestMissingPermissions(usageStatsMissing, overlayMissing, iconSwitch);
        }
        // Starts the service when it is on and allowed, stops it otherwise.
        FloatingIconService.manageIconServiceExistence(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionsHelper.handleActivityResult(requestCode, iconSwitch)) {
            FloatingIconService.manageIconServiceExistence(this);
        }
    }

    /** One check per app that takes shared images; unchecked apps get no icon. */
    private void showAppList() {
        LinearLayout appList = findViewById(R.id.floating_icon_apps);
        List<String> excludedApps = Arrays.asList(FloatingIconPreferences.getExcludedApps(this));
        for (final AppInfo appInfo : FloatingIconCompat.loadAppInfos(this, null)) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(appInfo.getLabel());
            checkBox.setChecked(!excludedApps.contains(appInfo.getPackageName()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    FloatingIconPreferences.setAppExcluded(FloatingIconActivity.this, appInfo.getPackageName(), !checked);
                    Intent intent = new Intent(FloatingIconService.UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_ACTION)
                            .putExtra(FloatingIconService.UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_KEY, true);
                    LocalBroadcastManager.getInstance(FloatingIconActivity.this).sendBroadcast(intent);
                }
            });
            appList.addView(checkBox);
        }
    }
}
