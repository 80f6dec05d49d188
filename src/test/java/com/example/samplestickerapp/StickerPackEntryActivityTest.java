/*
 * Opens StickerPackEntryActivity with an ACTION_VIEW intent for each link form and reads the
 * activity it starts next, with the backend rule answering any requests. A pack link goes to
 * SplashScreen; its extras are then handed to HomeActivity to check that the feed's first row is
 * that pack. A search link goes to StickerPackListActivity, and a link carrying a link= parameter
 * is unwrapped to the pack link inside it. A short link that cannot be resolved leaves the
 * activity finishing with an error message.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: deep links open the splash screen (?id=, whose home feed shows that pack first), the pack
 * list (?q=) or go through Dynamic Links.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPackEntryActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    private StickerPackEntryActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        StickerPackEntryActivity activity = Robolectric.buildActivity(StickerPackEntryActivity.class, intent).setup().get();
        // Routing finishes on posted main-thread work, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachLinkFormOpensItsScreen() throws Exception {
        // This link has both id and q, and id wins: the extra is "dog_party", not "dog".
        Intent splash = shadowOf(open("https://data.backend-host.example/pack?id=dog_party&q=dog")).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals("dog_party", splash.getStringExtra("sticker_pack_query"));
        // putExtras copies the splash intent's extras onto a new intent, so HomeActivity gets the
        // query without SplashScreen ever running.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtras(splash)).setup().get();
        RecyclerView feed = home.findViewById(R.id.generic_list_view);
        // The feed is filled from the backend asynchronously, so waitFor idles the looper until a
        // row exists.
        TestSupport.waitFor("the feed", () -> feed.getChildCount() > 0);
        assertTrue(TestSupport.visibleTexts(feed.getChildAt(0)).contains("Dog Party"));

        Intent list = shadowOf(open("https://data.backend-host.example/search?q=dog")).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("dog", list.getStringExtra("sticker_pack_query"));
        assertEquals("deep_link_search", list.getStringExtra("search_intent_from"));

        // The inner link is encoded so its own ? and = stay inside the value of the link
        // parameter.
        String deepLink = Uri.encode("https://data.backend-host.example/pack?id=dogs");
        Intent dynamic = shadowOf(open("https://stickers.page.example/?link=" + deepLink + "&apn=com.stickify.stickermaker")).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), dynamic.getComponent().getClassName());
        assertEquals("dogs", dynamic.getStringExtra("sticker_pack_query"));

        // This short link has no link parameter, so no screen is started; the activity shows an
        // "Error: " message and finishes.
        StickerPackEntryActivity failed = open("https://stickers.page.example/short");
        assertTrue(failed.isFinishing());
        assertTrue(((TextView) failed.findViewById(R.id.sticker_pack_entry_error_message)).getText().toString().startsWith("Error: "));
    }
}
