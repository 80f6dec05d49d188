/*
 * Hosts the personal tabs in a ViewPager backed by PersonalPagerAdapter. It also offers two static
 * helpers used elsewhere: one picks a default pack name that is not yet taken, and one shows a
 * reward dialog with a premium purchase button. onCreateView wires the pager and tab strip before
 * populating pages, so the tabs take their titles from the adapter. onComplete jumps to the second
 * tab, the chats page.
 */
package com.example.samplestickerapp;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import base.BaseFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.example.samplestickerapp.helpers.SimpleAnimatorListener;
import com.google.android.material.tabs.TabLayout;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

import listeners.DialogDismissListener;

public class PersonalStickersFragment extends BaseFragment implements OnCompleteListener {

    private TabLayout tabLayout;
    PersonalPagerAdapter pagerAdapter;


    private ViewPager viewPager;

    @Override
    public void showStickerPack(String stickerPackId) {
        super.showStickerPack(stickerPackId);
        if (viewPager != null) {
            // Posted so the selection runs after the pager has laid out its pages; before
            // onCreateView the pager is null and only the base behaviour runs.
            viewPager.post(() -> selectPage(stickerPackId));
        }
    }

    private void selectPage(String stickerPackId) {
        NavigationUtils.selectPageByTitle(stickerPackId, viewPager);

    }

    /**
     * Collects the names of all non-null packs, then tries the plain default name and numbered
     * variants 1, 2, 3 and so on until one is not in the list. Example: if the plain name and
     * number 1 are taken, the loop stops at idNo 2. A null or empty list yields the plain name.
     */
    public static String generateUniquePackName(Resources res, ArrayList<StickerPack> personalPacks, boolean isAnimated) {
        ArrayList<String> allNames = new ArrayList<>();
        if (personalPacks != null)
            for (StickerPack p : personalPacks) {
                if (p != null)
                    allNames.add(p.name);
            }

        int idNo = 0;
        String addedName;
        if (isAnimated) {
            addedName = res.getString(R.string.default_anim_pack_name);
        } else {
            addedName = res.getString(R.string.default_sticker_pack_name);
        }
        while (allNames.contains(addedName)) {
            idNo++;
            if (isAnimated) {
                addedName = res.getString(R.string.default_anim_pack_name_numbered, idNo);
            } else {
                addedName = res.getString(R.string.default_sticker_pack_name_numbered, idNo);

            }
        }
        return addedName;
    }

    @Override
    public boolean handleBackPress() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new PersonalPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers both pages, so neither is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);


        // Runs after setupWithViewPager, whose observer refreshes the tabs from the adapter's
        // titles when populatePages notifies.
        pagerAdapter.populatePages();
        return view;
    }

    /**
     * The window is sized only after show(). listener.onDismissed runs on every dismissal, whether
     * from the close button, the timer after the success animation, or any other way the dialog
     * closes.
     */
    public static void showRewardDialog(Activity activity, DialogDismissListener listener) {
        AnalyticsLogger.logEvent(activity, "reward_dialog_shown");
        View dialogView = activity.getLayoutInflater().inflate(R.layout.alert_reward_ad, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();
        dialog.show();

        Window window = dialog.getWindow();

        LottieAnimationView animationView = dialogView.findViewById(R.id.animation_view);
        animationView.addAnimatorListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes the dialog 2000 ms after the success animation ends.
                new Handler().postDelayed(dialog::dismiss, 2000);
            }
        });

        // 90% of the screen width, e.g. 972 px on a 1080 px wide display.
        int dialogWindowWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(dialogWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView closeButton = dialogView.findViewById(R.id.closeButton);
        closeButton.setVisibility(View.VISIBLE);

        dialogView.findViewById(R.id.buyPremiumButton).setOnClickListener(v -> {
            AnalyticsLogger.logEvent(activity, "reward_dialog_buy_clicked");
            BillingHelper.launchPurchaseFlow(activity, (success, sku, purchases, errorMsg) -> {
                // Success is judged by the stored premium state rather than by the callback
                // arguments. The well-done view replaces the offer only if the dialog is still
                // showing.
                if (AppPreferences.getInstance(activity).isPremium()) {
                    AnalyticsLogger.logEvent(activity, "purchase_reward_dialog");
                    if (dialog.isShowing()) {
                        dialogView.findViewById(R.id.rewardAdDialog).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.welldone_layout).setVisibility(View.VISIBLE);
                        animationView.playAnimation();
                    }
                }
            }, null);
        });
        closeButton.setOnClickListener(v -> {
            AnalyticsLogger.logEvent(activity, "reward_dialog_close_clicked");
            dialog.dismiss();
        });
        dialog.setOnDismissListener(dialogInterface -> listener.onDismissed());
    }


    @Override
    public void onComplete() {
        viewPager.setCurrentItem(1, true);
    }
}
