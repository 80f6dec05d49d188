/*
 * Screen that lists the webp stickers found in a fixed sticker folder on external storage, newest
 * first, in a three-column grid, and marks those newer than a stored timestamp. Each onResume
 * reloads: loadStickers checks storage read permission on Android M and later, then either fills
 * the adapter through getWhatsAppStickers or shows a placeholder that leads to the app settings
 * page. The timestamp is kept in AppPreferences as a yyyy-MM-dd HH:mm:ss string:
 * getWhatsAppStickers seeds it only when unset, onPause overwrites it when the activity finishes,
 * and isNewSticker compares against it. The static helpers take a Context and touch none of this
 * activity's fields.
 */
package com.example.samplestickerapp.stickermaker.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.b;
import androidx.appcompat.app.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.HomeActivity;
import com.example.samplestickerapp.Sticker;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.g_2;
import com.stickify.stickermaker.R;

import e.a.o.d_2;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecentWAStickersActivity extends c_2 {

    public View stickersView;
    public RelativeLayout loadingLayout;
    public ProgressBar progressBar;
    public RecyclerView recentStickersList;
    private RecentStickersAdapter adapter;
    private View placeHolder;
    private ArrayList<Sticker> stickers = new ArrayList<>();
    public TextView saveButton;
    public ImageView cancelButton;
    public ImageView backButton;
    public TextView selectedCount;

    private void onTipDismissed(Snackbar snackbar, View view) {
        AppPreferences.getInstance(RecentWAStickersActivity.this).setRecentStickerPrivacySnackbarShown();
        snackbar.r();
    }

    private void onSettingsDialogConfirmed(DialogInterface dialogInterface, int i) {
        openAppSettings();
    }

    /**
     * Returns null when the folder is missing or cannot be listed, otherwise its entries sorted
     * newest first. Modification times are read once into a map before sorting, so the comparator
     * sees fixed values even if a file changes mid-sort; entries with equal times keep their
     * listed order because Collections.sort is stable.
     */
    private static List<File> listFilesByModifiedDesc(final String folderPath) throws IOException {
        if (new File(folderPath).exists()) {


            File[] listed = new File(folderPath).listFiles();
            if (listed == null) {
                return null;
            }
            List<File> files = Arrays.asList(listed);
            final Map<File, Long> staticLastModifiedTimes = new HashMap<>();
            for (final File f : files) {
                staticLastModifiedTimes.put(f, f.lastModified());
            }
            Collections.sort(files, (f1, f2) -> Long.compare(staticLastModifiedTimes.get(f2), staticLastModifiedTimes.get(f1)));
            return files;
        } else {
            return null;
        }
    }

    /**
     * An empty list does nothing, leaving whatever adapter the RecyclerView already had. The split
     * relies on data being newest first, so the new stickers counted by countNewStickers form a
     * leading run of that length.
     */
    public static void setupStickerAdapter(Context context, ArrayList<Sticker> data, RecyclerView recyclerView, RecentStickersAdapter adapter) {
        if (!data.isEmpty()) {
            int newStickerCount = RecentWAStickersActivity.countNewStickers(context, data);

            // Sections for new and old stickers are only shown when there are new ones and the remote flag is on
            if (newStickerCount == 0 || !g_2.j().h("enable_sticker_sections")) {
                recyclerView.setAdapter(adapter);
            } else {
                List<SectionedGridAdapter.Section> sections =
                        new ArrayList<>();
                // For example 4 new stickers among 10 give one section starting at 0 and one
                // starting at 4.
                sections.add(new SectionedGridAdapter.Section(0, context.getString(R.string.new_stickers)));
                sections.add(new SectionedGridAdapter.Section(newStickerCount, context.getString((R.string.old_stickers))));
                // The array only gives toArray its element type; its size already matches the two
                // sections.
                SectionedGridAdapter.Section[] dummy = new SectionedGridAdapter.Section[sections.size()];
                SectionedGridAdapter sectionedGridAdapter = new
                        SectionedGridAdapter(context, R.layout.recent_sticker_section, R.id.section_text, recyclerView, adapter, newStickerCount);
                sectionedGridAdapter.setSections(sections.toArray(dummy));
                recyclerView.setAdapter(sectionedGridAdapter);
            }
        }
    }

    public static void showAnimationSuccessDialog(Context context) {
        b.a_2 builder = new b.a_2(new d_2(context, R.style.AlertDialogTheme));
        builder.e(R.string.animation_success);
        builder.b(true);
        // The positive handler is empty and the negative button has none, so neither button runs
        // app code.
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            // Do Nothing
        }).setNegativeButton(android.R.string.no, null).create().show();
    }

    /**
     * Opens this app's system details page through a package URI, from where storage access can be
     * granted by hand; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void openAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package",
                        getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showPermissionDialog(String title, String message) {
        b.a_2 builder = new b.a_2(this, com.mopub.mobileads.R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(title);
        builder.f(message);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> onSettingsDialogConfirmed(dialog, which));

        builder.k();
    }

    /**
     * No runtime permission request is made here: a tap on the placeholder opens the dialog whose
     * positive button leads to openAppSettings.
     */
    private void showPermissionPlaceholder() {
        placeHolder.setVisibility(View.VISIBLE);
        recentStickersList.setVisibility(View.GONE);

        placeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPermissionDialog(getString(R.string.gallery_permission_dialog_title), getString(R.string.gallery_permission_dialog_message));
            }
        });
    }

    /**
     * Compares whole seconds because the stored string has no milliseconds: a sticker modified at
     * 12:00:00.900 against a stored 12:00:00 is not new, one at 12:00:01 is. With no stored time
     * every sticker counts as old, and the string is parsed again on each call.
     */
    public static boolean isNewSticker(int i, Context context, ArrayList<Sticker> stickers) {
        boolean isNew = false;
        String lastStickerTime = AppPreferences.getInstance(context).getLastStickerDate();
        if (lastStickerTime != null) {
            ParsePosition parsePosition = new ParsePosition(0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date dateToCompare = simpleDateFormat.parse(lastStickerTime, parsePosition);
            isNew = stickers.get(i).getDate().getTime() / 1000 > dateToCompare.getTime() / 1000;
        }
        return isNew;
    }

    /**
     * Below Android M storage read access is granted at install, so stickers load directly; on M
     * and later the grid appears only with the permission. The stickers field is replaced here and
     * read later by onPause.
     */
    private void loadStickers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStickerList();
                stickers = getWhatsAppStickers(false, this, false);
                adapter.setStickers(stickers, recentStickersList, adapter);
            } else {
                showPermissionPlaceholder();
            }
        } else {
            showStickerList();
            stickers = getWhatsAppStickers(false, this, false);
            adapter.setStickers(stickers, recentStickersList, adapter);
        }
    }

    /**
     * Calls isNewSticker per index, so the stored date is read and parsed once per sticker; an
     * empty list gives 0.
     */
    public static int countNewStickers(Context context, ArrayList<Sticker> stickers) {
        int count = 0;
        for (int i = 0; i < (stickers.size()); i++) {
            if (RecentWAStickersActivity.isNewSticker(i, context, stickers)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps only .webp entries, newest first. With isPickerOpsFreq the cap is 10, so the ten
     * newest; otherwise the cap is files.size(), which the number of matches can never exceed, so
     * every webp file is kept.
     */
    public static ArrayList<Sticker> getWhatsAppStickers(boolean isPickerOpsFreq, Context context, boolean isSmall) {
        ArrayList<Sticker> stickers = new ArrayList<>();
        String lastStickerDate = null;
        try {
            List<File> files = listFilesByModifiedDesc(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Stickers/");
            if (files != null) {


                for (File file : files) {
                    // only add recent or all WA stickers
                    if (file.getName().endsWith(".webp") && stickers.size() < (isPickerOpsFreq ? 10 : files.size())) {
                        stickers.add(new Sticker(Uri.fromFile(file), new Date(file.lastModified())));
                    }
                }
                // Seeds the stored date from the newest entry of any type only when none exists,
                // so right after a first visit no sticker is newer than it and none counts as new.
                if (!isPickerOpsFreq && !files.isEmpty()) {
                    Date latest = new Date(files.get(0).lastModified());
                    lastStickerDate = AppPreferences.getInstance(context).getLastStickerDate();
                    if (lastStickerDate == null) {
                        AppPreferences.getInstance(context).setLastStickerDate(DateFormat.format("yyyy-MM-dd HH:mm:ss", latest).toString());
                    }
                }
            }

        } catch (IOException e) {
            // An IOException ends the scan, and the stickers gathered so far are still returned.
            e.printStackTrace();
            com.google.firebase.crashlytics.c_2.a().c(e);
        }
        return stickers;
    }

    private boolean hasPermission(String permission) {
        return androidx.core.content.a_2.a(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void showStickerList() {
        placeHolder.setVisibility(View.GONE);
        recentStickersList.setVisibility(View.VISIBLE);
    }

    private void onBackClicked(View backView) {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled: OK records animated support in preferences and shows
        // the success dialog, cancel shows the unsupported notice, and other result codes are
        // ignored. Both outcomes are logged.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent(RecentWAStickersActivity.this, "animated_support_check_success");
            AppPreferences.getInstance(this).setWhatsappSupportAnimated();
            RecentWAStickersActivity.showAnimationSuccessDialog(RecentWAStickersActivity.this);

        } else if (requestCode == 200 && resultCode == Activity.RESULT_CANCELED) {
            AnalyticsLogger.logEvent(RecentWAStickersActivity.this, "animated_support_check_failed");
            HomeActivity.showAnimatedStickersUnsupported(RecentWAStickersActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_wa_stickers);
        if (g0() != null) {
            g0().k();
        }

        final View contentView = findViewById(android.R.id.content);
        recentStickersList = findViewById(R.id.rv_recent_stickers);
        placeHolder = findViewById(R.id.place_holder_rv);
        saveButton = findViewById(R.id.save_stickers_button);
        cancelButton = findViewById(R.id.cancel_selection_button);
        backButton = findViewById(R.id.back_button);
        selectedCount = findViewById(R.id.item_selected_count);
        stickersView = findViewById(R.id.stickersView);
        loadingLayout = findViewById(R.id.loading_animation);
        progressBar = findViewById(R.id.stickerProgressBar);

        // The adapter starts with the still-empty stickers list; loadStickers passes it the loaded
        // list on each resume.
        adapter = new RecentStickersAdapter(stickers, this, false, this, false, 0, false, true);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        recentStickersList.setLayoutManager(manager);
        recentStickersList.setItemAnimator(new androidx.recyclerview.widget.c_2());

        backButton.setOnClickListener(
                view ->
                        onBackClicked(view)

        );
        // The tip stays until its dismiss action is pressed, and only that action sets this
        // preference, so it appears again on each create until then.
        if (!AppPreferences.getInstance(this).isRecentStickerPrivacySnackbarShown()) {
            final Snackbar snackbar = Snackbar.X(contentView, R.string.sticker_tab_text, Snackbar.LENGTH_INDEFINITE);
            snackbar.b0(getResources().getColor(R.color.gradientStart));
            snackbar.Z(R.string.dismiss, view ->
                    onTipDismissed(snackbar, view));
            snackbar.B().setBackgroundResource(R.color.tool_bg);
            TextView textTv = snackbar.B().findViewById(R.id.snackbar_text);
            textTv.setTextColor(Color.BLACK);
            textTv.setTextSize(13);
            snackbar.N();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when finishing, so a rotation or a brief leave keeps the old mark; stickers.get(0)
        // is the newest webp sticker, so everything listed now counts as seen on the next visit.
        if (!stickers.isEmpty() && isFinishing()) {
            AppPreferences.getInstance(this).setLastStickerDate(DateFormat.format("yyyy-MM-dd HH:mm:ss", stickers.get(0).getDate()).toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up permission granted in settings and files added since
        // the last visit.
        loadStickers();
        adapter.notifyDataSetChanged();
    }
}
