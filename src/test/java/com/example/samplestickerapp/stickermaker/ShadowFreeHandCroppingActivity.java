package com.example.samplestickerapp.stickermaker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the device's EGL query of the lasso screen (Robolectric loads no EGL library): no
 * config reports a pbuffer width, so the texture limit is the screen's own floor of 2048.
 * Registered in robolectric.properties, which also instruments FreeHandCroppingActivity.
 */
@Implements(FreeHandCroppingActivity.class)
public class ShadowFreeHandCroppingActivity extends ShadowActivity {
    @Implementation
    protected static int getMaxTextureSize() {
        return 2048;
    }
}
