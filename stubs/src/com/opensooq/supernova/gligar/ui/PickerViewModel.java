// Stand-in for Gligar's PickerViewModel (Gligar, not served; the app uses a fork that takes a media
// kind): the picker's arguments and shown images, kept across recreation in the SavedStateHandle.
package com.opensooq.supernova.gligar.ui;

import android.content.ContentResolver;
import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.opensooq.OpenSooq.ui.imagePicker.model.ImageItem;
import com.opensooq.OpenSooq.ui.imagePicker.model.MediaType;

import java.util.ArrayList;

/**
 * Keeps the picker's limit, camera flag, media kind and shown images for saveState to store; init
 * ignores its content resolver, so unlike Gligar's view model this one loads no gallery images
 * itself.
 */
public class PickerViewModel extends ViewModel {
    private static final String EXTRA_LIMIT = "limit";
    private static final String EXTRA_DISABLE_CAMERA = "disable_camera";
    private final SavedStateHandle savedStateHandle;
    private MediaType mediaType = MediaType.IMAGE;
    private ArrayList<ImageItem> saveStateImages = new ArrayList<>();
    private int limit;
    private boolean cameraDisabled = true;

    public PickerViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    public void init(ContentResolver contentResolver, MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void bindArguments(Bundle extras) {
        if (extras == null) return;
        limit = extras.getInt(EXTRA_LIMIT, 0);
        cameraDisabled = extras.getBoolean(EXTRA_DISABLE_CAMERA, false);
    }

    public ArrayList<ImageItem> getSaveStateImages() {
        return saveStateImages;
    }

    public void setSaveStateImages(ArrayList<ImageItem> images) {
        saveStateImages = images;
    }

    public void saveState() {
        savedStateHandle.set("images", saveStateImages);
        savedStateHandle.set("limit", limit);
        savedStateHandle.set("disable_camera", cameraDisabled);
        savedStateHandle.set("media_type", mediaType.name());
    }

    public void loadSaveState() {
        ArrayList<ImageItem> images = savedStateHandle.get("images");
        saveStateImages = images != null ? images : new ArrayList<>();
        Integer savedLimit = savedStateHandle.get("limit");
        limit = savedLimit != null ? savedLimit : 0;
        Boolean disabled = savedStateHandle.get("disable_camera");
        cameraDisabled = disabled != null && disabled;
    }
}
