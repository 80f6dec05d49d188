/*
 * Receives loaded items and supplies the Activity that background work needs.
 */
package com.example.samplestickerapp;

import android.app.Activity;

import java.util.List;

public interface TaskCallback {

    void onItemsLoaded(List result);

    Activity getActivity();
}
