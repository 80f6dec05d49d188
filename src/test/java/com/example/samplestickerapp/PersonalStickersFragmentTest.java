package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.example.samplestickerapp.stickermaker.StickerMakerActivityTest;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 12: the personal tab lists the user's packs under "Your Packs" beside "From WhatsApp Chats". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalStickersFragmentTest {

    @Test
    public void yourPacksListsThePersonalPacksAndOpensOneInTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerMakerActivityTest.open(context, "p_tab001", true, StickerMakerActivityTest.sticker(context, "t.webp"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PersonalStickersFragment tab = new PersonalStickersFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Your Packs", pager.getAdapter().getPageTitle(0));
        assertEquals("From WhatsApp Chats", pager.getAdapter().getPageTitle(1));
        RecyclerView packs = tab.getView().findViewById(R.id.personal_list);
        packs.measure(0, 0);
        packs.layout(0, 0, 1080, 1920);
        assertEquals(1, packs.getAdapter().getItemCount());
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StickerMakerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
