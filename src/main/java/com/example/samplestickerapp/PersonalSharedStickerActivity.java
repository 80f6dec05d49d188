/*
 * Imports a sticker pack shared as a zip through the launching intent's data URI. The URI is
 * copied to sharedpack/shared_pack.zip and the pack name is taken from the first zip entry. If
 * stickerpacks has no folder of that name, the zip is unpacked there, checked and opened in the
 * sticker maker. An existing pack or any failure shows an error panel whose main button replaces
 * the pack or returns home. packName, sharedZipFile and packsDir are set in
 * determineWhetherWeNeedToAddTheStickerPack and read later by the button handlers.
 */
package com.example.samplestickerapp;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.stickify.stickermaker.R;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zip.ZipUtils;

public class PersonalSharedStickerActivity extends AppCompatActivity {
    private enum ImportError {
        PACK_IS_EXIST,
        PACK_IS_NOT_VALID
    }

    private String packName;
    private StickerPack pack;
    private File sharedZipFile;
    private File packsDir;

    private Button okButton;
    private Button exitButton;
    private TextView titleText;
    private TextView messageText;
    private ImageView errorImage;
    private FrameLayout errorLayout;

    /**
     * A pack folder counts as valid only when it holds contents.json.
     */
    private boolean hasPackMetadata(File packDir) {
        File contentsFile = new File(packDir, "contents.json");
        return contentsFile.exists();
    }

    private void onOpenOrReplaceClicked(ImportError error, View view) {
        if (error == ImportError.PACK_IS_EXIST) {
            // Re-running the import unpacks over the existing folder; isNewPack is then false, so
            // the personal pack count does not grow again.
            AnalyticsLogger.logEvent(this, "personal_pack_share_again_added");
            importPack(sharedZipFile, packsDir);
        } else {
            AnalyticsLogger.logEvent(this, "personal_pack_share_error");
            Intent demoIntent = new Intent(this, HomeActivity.class);
            startActivity(demoIntent);
            sharedZipFile.delete();
        }
    }

    private void onExitClicked(View view) {
        finish();
    }

    /**
     * Example: with base .../stickerpacks, entry "Pack/a.webp" resolves to
     * .../stickerpacks/Pack/a.webp and passes, while "../x" resolves to .../x and fails. Appending
     * the separator also rejects a sibling such as .../stickerpacks2/a, and an unreadable zip
     * counts as failing.
     */
    private boolean entriesStayInside(File zip, File baseDir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            String basePath = baseDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String targetPath = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void importPack(File importedPackZipFile, File fileWhereToExport) {
        if (!entriesStayInside(importedPackZipFile, fileWhereToExport)) {
            importedPackZipFile.delete();
            showImportError(ImportError.PACK_IS_NOT_VALID);
            return;
        }
        // Checked before unzipping, since afterwards the folder exists either way.
        boolean isNewPack = !new File(getFilesDir() + "/stickerpacks/" + packName).exists();
        ZipUtils.unzip(importedPackZipFile.getPath(), fileWhereToExport.getPath(), "");

        importedPackZipFile.delete();
        boolean isValidPack = hasPackMetadata(new File(getFilesDir() + "/stickerpacks/" + packName));
        if (isValidPack) {
            try {
                // Opening the editor and counting the pack happen only once loading succeeds; a
                // load failure shows the invalid-pack panel instead.
                pack = StickerPackLoader.loadPack(this, packName);
                AnalyticsLogger.logEvent(this, "personal_shared_pack_open");
                StickerMakerActivity.launchForPack(this, pack);
                if (isNewPack) {
                    AppPreferences.getInstance(this).incrementPersonalPackCount();
                }
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                showImportError(ImportError.PACK_IS_NOT_VALID);
            }
        } else {
            showImportError(ImportError.PACK_IS_NOT_VALID);
        }
    }

    /**
     * The button listeners capture importError, so the main button's action matches the message
     * shown; the exit button is made visible only for the existing-pack case.
     */
    public void showImportError(ImportError importError) {

        errorLayout.setVisibility(View.VISIBLE);
        if (importError == ImportError.PACK_IS_EXIST) {
            titleText.setText(getString(R.string.shared_file_already_present_title));
            messageText.setText(getString(R.string.shared_file_already_present));
            errorImage.setImageDrawable(this.getResources().getDrawable(R.drawable.box));
            exitButton.setVisibility(View.VISIBLE);
            okButton.setText(R.string.replace_pack);
        } else {
            titleText.setText(getString(R.string.shared_file_open_failed_title));
            messageText.setText(getString(R.string.shared_file_open_failed));
            errorImage.setImageDrawable(this.getResources().getDrawable(R.drawable.box_empty));
            okButton.setText(R.string.open_app);
        }

        okButton.setOnClickListener((view) -> onOpenOrReplaceClicked(importError, view));
        exitButton.setOnClickListener((view) -> onExitClicked(view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_shared_sticker);

        errorLayout = findViewById(R.id.personal_shared_error_layout);

        titleText = findViewById(R.id.text_shared_title);
        messageText = findViewById(R.id.text_shared);
        exitButton = findViewById(R.id.exit_shared);
        errorImage = findViewById(R.id.erorr_image);
        okButton = findViewById(R.id.ok_shared);


        final Intent intent = getIntent();

        // The views above are bound first because the import may call showImportError right away.
        if (intent != null && intent.getData() != null) {
            AnalyticsLogger.logEvent(this, "personal_shared_activity_opened");
            determineWhetherWeNeedToAddTheStickerPack(intent);
        }
    }

    private void determineWhetherWeNeedToAddTheStickerPack(Intent intent) {
        File importDir = new File(getFilesDir() + "/sharedpack/");
        if (!importDir.exists()) {
            importDir.mkdirs();
        }

        packsDir = new File(getFilesDir() + "/stickerpacks/");
        if (!packsDir.exists()) {
            packsDir.mkdirs();
        }

        sharedZipFile = new File(getFilesDir() + "/sharedpack/", "shared_pack.zip");
        ContentResolver contentResolver = getContentResolver();

        try {

            FileUtils.copyUriToFile(intent.getData(), sharedZipFile, contentResolver);

            // Only the first entry is read; an empty zip, or a copy or open failure, leaves
            // packName null and leads to the invalid-pack panel.
            ZipFile zipFile = new ZipFile(sharedZipFile.getAbsolutePath());
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            if (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                packName = "" + entry;
            }
            zipFile.close();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }


        if (packName != null) {
            // The pack name is the top-level folder of the first zip entry
            if (packName.indexOf("/") > 0) {
                // Example: "MyPack/contents.json" has "/" at index 6 and becomes "MyPack"; a name
                // without a slash is kept whole.
                packName = packName.substring(0, packName.indexOf("/"));
            }
            File file = new File(getFilesDir() + "/stickerpacks/", packName);
            // A new name is imported straight away; an existing one waits for the user to choose
            // replace.
            if (!file.exists()) {

                importPack(sharedZipFile, packsDir);
            } else {
                showImportError(ImportError.PACK_IS_EXIST);
            }
        } else {
            showImportError(ImportError.PACK_IS_NOT_VALID);
        }

    }

}
