package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.example.samplestickerapp.helpers.StickerPackActions;
import com.whatsapp.WhatsAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: a pack goes to WhatsApp with ENABLE_STICKER_PACK, and WhatsApp's answer is read back. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void whatsAppAddsThePackOrRefusesItWithAValidationError() throws Exception {
        WhatsAppStandIn whatsApp = WhatsAppStandIn.install(app, false);
        StickerContentProviderTest.writePack(app, "cats", "Cats", false, "c1.webp", "c2.webp", "c3.webp");
        StickerContentProviderTest.writePack(app, "anim", "Anim", true, "a1.webp", "a2.webp", "a3.webp");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        StickerPack cats = StickerPackLoader.loadPack(app, "cats");
        assertFalse(new ItemDataBuilder(app, "cats").isAdded());
        StickerPackActions.addStickerPack(host, cats);
        assertNull(whatsApp.answerAddRequest(host));
        assertEquals(StickerPackActions.packAddedMessage,
                StickerPackActions.handleAddPackResult(host, 200, Activity.RESULT_OK, null, cats));
        assertTrue(new ItemDataBuilder(app, "cats").isAdded());

        StickerPack anim = StickerPackLoader.loadPack(app, "anim");
        StickerPackActions.addStickerPack(host, anim);
        String error = whatsApp.answerAddRequest(host);
        assertEquals(error, StickerPackActions.handleAddPackResult(host, 200, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", error), anim));
        assertFalse(new ItemDataBuilder(app, "anim").isAdded());
    }
}
