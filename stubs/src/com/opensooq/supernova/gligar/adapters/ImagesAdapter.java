// Stand-in for Gligar's ImagesAdapter (Gligar, not served): only the list of shown images.
package com.opensooq.supernova.gligar.adapters;

import com.opensooq.OpenSooq.ui.imagePicker.model.ImageItem;

import java.util.ArrayList;

public class ImagesAdapter {
    private final ArrayList<ImageItem> images = new ArrayList<>();

    public ArrayList<ImageItem> getImages() {
        return images;
    }
}
