/*
 * Exercises the sheet that chooses a target pack for a new sticker, reached from two entry points.
 * The first test seeds a personal pack through the StickerMakerActivityTest helpers, opens the
 * trending tab, taps a sticker that is already downloaded, and saves it into that pack. The second
 * opens the editor on a converted GIF and checks which spinner row the sheet picks. Both register
 * the sticker content provider first so that packs can be written and read. The backend rule keeps
 * a log of requests, which the first test searches for the add-to-pack event.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.samplestickerapp.HomeActivity;
import com.example.samplestickerapp.StickerContentProvider;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerTabPagerAdapter;
import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.TrendingFragment;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.StickerMakerActivityTest;
import com.example.samplestickerapp.stickermaker.widgets.EditorToolBar;
import com.stickify.stickermaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 14: the save sheet, opened on a trending sticker, puts it into an existing personal pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerSaveBottomSheetTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void savingIntoAnExistingPackAddsTheSticker() throws Exception {
        // The provider is registered under the app's authority so that pack creation and loading
        // reach it.
        Robolectric.setupContentProvider(StickerContentProvider.class,
                "com.stickify.stickermaker.stickercontentprovider");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StickerMakerActivityTest.open(home, "p_saved01", true,
                StickerMakerActivityTest.sticker(home, "first.webp"));
        // Already downloaded: the tap opens the sheet at once.
        StickerMakerActivityTest.sticker(home, "happy_cat.webp");

        home.selectTab(StickerTabPagerAdapter.TabType.TAB_TRENDING);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof TrendingFragment) pager = page.getView().findViewById(R.id.viewpager);
        }
        // pager is reassigned inside the loop, so it cannot be captured by the lambda below; this
        // copy is effectively final.
        ViewPager trending = pager;
        TestSupport.waitFor("the trending tabs", () -> trending.getAdapter() != null);
        // instantiateItem returns the trending page at position 1 as a fragment; its grid must
        // show two stickers before one is tapped.
        View happy = ((Fragment) trending.getAdapter().instantiateItem(trending, 1)).getView();
        RecyclerView grid = happy.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the stickers", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        TestSupport.waitFor("the save sheet",
                () -> home.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);
        StickerSaveBottomSheet sheet = (StickerSaveBottomSheet)
                home.getSupportFragmentManager().findFragmentByTag("save_pack_fragment");

        Spinner spinner = sheet.getView().findViewById(R.id.spinnerSavePacksList);
        assertEquals("p_saved01", ((StickerPack) spinner.getItemAtPosition(0)).identifier);
        // Row 0 is the pack seeded above, and selecting it before Save makes it the target.
        spinner.setSelection(0);
        sheet.getView().findViewById(R.id.save).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        // The pack is checked after the started activity has been set up from the captured intent;
        // it must then hold the seeded sticker and the saved one.
        Robolectric.buildActivity(StickerMakerActivity.class, started).setup();
        assertEquals(2, StickerPackLoader.loadPack(home, "p_saved01").getRealStickers().size());
        // The log request is sent in the background, so the recorded requests are polled until one
        // starts with this path.
        TestSupport.waitFor("the add-to-pack log", () -> backend.server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /log?event_name=trending_add_to_pack")));
    }

    /** An animated sticker with only static packs: the sheet falls back to the new-pack row. */
    @Test
    public void animatedStickerWithOnlyStaticPacksFallsBackToANewPack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(StickerContentProvider.class,
                "com.stickify.stickermaker.stickercontentprovider");
        StickerMakerActivityTest.open(context, "p_static01", true,
                StickerMakerActivityTest.sticker(context, "first.webp"));
        EditImageActivity editor = EditImageActivityTest.openGif();
        ((EditorToolBar) editor.findViewById(R.id.toolbar)).getPrimaryButton().performClick();
        TestSupport.waitFor("the save sheet",
                () -> editor.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);
        StickerSaveBottomSheet sheet = (StickerSaveBottomSheet)
                editor.getSupportFragmentManager().findFragmentByTag("save_pack_fragment");
        // Idling after the sheet appears lets its spinner finish loading packs and select its
        // default row.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = sheet.getView().findViewById(R.id.spinnerSavePacksList);
        assertEquals("p_static01", ((StickerPack) spinner.getItemAtPosition(0)).identifier);
        // Position 1 follows the only pack, a static one, so the sheet did not select it for the
        // animated sticker.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertNull(spinner.getSelectedItem()); // the "create new sticker pack" row
    }
}
