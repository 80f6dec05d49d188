/*
 * Receives a single shared image or video, loads it into a File in the background, then opens the
 * matching editor. onCreate rejects anything that is not an ACTION_SEND with an image/ or video/
 * MIME type. Otherwise it classifies the shared stream and starts SharedFileLoaderTask, which
 * calls back onFileShared or onFileLoadFailed. Both callbacks end by finishing this activity.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.stickify.stickermaker.R;

import java.io.File;

import media.SharedFileLoaderTask;
import source.StickerSourceType;
import media.VideoFileUtils;

public class SharedMediaActivity extends AppCompatActivity implements SharedFileLoaderTask.Callback {

    /**
     * Set in onCreate from the shared stream and read in onFileShared to choose the editor.
     */
    StickerSourceType sharedMediaType;
    private RelativeLayout loadingAnimation;
    private StickerRequest stickerRequestOptions;

    /**
     * Used by every rejection path; it ends the activity right after the toast.
     */
    private void showInvalidFileError() {
        Toast.makeText(this, "Please select a valid file", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The GIF and video editors both receive the request under the same extra key. In both, the
     * source Uri is parsed from the file's path string.
     */
    private void openGifCrop(File imageFile) {

        stickerRequestOptions.setSourceType(StickerSourceType.SHARED_GIF);
        stickerRequestOptions.setSourceFileUri(Uri.parse(imageFile.toString()));

        Intent intent = new Intent(this,
                GifCropActivity.class);
        intent.putExtra("sticker_request_options",
                stickerRequestOptions);
        startActivity(intent);
    }

    private void openVideoTrimmer(File file) {

        stickerRequestOptions.setSourceType(StickerSourceType.SHARED_VIDEO);
        stickerRequestOptions.setSourceFileUri(Uri.parse(file.toString()));

        Intent intent = new Intent(this,
                TrimmerActivity.class);
        intent.putExtra("sticker_request_options",
                stickerRequestOptions);
        // The trimmer reads the video's path from this extra.
        intent.putExtra(GifCropActivity.videoPathExtra, file.toString());
        startActivity(intent);
    }

    /**
     * The request is rebuilt for each loaded file from the detected media type, then narrowed to a
     * SHARED_ source type in each branch. The image branch uses Uri.fromFile, which yields a
     * file-scheme Uri, while the GIF and video branches parse the bare path. Any other type only
     * shows the toast, and finish() runs afterwards in every case.
     */
    @Override
    public void onFileShared(File imageFile) {
        loadingAnimation.setVisibility(View.GONE);
        stickerRequestOptions = new StickerRequest.Builder()
                .setSourceType(sharedMediaType)
                .build();
        AnalyticsLogger.logEventWithVariant(this, "shared_image_uri",
                imageFile.toString());

        switch (sharedMediaType) {
            case GIF:
                openGifCrop(imageFile);
                break;
            case VIDEO:
                openVideoTrimmer(imageFile);
                break;
            case IMAGE:
                stickerRequestOptions.setSourceType(StickerSourceType.SHARED_IMAGE);
                stickerRequestOptions.setSourceFileUri(Uri.fromFile(imageFile));
                NavigationUtils.openCropper(this, stickerRequestOptions);
                break;
            default:
                Toast.makeText(this, "Please select a valid file", Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    @Override
    public void onFileLoadFailed() {
        loadingAnimation.setVisibility(View.GONE);
        showInvalidFileError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);

        Intent bin = getIntent();

        if (!Intent.ACTION_SEND.equals(bin.getAction())) {
            showInvalidFileError();
            return;
        }

        if (bin.getType() == null) {
            showInvalidFileError();
            return;
        }

        // The null check above must run first because getType() can return null; only image and
        // video MIME types get past this point.
        if (!bin.getType().startsWith("image/") && !bin.getType().startsWith("video/")) {
            showInvalidFileError();
            return;
        }
        sharedMediaType = VideoFileUtils.getMediaType((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM), this);

        loadingAnimation = findViewById(R.id.loading_animation);
        // Loading stays visible until one of the task callbacks hides it.
        loadingAnimation.setVisibility(View.VISIBLE);
        new SharedFileLoaderTask(this,
                (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM), this).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunches only when the newly delivered intent lacks the "relaunch"
        // extra; the relaunched intent carries it set to true.
        if (!intent.getBooleanExtra("relaunch",
                false)) {
            // NEW_TASK together with CLEAR_TASK clears the current task, so the activity starts
            // again and onCreate handles the new share from the beginning.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("relaunch", true);
            startActivity(intent);
        }
    }
}
