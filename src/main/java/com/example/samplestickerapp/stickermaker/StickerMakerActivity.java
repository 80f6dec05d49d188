/*
 * Builds and edits one personal sticker pack stored under filesDir/stickerpacks/<identifier>/,
 * using a StickerRequest that arrives as an intent extra or from saved state. onCreate loads an
 * existing pack from disk, imports any source files from the request into the pack directory and
 * fills the grid adapter. updateStickerPackContents turns the adapter's list, the name fields and
 * remote-config values into tray.png and contents.json, then reloads the pack and sets which
 * add/update buttons show. The stickersChanged flag and imageDataVersion connect the two: adds,
 * edits and renames set the flag, and the next save consumes it by raising the version. Adding the
 * pack to the messaging app goes out as an intent, and its result comes back through
 * onActivityResult.
 */
package com.example.samplestickerapp.stickermaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ParcelableFile;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.StickerPackDownloadManager;
import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.helpers.StickerPackActions;
import com.example.samplestickerapp.helpers.BitmapUtils;
import com.example.samplestickerapp.helpers.StickerPackUploader;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.NavigationUtils;
import com.example.samplestickerapp.FileUtils;
import com.example.samplestickerapp.PackValidation;
import com.example.samplestickerapp.stickermaker.models.ContentsSticker;
import com.example.samplestickerapp.stickermaker.models.ContentsStickerPack;
import com.example.samplestickerapp.stickermaker.models.StickerPackContents;
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerSaveBottomSheet;
import com.example.samplestickerapp.stickermaker.wastickers.RecentWAStickersAdapter;
import com.example.samplestickerapp.stickermaker.widgets.PrimaryButton;
import com.example.samplestickerapp.ItemDataBuilder;
import com.example.samplestickerapp.OpenWhatsAppBottomSheet;
import com.example.samplestickerapp.PersonalStickersFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.stickify.stickermaker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import source.StickerSourceType;
import usage.EditorEventTracker;
import usage.EventLogger;
import usage.PermissionChecker;
import usage.RewardCallback;

/**
 * Requires requestOptions to be set in onCreate before nearly any other method runs, since the
 * pack directory and the animated flag both come from it; in the shown code contents.json is
 * written only by updateStickerPackContents.
 */
public class StickerMakerActivity extends AppCompatActivity {

  private String packName;
  private String publisherName;
  private LinearLayout alreadyAddedAnimLayout;
  private View installWhatsappButton;
  private View openWhatsappButton;
  private View dividerLine;
  private StickerPack stickerPack;
  private StickerMakerAdapter stickerAdapter;
  private AutoSaveInputEditText packNameInput;
  private AutoSaveInputEditText publisherNameInput;
  private PrimaryButton addToWhatsappButton;
  private PrimaryButton updatePackButton;
  private PackageManager packageManager;
  /**
   * Integer kept as a string: "1" for a new pack, replaced by the loaded pack's value, and raised
   * by one per save that follows a change, so it must always parse with Integer.parseInt.
   */
  private String imageDataVersion = "1";
  /**
   * Set to the loaded pack's real sticker count and raised by each createStickerHolder call,
   * placeholders included; addStickers passes it on to the next request.
   */
  private int stickerCount = 0;
  /**
   * Set by adds, edits, renames and refreshPack(true), and cleared by updateStickerPackContents
   * once it has raised imageDataVersion.
   */
  private boolean stickersChanged = false;
  /**
   * Read once from remote config in onCreate; when true, addStickers gives no destination or pack
   * id and closes this screen after starting the request.
   */
  boolean combineStaticAndAnimated;

  StickerRequest requestOptions;
  /**
   * Added after a custom author name, only when remote config allows custom authors.
   */
  private String authorSuffix;

  /**
   * The empty flag is not read; each call is treated as a request to add stickers, which is
   * refused with a toast once the adapter already holds 30 or more.
   */
  private StickerMakerAdapter.StateListener stickerAddListener = new StickerMakerAdapter.StateListener() {
    @Override public void onEmptyStateChanged(boolean empty) {
      if (getStickerAdapter(StickerMakerActivity.this).getStickers().size() >= 30) {
        AnalyticsLogger.logEvent(StickerMakerActivity.this, "add_sticker_limit_reached");
        Toast.makeText(StickerMakerActivity.this, R.string.max_stickers_reached_message,
            Toast.LENGTH_LONG).show();
        return;
      }
      addStickers();
    }
  };

  /**
   * Deletes the pack's directory and its download record, then leaves the screen, because the pack
   * no longer exists on disk.
   */
  private void onDeleteConfirmed(DialogInterface dialog, int which) {
    AnalyticsLogger.logEvent(this, "personal_pack_delete");
    deleteStickerPack(this, stickerPack.identifier);
    StickerPackDownloadManager.getInstance(this).removeDownloadedPack(stickerPack.identifier);
    finish();
    onBackPressed();
  }

  /**
   * Starts the same enable intent as onUpdatePackClicked; only the analytics event differs.
   */
  private void onAddToWhatsappClicked(View view) {
    AnalyticsLogger.logEvent(this, "add_to_whatsapp_clicked");
    launchWhatsappEnable(stickerPack.name);
  }

  private void onUpdatePackClicked(View view) {
    AnalyticsLogger.logEvent(this, "update_pack_clicked");
    launchWhatsappEnable(stickerPack.name);
  }

  private void onInstallWhatsappClicked(View view) {
    openWhatsappInStore();
  }

  /**
   * Tries the market: scheme first, and if no app can handle it, opens the HTTPS store page
   * instead; NO_HISTORY keeps the store screen off the back stack.
   */
  private void openWhatsappInStore() {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      startActivity(intent);
    }
  }

  /**
   * Users who have already confirmed the explanation sheet go straight to the app; everyone else
   * sees the bottom sheet first.
   */
  private void openWhatsappDirect() {
    ItemDataBuilder dataBuilder = new ItemDataBuilder(this, stickerPack.identifier);
    AnalyticsLogger.logEvent(this, "open_whatsapp_direct");
    if (AppPreferences.getInstance(this).isWhatsappGotItClickedPersonal()) {
      OpenWhatsAppBottomSheet.launchWhatsApp(packageManager, StickerMakerActivity.this, dataBuilder,
          stickerPack.isAnimated());
    } else {
      OpenWhatsAppBottomSheet openWhatsAppBottomSheet = new OpenWhatsAppBottomSheet(dataBuilder,
          stickerPack.isAnimated(), true);
      openWhatsAppBottomSheet.show(getSupportFragmentManager(), openWhatsAppBottomSheet.getTag());
      AnalyticsLogger.logEvent(this, "bottomsheet_shown");
    }
  }

  /**
   * The name is the first six characters of generateFileId; for a UUID beginning "3f2a9c1b" that
   * gives "p_3f2a9c1", then "p_3f2a.webp". getPackDir also creates the directory.
   */
  private File getStickerFile() {
    String name = generateFileId().substring(0, 6);
    File file = new File(getPackDir(), name + ".webp");
    return file;
  }

  /**
   * The plural resources use quantity 1 because only one pack is deleted; the positive button
   * leads to onDeleteConfirmed and cancel just closes the dialog.
   */
  private void showDeleteConfirmation() {
    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme)).setTitle(
        getResources().getQuantityString(R.plurals.delete_stickerpack_confirmation_title, 1))
        .setMessage(getResources().getQuantityString(R.plurals.delete_stickerpack_confirmation, 1)).setCancelable(true)
        .setPositiveButton(getResources().getQuantityString(
            R.plurals.delete_stickerpack_confirmation_possitive_button_title, 1), (dialog, which) -> onDeleteConfirmed(dialog, which))
        .setNegativeButton(android.R.string.cancel, null)
        .create()
        .show();
  }

  private void shareStickerPack() {
    StickerPackActions.sharePack(this, stickerPack);
  }

  /**
   * Sends only the pack id and the animated flag, which is enough for onCreate to load an existing
   * pack from disk.
   */
  public static void launchForPack(Activity callingActivity, StickerPack stickerPack){
    Intent i = new Intent(callingActivity, StickerMakerActivity.class);
    i.putExtra("sticker_request_options", new StickerRequest.Builder()
            .setStickerPackIdentifier(stickerPack.identifier)
            .setAnimated(stickerPack.isAnimated())
            .build());
    callingActivity.startActivity(i);
  }

  /**
   * On IOException stickerPack keeps its previous value, which is null on the first load, and
   * onCreate checks for that; on success stickerCount is reset to the pack's real sticker count.
   */
  private void loadStickerPack() {
    try {
      stickerPack = StickerPackLoader.loadPack(this, requestOptions.getStickerPackIdentifier());
      stickerCount = stickerPack.getRealStickers().size();
      imageDataVersion = stickerPack.getImageDataVersion();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Three states: installed and synced shows the "already added" layout and the divider; installed
   * but not synced shows only the update button; not installed shows only the add button. The
   * install button is hidden in all three and appears only through showInstallWhatsapp.
   */
  private void updateButtonVisibility() {
    ItemDataBuilder dataBuilder = new ItemDataBuilder(this, requestOptions.getStickerPackIdentifier());
    if (dataBuilder.isPackInstalled()) {
      if (stickerPack.isImageDataSynced()) {
        addToWhatsappButton.setVisibility(View.GONE);
        installWhatsappButton.setVisibility(View.GONE);
        updatePackButton.setVisibility(View.GONE);
        alreadyAddedAnimLayout.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
      } else {
        alreadyAddedAnimLayout.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        updatePackButton.setVisibility(View.VISIBLE);
        addToWhatsappButton.setVisibility(View.GONE);
        installWhatsappButton.setVisibility(View.GONE);
      }
    } else {
      alreadyAddedAnimLayout.setVisibility(View.GONE);
      dividerLine.setVisibility(View.GONE);
      addToWhatsappButton.setVisibility(View.VISIBLE);
      updatePackButton.setVisibility(View.GONE);
      installWhatsappButton.setVisibility(View.GONE);
    }
  }

  /**
   * Puts the options under the extra key that onCreate reads.
   */
  public static void launch(Activity callingActivity, StickerRequest options) {
    Intent i = new Intent(callingActivity, StickerMakerActivity.class);
    i.putExtra("sticker_request_options", options);
    callingActivity.startActivity(i);
  }

  /**
   * Used when no activity handles the enable intent, so the only remaining action is to install
   * the app.
   */
  private void showInstallWhatsapp() {
    addToWhatsappButton.setVisibility(View.GONE);
    updatePackButton.setVisibility(View.GONE);
    installWhatsappButton.setVisibility(View.VISIBLE);
  }

  /**
   * The source and original URIs are the same sticker, and the output goes to a fresh file in this
   * pack; the edited result returns through onActivityResult under request code 2112.
   */
  private void openStickerEditor(Uri stickerUri, int pos) {
    AnalyticsLogger.logEvent(this, "edit_sticker_clicked");
    StickerRequest options = new StickerRequest.Builder()
        .setSourceUri(stickerUri)
        .setOriginalUri(stickerUri)
        .setSourceType(StickerSourceType.STICKER_EDIT)
        .setEditingPosition(pos)
        .setDestinationUri(Uri.fromFile(getStickerFile()))
        .setStickerPackIdentifier(requestOptions.getStickerPackIdentifier())
        .markEditing()
        .build();

    Intent intent = new Intent(this, EditImageActivity.class);
    intent.putExtra("sticker_request_options", options);
    startActivityForResult(intent, 2112);
  }

  /**
   * Package-level static access to the private adapter, used by the add listener and
   * showStickerOptions.
   */
  static StickerMakerAdapter getStickerAdapter(StickerMakerActivity stickerMakerActivity) {
    return stickerMakerActivity.stickerAdapter;
  }

  /**
   * Package-level static entry to the private openStickerEditor.
   */
  static void editStickerAt(StickerMakerActivity stickerMakerActivity, Uri uri, int position) {
    stickerMakerActivity.openStickerEditor(uri, position);
  }

  /**
   * When addAdapterNeeded is true (user-imported stickers), the file is appended to the adapter,
   * logged and marked as a change. When false (placeholders), the caller adds the holder to its
   * own list. stickerCount rises in both cases.
   */
  private ParcelableFile createStickerHolder(Uri stickerUri, boolean addAdapterNeeded) {
    ParcelableFile parcelableFile = new ParcelableFile();
    parcelableFile.file = new File(stickerUri.getPath());
    if (addAdapterNeeded) {
      stickerAdapter.addSticker(parcelableFile);
      AnalyticsLogger.logEventWithVariant(this, "add_sticker_success", null);
      AnalyticsLogger.logEventWithVariant(this, "sticker_source",
          requestOptions.getSourceType().name());
      if(requestOptions.isTextSource()) {
        AnalyticsLogger.logEventWithVariant(this, "text_add_sticker_success", null);
      }
      stickersChanged = true;
    }
    stickerCount++;
    return parcelableFile;
  }

  /**
   * Sends the pack id, the content-provider authority and the name with the enable action; the
   * result comes back through onActivityResult under request code 200. If no activity can handle
   * the intent, the install button and an error toast are shown instead.
   */
  private void launchWhatsappEnable(String name) {
    Intent intent = new Intent();
    intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
    intent.putExtra("sticker_pack_id", stickerPack.identifier);
    intent.putExtra("sticker_pack_authority", "com.stickify.stickermaker.stickercontentprovider");
    intent.putExtra("sticker_pack_name", name);
    try {
      startActivityForResult(intent, 200);
      AnalyticsLogger.logEventWithVariant(this,
          stickerPack.isPersonal() ? "p_sticker_app_added"
              : "sticker_app_added",
          stickerPack.identifier);
    } catch (ActivityNotFoundException e) {
      showInstallWhatsapp();
      AnalyticsLogger.logEventWithVariant(this, "whatsapp_update_shown",
          stickerPack.identifier);
      Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
    }
  }

  // Shrinks the given sticker until its PNG tray version is below 50 KB.
  private boolean saveTrayIcon(String fileName) {
    // Always written as tray.png in the pack directory and overwritten on each save.
    File finalTrayImage = new File(getPackDir(), "tray.png");
    File stickerFile = new File(getPackDir(), fileName);
    Bitmap bmp;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the static path uses this; it doubles after each attempt that is too large, giving 1,
    // 2, 4, 8.
    options.inSampleSize = 1;
    int targetQuality = 70;

    // An animated pack decodes its first frame once, up front. A static pack decodes again on
    // every pass with the current sample size, so a larger size gives a smaller bitmap.
    if (requestOptions.isSelected()) {
      try {
        bmp = BitmapUtils.getFrameBitmap(BitmapUtils.loadAnimatedImage(stickerFile), 0);
      } catch (IOException e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance()
          .recordException(new Throwable("AnimatedTrayIconException:" + e.getMessage()));
        return false;
      }
    } else {
      bmp = null;
    }

    // Animated trace: passes compress at quality 70, 60, 50, 40, 30 and 20; on the seventh pass
    // the quality is 10 and the method returns false. A static pack never lowers its quality, so
    // it stops only when the output is small enough or decoding returns null.
    while (true) {
      if (!requestOptions.isSelected()) {
        bmp = BitmapFactory.decodeFile(stickerFile.getAbsolutePath(), options);
      }

      if (targetQuality <= 10) {
        FirebaseCrashlytics.getInstance()
          .recordException(new Throwable("CantSaveTrayIcon:quality = 10"));
        return false;
      }

      // A failed decode is logged as either an existing or a missing sticker file, so the two
      // causes can be told apart.
      if (bmp == null) {
        if(stickerFile.exists()){
          AnalyticsLogger.logEvent(StickerMakerActivity.this, "sticker_is_exist_tray_image_failed");
        }else{
          AnalyticsLogger.logEvent(StickerMakerActivity.this, "sticker_is_not_exist");
        }
        FirebaseCrashlytics.getInstance()
          .recordException(new Throwable("TrayImageNull"));
        return false;
      }
      // Resized through BitmapUtils.resizeBitmap with 96 before every compression.
      bmp = BitmapUtils.resizeBitmap(bmp, 96);

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      bmp.compress(Bitmap.CompressFormat.PNG, targetQuality, byteArrayOutputStream);
      if (requestOptions.isSelected()) {
        targetQuality -= 10;
      } else {
        options.inSampleSize = options.inSampleSize * 2;
      }
      // Integer division rounds down: 51,199 bytes gives 49 KB and passes, while 51,200 bytes
      // gives 50 and takes another pass.
      int sizeInKb = byteArrayOutputStream.toByteArray().length / 1024;

      if (sizeInKb < 50) {
        try {
          // createNewFile does nothing if the file exists, and FileOutputStream truncates it, so
          // an earlier tray image is replaced.
          finalTrayImage.createNewFile();
          FileOutputStream fileOutputStream = new FileOutputStream(finalTrayImage);
          fileOutputStream.write(byteArrayOutputStream.toByteArray());
          fileOutputStream.close();
          return true;
        } catch (IOException e) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance()
            .recordException(e);
          return false;
        }
      }
    }
  }

  /**
   * Copies a bundled asset to outFile; errors while closing either stream are ignored.
   */
  private void copyAssetToFile(String assetFileName, File outFile) throws IOException {
    InputStream inputStream = getAssets().open(assetFileName);
    OutputStream outputStream = new FileOutputStream(outFile);
    copyStream(inputStream, outputStream);
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
      }
    }
    try {
      outputStream.close();
    } catch (IOException e) {
    }
  }

  /**
   * Reads in 1 KB chunks until read returns -1, writing only the number of bytes each read
   * returned.
   */
  private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    byte[] buffer = new byte[1024];
    int position;
    while ((position = inputStream.read(buffer)) != -1) {
      outputStream.write(buffer, 0, position);
    }
  }

  /**
   * Copies the source into a new file in this pack and returns that file's URI; if any exception
   * is thrown, the original URI is returned and the caller uses the source path as it stands.
   */
  private Uri importStickerFile(Uri sourceImageUri) {
    try{
      File src = new File(sourceImageUri.getPath());
      File dest = getStickerFile();
      FileUtils.copyFile(src,dest);
      sourceImageUri = Uri.fromFile(dest);
      if (requestOptions.isSelected()) {
        AnalyticsLogger.logEvent(this, "animated_add_sticker_success");
      } else {
        if (requestOptions.isStickerFromWhatsApp()) {
          AnalyticsLogger.logEvent(this, "wa_add_sticker_success");
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    return sourceImageUri;
  }

  /**
   * Uses the same filesDir/stickerpacks/<identifier>/ layout as getPackDir, so deleting this
   * directory removes the stickers, tray.png and contents.json together.
   */
  public static void deleteStickerPack(Context context, String identifier) {
    FileUtils.deleteRecursively(new File(context.getFilesDir() + "/stickerpacks/" + identifier + "/"));
    StickerPackDownloadManager.getInstance(context).removeDownloadedPack(identifier);
  }

  /**
   * Replaces the adapter entry at the given index without changing stickerCount, because the
   * number of stickers stays the same.
   */
  private ParcelableFile addEditedSticker(Uri stickerUri, int indexToPutItIn) {
    ParcelableFile parcelableFile = new ParcelableFile();
    parcelableFile.file = new File(stickerUri.getPath());
    stickerAdapter.replaceSticker(indexToPutItIn, parcelableFile);
    AnalyticsLogger.logEventWithVariant(this, "edit_sticker_success", null);
    stickersChanged = true;
    return parcelableFile;
  }

  private String getStickerPath(String stickerPackIdentifier, String stickerFile) {
    File stickerDirectory =
        new File(getFilesDir() + "/stickerpacks/" + stickerPackIdentifier + "/" + stickerFile);
    stickerDirectory.mkdirs();
    return stickerDirectory.toString();
  }

  /**
   * The first installed app of the remote config's comma-separated "promoted_keyboard_packages",
   * or null when none is installed.
   */
  public static String findPromotedKeyboardPackage(Context context) {
    // A missing or empty remote value splits into a single empty string, which is skipped, so the
    // method returns null.
    String packages = FirebaseRemoteConfig.getInstance().getString("promoted_keyboard_packages");
    for (String packageName : packages.split(",")) {
      // Entries are trimmed and empty ones skipped: " a.b , ,c.d" checks "a.b" and then "c.d".
      packageName = packageName.trim();
      if (!packageName.isEmpty()
          && ItemDataBuilder.isPackageInstalled(packageName, context.getPackageManager())) {
        return packageName;
      }
    }
    return null;
  }

  /**
   * The first eight characters of a UUID string are hex digits, so the result is "p_" plus seven
   * hex digits, for example "p_3f2a9c1".
   */
  public static String generateFileId() {
    String randomString = UUID.randomUUID().toString();
    return "p_" + randomString.substring(0, 7);
  }

  /**
   * Calls mkdirs on each call, so callers can write into the directory right away; the path
   * depends on requestOptions.
   */
  private File getPackDir() {
    File packDir =
        new File(getFilesDir() + "/stickerpacks/" + requestOptions.getStickerPackIdentifier() + "/");
    packDir.mkdirs();
    return packDir;
  }

  /**
   * Objects.equals tolerates null; only a real change to the name marks the pack and saves it.
   */
  private void onPackNameSaved(String newName) {
    if (!Objects.equals(stickerPack.getName(), newName)) {
      stickersChanged = true;
      updateStickerPackContents();
    }
  }

  /**
   * Compares against the display name that onCreate put into the field, so an unchanged field does
   * not save.
   */
  private void onAuthorSaved(String newAuthor) {
    if (!Objects.equals(stickerPack.getPublisherDisplayName(), newAuthor)) {
      stickersChanged = true;
      updateStickerPackContents();
    }
  }

  private void onOpenWhatsappClicked(View view) {
    openWhatsappDirect();
  }

  public void updateStickerPackContents() {

    StickerPackContents contents = new StickerPackContents();
    // An empty name field gets a generated name that is unique among personal packs; otherwise the
    // trimmed input is used. Either way, the name is written back to the field and the title.
    if (TextUtils.isEmpty(packNameInput.getText())) {
      ArrayList<StickerPack> allStickerPackList =
          StickerPackLoader.loadPacks(StickerMakerActivity.this, StickerPackLoader.PackFilter.PERSONAL);
      packName = PersonalStickersFragment.generateUniquePackName(getResources(),
          allStickerPackList, requestOptions.isSelected());
    } else if (!TextUtils.isEmpty(packNameInput.getText())) {
      packName = packNameInput.getText().trim();
    }
    packNameInput.setText(packName);
    getSupportActionBar().setTitle(packName);
    // The custom author plus its suffix is used only when the field is non-empty and remote config
    // allows it; otherwise a fixed publisher name is used.
    if (!TextUtils.isEmpty(publisherNameInput.getText())
        && FirebaseRemoteConfig.getInstance().getBoolean("enable_custom_author")) {
      if (!TextUtils.isEmpty(publisherNameInput.getText())) {
        publisherName = publisherNameInput.getText().trim() + authorSuffix;
      }
    } else {
      publisherName = "Sample Studio";
    }

    // Keeps only ASCII letters, up to ten of them, then adds "_" and the id: "My Pack 2!" becomes
    // "MyPack_" followed by the id.
    String cleanPackName = packName.replaceAll("[^a-zA-Z]", "");
    String packInitial = cleanPackName.substring(0, Math.min(cleanPackName.length(),10)).concat("_").concat(requestOptions.getStickerPackIdentifier());
    String group = "";
    String experimentGroupRemote = FirebaseRemoteConfig.getInstance().getString("group");
    // The remote experiment group is recorded for new packs and for packs already saved under that
    // same group; any other pack gets an empty group and the plain "view_more" campaign.
    if (requestOptions.isNewPack() || stickerPack.getExperimentGroup().equals(experimentGroupRemote)) {
      group = experimentGroupRemote;
    }
    String viewMoreContent = !TextUtils.isEmpty(group) ? "view_more_" + group : "view_more";
    // %3D and %26 are URL-encoded '=' and '&', so the referrer stays one query value, for example
    // "&referrer=utm_source%3Dsticker_maker%26utm_medium%3DMyPack_<id>%26utm_campaign%3Dview_more".
    contents.playStoreLink = FirebaseRemoteConfig.getInstance().getString("creator_playstore_link")
        .concat("&referrer=utm_source%3Dsticker_maker")
        .concat("%26utm_medium%3D").concat(packInitial)
        .concat("%26utm_campaign%3D").concat(viewMoreContent);
    contents.iTunesLink = FirebaseRemoteConfig.getInstance().getString("appstore_link");
    ArrayList<ContentsStickerPack> stickerPacks = new ArrayList<ContentsStickerPack>();
    // This local shadows the stickerPack field; the field is reached below as this.stickerPack.
    ContentsStickerPack stickerPack = new ContentsStickerPack();
    stickerPack.identifier = requestOptions.getStickerPackIdentifier();
    stickerPack.name = packName;
    stickerPack.publisherName = publisherName;
    stickerPack.stickers = new ArrayList<>();

    // A change raises the version once, for example "3" to "4"; clearing the flag means the next
    // save without changes keeps "4".
    if(stickersChanged){
      imageDataVersion = Integer.toString(Integer.parseInt(imageDataVersion) + 1);
      stickersChanged=false;
    }

    // A new pack counts as synced at its current version, while an existing pack keeps its stored
    // synced version, so after an edit the written imageDataVersion is ahead of it.
    String syncedImageDataVersion = requestOptions.isNewPack() ? imageDataVersion
        : this.stickerPack.getSyncedImageDataVersion();

    stickerPack.imageDataVersion = imageDataVersion;
    stickerPack.syncedImageDataVersion =  syncedImageDataVersion;
    stickerPack.experimentGroup = group;
    stickerPack.isAnimatedPack = requestOptions.isSelected();
    stickerPack.viewMorePublisher = publisherName;
    stickerPack.viewMoreName = packName;


    ArrayList<ParcelableFile> stickerList = stickerAdapter.getStickers();

    // Pads the pack with placeholder stickers up to three.
    try{
      // One real sticker gets two placeholders and two real stickers get one. The second
      // placeholder copies the same asset under a different name, so each entry in contents.json
      // has its own image file.
      if (stickerList.size() < 3) {
        if (requestOptions.isSelected()) {
          File emptyFile = new File(getPackDir(), "empty_anim.webp");
          copyAssetToFile("empty_anim.webp", emptyFile);
          ParcelableFile stickerHolder = createStickerHolder(Uri.fromFile(emptyFile), false);
          stickerList.add(stickerHolder);
        } else {
          File emptyFile = new File(getPackDir(), "empty_1.webp");
          copyAssetToFile("empty_1.webp", emptyFile);
          ParcelableFile stickerHolder = createStickerHolder(Uri.fromFile(emptyFile), false);
          stickerList.add(stickerHolder);
        }
        if (stickerList.size() < 3) {

          if (requestOptions.isSelected()) {
            File emptyFile = new File(getPackDir(), "empty_anim_2.webp");
            copyAssetToFile("empty_anim.webp", emptyFile);
            ParcelableFile stickerHolder = createStickerHolder(Uri.fromFile(emptyFile), false);
            stickerList.add(stickerHolder);
          } else {
            File emptyFile = new File(getPackDir(), "empty_2.webp");
            copyAssetToFile("empty_1.webp", emptyFile);
            ParcelableFile stickerHolder = createStickerHolder(Uri.fromFile(emptyFile), false);
            stickerList.add(stickerHolder);
          }
        }
        AnalyticsLogger.logEvent(this, "create_sticker_pack_below_3");
      }
    }catch (Exception e){
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
      Toast.makeText(this, getString(R.string.couldnot_create_sticker_pack) + " " + e.toString(), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    // The tray icon comes from the first entry in the list; if it can't be made, the save stops
    // and contents.json is left as it was.
    if (!saveTrayIcon(stickerList.get(0).file.getName())) {
      Toast.makeText(this, R.string.couldnot_create_sticker_pack, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    stickerPack.trayImage = "tray.png";

    // Since index 0 is skipped and i-1 is used, this runs 1 to size and adds each list entry once,
    // in order, with an empty emoji list.
    for (int i = 0; i <= stickerList.size(); i++) {
      if (i != 0) {
        ContentsSticker sticker = new ContentsSticker();
        sticker.imageFile = stickerList.get(i - 1).file.getName();
        sticker.emojis = new ArrayList<String>();
        stickerPack.stickers.add(sticker);
      }
    }
    stickerPacks.add(stickerPack);
    contents.stickerPacks = stickerPacks;
    Gson gson = new Gson();
    String json = gson.toJson(contents, StickerPackContents.class);
    File packContent = new File(getPackDir(), "contents.json");

    // The writer is closed by try-with-resources; the upload, the personal pack counter and the
    // analytics run only if writing the JSON did not throw.
    try (FileWriter fileWriter = new FileWriter(packContent)) {
      fileWriter.append(json);
      if (FirebaseRemoteConfig.getInstance().getBoolean("sync_new_packs")) {
        StickerPackUploader.getInstance(this)
            .syncPack(packName, requestOptions.getStickerPackIdentifier(), stickerList.size());
      }
      if (requestOptions.isNewPack()) {
        AppPreferences.getInstance(this).incrementPersonalPackCount();
      }
      AnalyticsLogger.logEvent(this, requestOptions.isNewPack() ? "create_sticker_pack_clicked" : "edit_sticker_pack_clicked");
      AnalyticsLogger.logEventWithIntVariant(this, requestOptions.isNewPack() ? "sticker_pack_success" : "sticker_pack_edited", stickerAdapter.getStickers().size());
    } catch (IOException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      Toast.makeText(this, R.string.couldnot_create_sticker_pack, Toast.LENGTH_SHORT).show();
    }
    // Reloading from disk updates the stickerPack field, and with it stickerCount and the synced
    // state, before the buttons are chosen.
    loadStickerPack();
    updateButtonVisibility();
  }

  /**
   * Passing true forces a version increase even when nothing in this screen changed.
   */
  public void refreshPack(boolean markPack) {
    if (markPack) {
      stickersChanged = true;
    }
    updateStickerPackContents();
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  /**
   * If the "create" limit check returns true, a reward dialog is shown and no request starts.
   * Otherwise the request starts; in combined mode, where no destination was set, this screen
   * closes.
   */
  public void addStickers() {
    AnalyticsLogger.logEvent(this, "add_more_from_pack_clicked");
    AnalyticsLogger.logEvent(this, "add_sticker_clicked");
    StickerRequest.Builder builder = new StickerRequest.Builder()
        .setAnimated(requestOptions.isSelected()).setStickerCount(stickerCount);

    if (!combineStaticAndAnimated) {
      builder.setDestinationUri(Uri.fromFile(getStickerFile())).setStickerPackIdentifier(requestOptions.getStickerPackIdentifier());
    }

    if (PermissionChecker.getInstance(this).checkLimit(this, "create")) {
      PersonalStickersFragment.showRewardDialog(StickerMakerActivity.this, new RewardCallback() {
        @Override public void onRewardResult() {
        }
      });
      return;
    }

    builder.start(this);
    if (combineStaticAndAnimated) {
      finish();
    }
  }

  /**
   * A null result and the "no activity" message are ignored. A successful add marks the pack as
   * synced and saves it again, which refreshes the buttons. An animated-not-supported error opens
   * a validation dialog.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    NavigationUtils.handleCropResult(this, requestCode, resultCode);
    String errorMessage = StickerPackActions.handleAddPackResult(StickerMakerActivity.this,
        requestCode, resultCode, data, stickerPack);
    if (errorMessage != null && !errorMessage.equals(StickerPackActions.activityNullMessage)) {
      if (errorMessage.equals(StickerPackActions.packAddedMessage)) {
        stickerPack.syncImageDataVersion();
        updateStickerPackContents();
        updateButtonVisibility();
      } else if (errorMessage.contains(
          getResources().getString(R.string.animated_not_supported_error))) {
        PackValidation.ValidationDialog.newInstance(R.string.animated_not_supported_title,
            getResources().getString(R.string.animated_not_supported_message))
            .show(getSupportFragmentManager(), "validation error");
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sticker_maker);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.new_sticker_pack);
    setSupportActionBar(toolbar);
    InsetsUtils.applyInsetsToViews(this,R.id.maker_root,R.id.toolbar,R.id.bottom_view);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
    ActionBar ab = getSupportActionBar();

    addToWhatsappButton = findViewById(R.id.add_to_whatsapp_button);
    updatePackButton = findViewById(R.id.update_pack_button);
    installWhatsappButton = findViewById(R.id.install_whatsapp_button);
    openWhatsappButton = findViewById(R.id.open_whatsapp_button);
    alreadyAddedAnimLayout = findViewById(R.id.already_added_anim);
    dividerLine = findViewById(R.id.dividerLine);

    packNameInput = findViewById(R.id.pack_name);
    publisherNameInput = findViewById(R.id.publisher_name);

    packNameInput.setRootView(findViewById(R.id.maker_root));
    packNameInput.setOnSaveListener(this::onPackNameSaved);
    publisherNameInput.setRootView(findViewById(R.id.maker_root));
    publisherNameInput.setOnSaveListener(this::onAuthorSaved);

    packageManager = getPackageManager();
    // Saved state takes priority over the intent, so a recreated screen uses the same request and
    // pack id.
    requestOptions = (StickerRequest) getIntent().getSerializableExtra(
        "sticker_request_options");

    if (savedInstanceState != null) {
      requestOptions =
          (StickerRequest) savedInstanceState.getSerializable("sticker_request_options");
    }

    authorSuffix = " • Sample Studio";

    combineStaticAndAnimated = FirebaseRemoteConfig.getInstance().getBoolean("combine_static_and_animated");

    if (FirebaseRemoteConfig.getInstance().getBoolean("enable_custom_author")) {
      findViewById(R.id.publisher_name).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.publisher_name).setVisibility(View.GONE);
    }
    RecyclerView stickerListView = findViewById(R.id.stickers_recyclerview);
    stickerListView.setLayoutManager(new GridLayoutManager(this, 3));

    // The adapter's animated mode comes from the request, so requestOptions must be read before
    // this line.
    stickerAdapter = new StickerMakerAdapter(this, stickerAddListener,
        requestOptions.isSelected());
    stickerListView.setAdapter(stickerAdapter);

    // A new pack is loaded too after recreation, because the first save in onCreate already wrote
    // its contents.json.
    if (!requestOptions.isNewPack() || savedInstanceState != null) {
      loadStickerPack();
      // A pack that can't be read from disk can't be edited.
      if (stickerPack == null) {
        Toast.makeText(this, R.string.error_other, Toast.LENGTH_SHORT).show();
        finish();
        return;
      }
      ab.setTitle(stickerPack.name);
      packNameInput.setText(stickerPack.getName());
      publisherNameInput.setText(stickerPack.getPublisherDisplayName());
      packName = stickerPack.getName();
      // publisherName holds the stored publisher, while the field shows the display name.
      publisherName = stickerPack.getPublisher();

      ArrayList<ParcelableFile> files = new ArrayList<ParcelableFile>();
      // The adapter's file list is rebuilt from the pack's real stickers, resolved inside the pack
      // directory.
      for (int i = 0; i < stickerPack.getRealStickers().size(); i++) {
        File sticker = new File(getPackDir(), stickerPack.getRealStickers().get(i).getImageFileName());
        ParcelableFile holder = new ParcelableFile();
        holder.file = sticker;
        files.add(holder);
      }

      stickerAdapter.setStickers(files);
    }

    // Imports happen only on first creation; after recreation those files are already copied and
    // listed, so importing again would add duplicates.
    if (requestOptions.getSourceFileUris().size() != 0 && null == savedInstanceState) {
      for (Uri source : requestOptions.getSourceFileUris()) {
        Uri importedUri = importStickerFile(source);
        File sourceFile = new File(source.getPath());
        // A request with an editing position replaces that slot; otherwise each imported file is
        // appended.
        if (requestOptions.getEditingStickerPositionInPack() != -1) {
          addEditedSticker(importedUri, requestOptions.getEditingStickerPositionInPack());
        } else {
          createStickerHolder(importedUri, true);
        }
        // Temporary copies of recent WhatsApp stickers are no longer needed once imported.
        if(sourceFile.getPath().contains(RecentWAStickersAdapter.TEMP_STICKERS_DIR) && sourceFile.exists()){
          sourceFile.delete();
        }
      }
    }

    if(requestOptions.isFromNewSearchPage()) {
      AnalyticsLogger.logEvent(StickerMakerActivity.this, "sticker_added_from_new_search_page");
    }

    if(requestOptions.isStickerFromWhatsApp()) {
      EditorEventTracker.getInstance(this).setTool("crop");
    } else {
      EditorEventTracker.getInstance(this).setTool("edit");
    }

    EventLogger.startScreen(this,"maker");

    openWhatsappButton.setOnClickListener(this::onOpenWhatsappClicked);

    addToWhatsappButton.setOnClickListener(this::onAddToWhatsappClicked);

    updatePackButton.setOnClickListener(this::onUpdatePackClicked);

    installWhatsappButton.setOnClickListener(this::onInstallWhatsappClicked);

    // Saves right away, so even a new pack has its tray image and contents.json on disk once
    // onCreate finishes.
    updateStickerPackContents();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_sticker_maker, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override protected void onDestroy() {
    EventLogger.endScreen(this);
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Deletion always asks for confirmation first; sharing needs a loaded pack.
    if (id == R.id.action_delete) {
      showDeleteConfirmation();
    }

    if (id == R.id.action_share) {
      if (stickerPack != null) {
        shareStickerPack();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the request so onCreate can restore the same pack after the activity is recreated.
    outState.putSerializable("sticker_request_options", requestOptions);
  }

  public void showStickerOptions(int position) {
    // The sticker index into the pack's real stickers is position - 1.
    String fileName = getStickerPath(stickerPack.identifier, stickerPack.getRealStickers().get(position - 1).getImageFileName());
    StickerRequest options = new StickerRequest.Builder().setAnimated(stickerPack.isAnimated()).setSourceType(StickerSourceType.STICKER_FROM_PRIVATE_PACK).build();
    options.addSourceFileUri(Uri.parse(fileName));
    // Both pack choices start a new maker screen with a private-pack request for this sticker;
    // delete and edit are passed back with the original position.
    StickerSaveBottomSheet sheet = new StickerSaveBottomSheet(new StickerSaveBottomSheet.SaveSheetListener() {
      @Override
      public void existingPackSelected(String identifier) {
        launch(StickerMakerActivity.this,options);
      }

      @Override
      public void newPackSelected() {
        launch(StickerMakerActivity.this,options);
      }

      @Override
      public void onDeleteButtonClick() {
        getStickerAdapter(StickerMakerActivity.this).showDeleteDialog(position);
      }

      @Override
      public void onEditStickerButtonClick() {
        editStickerAt(StickerMakerActivity.this,Uri.parse(fileName),position);
      }
    },stickerPack.isAnimated(),stickerPack.publisherFull,options);
    sheet.show(getSupportFragmentManager(), "save_pack_fragment");
  }
}
