package com.example.samplestickerapp.stickermaker.picker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.stickify.stickermaker.R;

public class VideoPickerFragment extends Fragment {

    private boolean isEditPack;

    /**
     * The framework uses this constructor when it re-creates the fragment, and isEditPack is then
     * false.
     */
    public VideoPickerFragment() {
    }

    public VideoPickerFragment(boolean isEditPack) {
        this.isEditPack = isEditPack;
    }

    private boolean hasReadPermission(String permission) {
        return ContextCompat
                .checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void onPickVideoClicked(View view) {
        if (hasReadPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The picker lets the user choose a video app; the picked video goes on to the
            // trimmer (request code 206), whose result comes back to the picker.
            ((CustomGligarPicker) getActivity()).openGalleryPicker();
        } else {
            requestReadPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Requests the read storage permission, also when a rationale could be shown for it.
     */
    private void requestReadPermission(String permission) {
        // Requested through the fragment with code 100, so the outcome is delivered to this
        // fragment.
        requestPermissions(new String[]{permission}, 100);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_video_picker, container, false);
        v.findViewById(R.id.videoPickButton).setOnClickListener(this::onPickVideoClicked);
        return v;
    }
}
