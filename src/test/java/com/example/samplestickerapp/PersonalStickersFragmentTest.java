/*
 * Opens the home screen on its personal page, with one saved pack and a chat app's package
 * installed, then checks the pack list and the folder-grant flow. The flow runs from the
 * permission button to a confirmation dialog, then to a document-tree request that home starts for
 * a result. The result is delivered while home is paused, and resuming it must leave exactly one
 * persisted uri grant and hide the permission placeholder. The main looper is idled after each
 * step, so posted work such as loading packs or showing pages has run before views are read.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12: the home pager's personal page lists the user's packs under "Your Packs", and
 * "From WhatsApp Chats" keeps the folder grant that home receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalStickersFragmentTest {

    @Test
    public void personalPageListsThePacksAndKeepsTheWhatsAppFolderGrant() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerMakerActivityTest.open(context, "p_tab001", true, StickerMakerActivityTest.sticker(context, "t.webp"));
        // A bare PackageInfo with only a package name is enough for the package manager shadow to
        // report the app as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("tab_to_open_home_screen",
                        StickerTabPagerAdapter.TabType.TAB_PERSONAL)).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        PersonalStickersFragment tab = TestSupport.fragment(home, PersonalStickersFragment.class);

        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        assertEquals("Your Packs", pager.getAdapter().getPageTitle(0));
        assertEquals("From WhatsApp Chats", pager.getAdapter().getPageTitle(1));
        RecyclerView packs = tab.getView().findViewById(R.id.personal_list);
        // RecyclerView creates no view holders until it is measured and laid out; a 1080x1920
        // layout gives position 0 a holder to click.
        packs.measure(0, 0);
        packs.layout(0, 0, 1080, 1920);
        assertEquals(1, packs.getAdapter().getItemCount());
        // Tapping the only pack must open it in StickerMakerActivity.
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(StickerMakerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // "From WhatsApp Chats" -> Continue: home starts the folder picker and keeps what it grants.
        pager.setCurrentItem(1, false);
        // Switching to page 1 without animation, then idling, shows that page's permission button
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        tab.getView().findViewById(R.id.btnGivePermission).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder picker is started for a result, and its intent must be
        // ACTION_OPEN_DOCUMENT_TREE.
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());
        // The result is delivered while home is paused and applied on resume, in the same order as
        // when a user returns from the picker.
        controller.pause();
        // The returned data is a tree uri from the external-storage documents authority, pointing
        // at the chat app's stickers media folder.
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents",
                        "primary:Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers")));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one persisted grant shows that home kept the permission for the returned tree,
        // and the placeholder asking for it is gone.
        assertEquals(1, home.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.place_holder_give_permission).getVisibility());
    }
}
