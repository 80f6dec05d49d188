// Stand-in for Gligar's ImageItem (Gligar, not served): one gallery entry and its selection order.
package com.opensooq.OpenSooq.ui.imagePicker.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imagePath;
    public int selected;

    public ImageItem(String imagePath, int selected) {
        this.imagePath = imagePath;
        this.selected = selected;
    }
}
