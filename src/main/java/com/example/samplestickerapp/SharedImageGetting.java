package com.example.samplestickerapp;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.stickify.stickermaker.R;

import java.io.File;
import java.util.ArrayList;

import ja.burhanrashid52.photoeditor.PhotoEditorImpl;
import source.StickerSourceType;

/**
 * Receives a shared image, copies it into app storage as a 512x512 WebP sticker, then lets the
 * user add it to an existing personal pack or start a new pack.
 */
public class SharedImageGetting extends AppCompatActivity {
    private ArrayList<StickerPack> personalPacks;
    private PersonalPacksAdapter personalPacksAdapter;
    private Button newStickerPackButton;

    private File sharedImageFile;
    private File sharedStickerFile;
    private File sharedPackDir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_image_getting);
        getSupportActionBar().setTitle("Choose a sticker pack");

        // Get the shared image from the intent's clip data
        Intent intent = getIntent();

        // Without clip data there is nothing to copy, so an error is shown and the screen closes.
        if (intent != null && intent.getClipData() != null) {
            // If the clip data holds no items, this stays null when passed to the copier.
            Uri imageUri = null;
            ClipData clipData = intent.getClipData();

            // Only the last shared item is used
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                imageUri = item.getUri();
            }
            sharedPackDir = new File(getFilesDir() + "/sharedpack/");
            if (!sharedPackDir.exists()) {
                sharedPackDir.mkdirs();
            }
            // The file name is fixed, so each new share overwrites the previous copy.
            sharedImageFile = new File(sharedPackDir, "stickify.jpg");
            sharedStickerFile = new File(sharedPackDir, "stickify.webp");

            // Copy the shared image into app storage, then write it as a sticker the way the
            // editor does (padded to 512x512, WebP under 100 KB)
            ContentResolver cr = getContentResolver();
            try {
                FileUtils.copyUriToFile(imageUri, sharedImageFile, cr);
                PhotoEditorImpl.saveAsWebp(PhotoEditorImpl.padToSquare(
                        BitmapFactory.decodeFile(sharedImageFile.getPath())), sharedStickerFile);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SharedImageGetting.this, getString(R.string.shared_image_error), Toast.LENGTH_SHORT).show();
                finish();
            }

            // Both the pack list and the sticker maker get this URI for the app's own sticker, not
            // the sender's URI.
            Uri newImageUri = Uri.fromFile(sharedStickerFile);

            RecyclerView recyclerView = findViewById(R.id.personal_list);
            personalPacks = StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL);
            personalPacksAdapter = new PersonalPacksAdapter(this, personalPacks, R.layout.shared_personal_packs_list_item, newImageUri);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            recyclerView.setAdapter(personalPacksAdapter);
            recyclerView.setLayoutManager(linearLayoutManager);

            newStickerPackButton = findViewById(R.id.new_sticker_pack);
            newStickerPackButton.setOnClickListener(view -> SharedImageGetting.this.openStickerMaker(newImageUri, view));

        } else {
            Toast.makeText(this, getString(R.string.shared_image_error), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Finishing after the launch keeps this chooser off the back stack.
     */
    private void openStickerMaker(Uri uri, View view) {
        StickerRequest request = new StickerRequest.Builder()
                .setStickerPackIdentifier(StickerMakerActivity.generateFileId())
                .setSourceType(StickerSourceType.SHARED_IMAGE)
                .build();
        request.setNewPack(true);
        request.setFinalStickerUri(uri);
        StickerMakerActivity.launch(this, request);
        finish();
    }
}
