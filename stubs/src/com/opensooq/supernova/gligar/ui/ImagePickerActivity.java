// Stand-in for com.opensooq.supernova.gligar.ui.ImagePickerActivity (Gligar image picker, not
// served; the app uses a fork): only its companion's list of the storage permissions to ask for.
package com.opensooq.supernova.gligar.ui;

import android.Manifest;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class ImagePickerActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** The media permissions of Android 13+, else the storage read permission. */
        public String[] getPermissions() {
            if (Build.VERSION.SDK_INT >= 33) {
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            }
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }
}
