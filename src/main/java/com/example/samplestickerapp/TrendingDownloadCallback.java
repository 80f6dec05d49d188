/*
 * Receives the download result for one trending sticker. On success it closes the progress dialog
 * and hands the sticker to the adapter's save prompt; on failure it closes the dialog and shows a
 * toast.
 */
package com.example.samplestickerapp;

import android.app.Dialog;
import android.widget.Toast;

import com.example.samplestickerapp.TrendingFragment.TrendingSticker;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

class TrendingDownloadCallback implements OnDownloadListener {

    final Dialog dialog;
    final TrendingSticker sticker;
    final TrendingPagerAdapter.TrendingStickersAdapter adapter;

    TrendingDownloadCallback(TrendingPagerAdapter.TrendingStickersAdapter adapter, Dialog dialog, TrendingSticker sticker) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.sticker = sticker;
    }

    @Override
    public void onDownloadComplete() {
        // Dismissed before the save prompt so the full-screen progress dialog does not cover the
        // sheet.
        dialog.dismiss();
        TrendingPagerAdapter.TrendingStickersAdapter.promptSavePack(adapter, sticker);
    }

    @Override
    public void onError(Error r) {
        dialog.dismiss();
        // Every download Error gets the same connectivity message; the error object is not
        // inspected.
        Toast.makeText(adapter.activity, "Please check your internet connection and try again", Toast.LENGTH_SHORT)
                .show();
    }
}
