package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: deep links open the splash screen (?id=), the pack list (?q=) or go through Dynamic Links. */
@RunWith(RobolectricTestRunner.class)
public class StickerPackEntryActivityTest {

    private StickerPackEntryActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        StickerPackEntryActivity activity = Robolectric.buildActivity(StickerPackEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachLinkFormOpensItsScreen() {
        Intent splash = shadowOf(open("https://data.backend-host.example/pack?id=cats&q=dog")).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals("cats", splash.getStringExtra("sticker_pack_query"));

        Intent list = shadowOf(open("https://data.backend-host.example/search?q=dog")).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("dog", list.getStringExtra("sticker_pack_query"));
        assertEquals("deep_link_search", list.getStringExtra("search_intent_from"));

        String deepLink = Uri.encode("https://data.backend-host.example/pack?id=dogs");
        Intent dynamic = shadowOf(open("https://stickers.page.example/?link=" + deepLink + "&apn=com.stickify.stickermaker")).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), dynamic.getComponent().getClassName());
        assertEquals("dogs", dynamic.getStringExtra("sticker_pack_query"));

        StickerPackEntryActivity failed = open("https://stickers.page.example/short");
        assertTrue(failed.isFinishing());
        assertTrue(((TextView) failed.findViewById(R.id.sticker_pack_entry_error_message)).getText().toString().startsWith("Error: "));
    }
}
