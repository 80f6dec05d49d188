/*
 * Checks the three content tabs of the home screen: categories, search and trending. Each test
 * builds HomeActivity, selects a tab, finds its fragment with TestSupport.fragment and waits for
 * server data to render. Each test checks both what is shown and the request lines the rule's
 * server logged, so a change to query parameters such as source=home or source=search fails here
 * even when the screen looks right. Pages of the nested ViewPagers are reached through
 * instantiateItem, which returns the fragment for that position.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.PacksEndpoints;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.stickify.stickermaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Jobs 3 to 5: the home tabs (categories, search, trending) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    // Job 3: the home tab's categories (GET /search_suggestions/v2), each a pack list from /explore?q=.
    @Test
    public void categoryTabsListTheirPacks() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeTabCategoriesFragment categories = TestSupport.fragment(home, HomeTabCategoriesFragment.class);
        View root = categories.getView();
        ViewPager pager = root.findViewById(R.id.viewpager);
        // The category pager is filled only after the suggestions response arrives; three pages
        // are "Home" plus the categories from that response.
        TestSupport.waitFor("the category tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Cats", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.sliding_tabs).getVisibility());

        // Passing false jumps without animation, so page 1's fragment becomes current at once and
        // starts its /explore request.
        pager.setCurrentItem(1, false);
        TestSupport.waitFor("the cat packs", () -> TestSupport.visibleTexts(pager).contains("Cat Moods"));
        View catsPage = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        List<String> texts = TestSupport.visibleTexts(catsPage);
        assertTrue(texts.contains("Cat Faces"));
        // The Cats page must list only packs for q=cat: "Cat Faces" is shown and the dog pack "Dog
        // Days" is not.
        assertFalse(texts.contains("Dog Days"));
        assertTrue(backend.server.requests().contains("GET /explore?q=cat&source=home"));
    }

    // Job 4: the search tab's suggestions (GET /search_suggestions); a suggestion runs the search, back clears it.
    @Test
    public void suggestionRunsThePackAndGifSearch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectTab(StickerTabPagerAdapter.TabType.TAB_SEARCH);
        SearchFragment search = TestSupport.fragment(home, SearchFragment.class);
        View root = search.getView();
        RecyclerView suggestions = root.findViewById(R.id.recycler_view);
        TestSupport.waitFor("the suggestions", () -> TestSupport.visibleTexts(suggestions).contains("dog"));
        // Exactly three suggestions are expected, counted from the adapter rather than from the
        // laid-out children.
        assertEquals(3, suggestions.getAdapter().getItemCount());

        // The row is found by its text, not its index; if no row shows "dog", dog stays null and
        // the click throws.
        View dog = null;
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View row = suggestions.getChildAt(i);
            if (TestSupport.visibleTexts(row).contains("dog")) dog = row;
        }
        dog.performClick();
        // Clicking a suggestion shows the result container with two pages, packs first and GIF
        // second, and requests packs with source=search.
        assertEquals(View.VISIBLE, root.findViewById(R.id.llSearchResultContainer).getVisibility());
        ViewPager results = root.findViewById(R.id.viewpager);
        assertEquals("Sticker Packs", results.getAdapter().getPageTitle(0));
        assertEquals("GIF", results.getAdapter().getPageTitle(1));
        TestSupport.waitFor("the dog packs", () -> TestSupport.visibleTexts(results).contains("Dog Party"));
        List<String> texts = TestSupport.visibleTexts(((Fragment) results.getAdapter().instantiateItem(results, 0)).getView());
        assertTrue(texts.contains("Dog Days"));
        assertFalse(texts.contains("Cat Faces"));
        assertTrue(backend.server.requests().contains("GET /explore?q=dog&source=search"));

        ((SearchView) home.findViewById(R.id.searchView)).setQuery("zebra", true);
        // Submitting "zebra" yields no packs, so the results pager is expected to move to the GIF
        // page, index 1.
        TestSupport.waitFor("no packs: the GIF results", () -> results.getCurrentItem() == 1);
        // Back goes to the page first: it clears the results instead of asking to exit.
        home.onBackPressed();
        // A single back press must hide the result container; the test does not expect an exit
        // dialog here.
        assertEquals(View.GONE, root.findViewById(R.id.llSearchResultContainer).getVisibility());
    }

    // Job 5: trending stickers (GET /trending_stickers); a tap downloads one and offers to save it,
    // and a favourite is logged (GET /log).
    @Test
    public void tappedStickerIsDownloadedAndOfferedToAPack() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectTab(StickerTabPagerAdapter.TabType.TAB_TRENDING);
        TrendingFragment trending = TestSupport.fragment(home, TrendingFragment.class);
        ViewPager pager = trending.getView().findViewById(R.id.viewpager);
        TestSupport.waitFor("the trending tabs", () -> pager.getAdapter() != null);
        // Trending has four pages: the favourites page first, then the categories, and it opens on
        // page 1 ("Happy") rather than on favourites.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.favourite_tab_title), pager.getAdapter().getPageTitle(0));
        assertEquals("Happy", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());

        View happy = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        RecyclerView grid = happy.findViewById(R.id.recycler_view);
        // The grid must hold exactly two laid-out stickers before a tap is made.
        TestSupport.waitFor("the stickers", () -> grid.getChildCount() == 2);
        // The tap downloads the sticker into the cache directory and opens the sheet tagged
        // "save_pack_fragment"; File.length() returns 0 for a missing file, so the check proves
        // that bytes were written.
        grid.getChildAt(0).performClick();
        TestSupport.waitFor("the save sheet",
                () -> home.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") != null);
        File cached = new File(home.getCacheDir(), "happy_cat.webp");
        assertTrue(cached.length() > 0);
        assertTrue(backend.server.requests().contains("GET /stickers/happy_cat.webp"));

        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("save_pack_fragment");
        // Saving from the sheet must hand the sticker to StickerMakerActivity.
        sheet.getView().findViewById(R.id.save).performClick();
        Intent maker = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerMakerActivity.class.getName(), maker.getComponent().getClassName());

        // The favourite icon of the second sticker logs an event over HTTP in the background, so
        // the test waits for "trending_add_to_favorite happy_dog" in the server's event list.
        grid.getChildAt(1).findViewById(R.id.rlFavouriteIconParent).performClick();
        TestSupport.waitFor("the favourite's event",
                () -> PacksEndpoints.events(backend.server).contains("trending_add_to_favorite happy_dog"));
    }
}
