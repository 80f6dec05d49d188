// Stand-in for com.theartofdev.edmodo.cropper.CustomCropVideoView (the app's fork of
// Android-Image-Cropper, not served): a crop window over a video, sized from a still frame of it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class CustomCropVideoView extends CropImageView {
    public CustomCropVideoView(Context context) {
        super(context);
    }

    public CustomCropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame that gives the crop window its size and shows under it. */
    public void setCropView(Bitmap frame) {
        setImageBitmap(frame);
    }
}
