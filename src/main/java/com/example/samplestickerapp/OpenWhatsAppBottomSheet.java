/*
 * Shows a bottom sheet with a single button. Clicking it records in AppPreferences that the sheet
 * was seen, opens one of two apps by package name, logs an analytics event and closes the sheet.
 * The three-argument constructor stores the launch status and two flags that the click handler
 * reads later. A sheet built with the empty constructor has appStatus null, so it only records and
 * logs. launchWhatsApp is static, so callers can pick and start an app without showing the sheet.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.stickify.stickermaker.R;

public class OpenWhatsAppBottomSheet extends BottomSheetDialogFragment {

    /**
     * Set in onCreate, so it is null until then; the click handler relies on onCreate having
     * already run.
     */
    PackageManager packageManager;
    private ItemDataBuilder appStatus;
    /**
     * preferFlag allows a fallback to whichever app is installed when neither explicit launch
     * check passes. trackingFlag chooses which shown-marker the button writes.
     */
    private boolean preferFlag, trackingFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getContext().getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_whatsapp_bottomsheet, container, false);
        Button button = view.findViewById(R.id.got_it_button);
        button.setOnClickListener(v -> {
            // The two kinds of sheet are remembered under separate preference markers.
            if (trackingFlag) {
                AppPreferences.getInstance(getContext()).markTrackedSheetShown();
            } else {
                AppPreferences.getInstance(getContext()).markSheetShown();
            }
            if (appStatus != null) {
                launchWhatsApp(packageManager, getContext(), appStatus, preferFlag);
            }
            AnalyticsLogger.logEvent(getContext(), "open_whatsapp_bottomsheet");
            dismiss();
        });
        return view;
    }

    /**
     * Used when the framework recreates the sheet; values from the other constructor are plain
     * fields, so a recreated sheet has appStatus null and skips the launch.
     */
    public OpenWhatsAppBottomSheet() {
    }

    public OpenWhatsAppBottomSheet(ItemDataBuilder appStatus, boolean preferFlag, boolean trackingFlag) {
        this.appStatus = appStatus;
        this.preferFlag = preferFlag;
        this.trackingFlag = trackingFlag;
    }

    /**
     * The checks run in order: an explicit primary launch wins over secondary, and only when
     * neither is requested does preferFlag fall back to the first installed of primary then
     * secondary. If nothing matches, nothing starts. Example: with no explicit launch,
     * primaryInstalled false, secondaryInstalled true and preferFlag true, the secondary package
     * opens.
     */
    public static void launchWhatsApp(PackageManager packageManager, Context context, ItemDataBuilder appStatus, boolean preferFlag) {
        if (appStatus.shouldLaunchPrimary()) {
            Intent sendIntent = packageManager.getLaunchIntentForPackage(ItemDataBuilder.PRIMARY_PACKAGE);
            context.startActivity(sendIntent);
        } else if (appStatus.shouldLaunchSecondary()) {
            Intent sendIntent = packageManager.getLaunchIntentForPackage(ItemDataBuilder.SECONDARY_PACKAGE);
            context.startActivity(sendIntent);
        } else if (preferFlag) {
            if (appStatus.primaryInstalled) {
                Intent sendIntent = packageManager.getLaunchIntentForPackage(ItemDataBuilder.PRIMARY_PACKAGE);
                context.startActivity(sendIntent);
            } else if (appStatus.secondaryInstalled) {
                Intent sendIntent = packageManager.getLaunchIntentForPackage(ItemDataBuilder.SECONDARY_PACKAGE);
                context.startActivity(sendIntent);
            }
        }

    }

}
