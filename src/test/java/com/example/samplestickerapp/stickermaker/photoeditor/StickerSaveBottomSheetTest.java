package com.example.samplestickerapp.stickermaker.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.example.samplestickerapp.StickerContentProvider;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.StickerMakerActivityTest;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import source.StickerSourceType;

/** Job 14: the save sheet puts a pending sticker into an existing personal pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerSaveBottomSheetTest {

    @Test
    public void savingIntoAnExistingPackAddsTheSticker() throws Exception {
        Robolectric.setupContentProvider(StickerContentProvider.class,
                "com.stickify.stickermaker.stickercontentprovider");
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.setTheme(R.style.AppTheme);
        StickerMakerActivityTest.open(host, "p_saved01", true,
                StickerMakerActivityTest.sticker(host, "first.webp"));

        StickerRequest request = new StickerRequest.Builder()
                .setSourceType(StickerSourceType.STICKER_FROM_TRENDING).build();
        ArrayList<Uri> pending = new ArrayList<>();
        pending.add(StickerMakerActivityTest.sticker(host, "pending.webp"));
        request.setFinalStickerUris(pending);
        StickerSaveBottomSheet sheet = new StickerSaveBottomSheet(new StickerSaveBottomSheet.SaveSheetListener() {
            @Override public void newPackSelected() {
                StickerMakerActivity.launch(host, request);
            }

            @Override public void existingPackSelected(String pack) {
                StickerMakerActivity.launch(host, request);
            }
        }, false, null, request);
        sheet.show(host.getSupportFragmentManager(), "save");
        ShadowLooper.idleMainLooper();

        Spinner spinner = sheet.getView().findViewById(R.id.spinnerSavePacksList);
        assertEquals("p_saved01", ((StickerPack) spinner.getItemAtPosition(0)).identifier);
        spinner.setSelection(0);
        sheet.getView().findViewById(R.id.save).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(StickerMakerActivity.class, started).setup();
        assertEquals(2, StickerPackLoader.loadPack(host, "p_saved01").getRealStickers().size());
    }
}
