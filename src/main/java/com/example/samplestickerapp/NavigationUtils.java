/*
 * Static navigation helpers for activities. finishWithSuccess ends an activity with result code
 * 1221. handleCropResult checks a result that comes back under request code 2112, and when it
 * carries 1221 it finishes the calling activity with 1221 as well. openCropper picks a crop screen
 * based on the request's source, and selectPageByTitle switches a ViewPager to the page with a
 * given title.
 */
package com.example.samplestickerapp;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.example.samplestickerapp.stickermaker.CustomCropActivity;
import com.example.samplestickerapp.stickermaker.FreeHandCroppingActivity;

public abstract class NavigationUtils {

    public static void finishWithSuccess(Activity activity) {

        activity.setResult(1221);
        activity.finish();
    }

    public static void handleCropResult(Activity activity, int requestCode, int resultCode) {

        if (requestCode == 2112) {

            if (resultCode == 1221) {

                finishWithSuccess(activity);
            }
        }
    }

    public static void openCropper(Activity activity, StickerRequest stickerRequest) {

        // An image source opens the freehand cropper with its file Uri; any other source opens
        // CustomCropActivity with just the request.
        if (stickerRequest.isImageSource()) {

            FreeHandCroppingActivity.startCropActivity(activity, stickerRequest, stickerRequest.getSourceFileUri());
        } else {
            CustomCropActivity.startCropActivity(activity, stickerRequest);

        }
    }

    public static void selectPageByTitle(String pageTitle, ViewPager viewPager) {

        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }

        // The loop does not stop at a match, so when several pages share a title, the last
        // matching page ends up selected.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {

            if (viewPager.getAdapter().getPageTitle(i).equals(pageTitle))
                viewPager.setCurrentItem(i, true);
        }
    }
}
