/*
 * Shows a bottom sheet with camera, gallery and web options, each forwarding to the hosting
 * StickerMakerActivity; the host must be that activity or the cast fails. The web option is hidden
 * when the "enable_image_search" remote config flag is false. Its "new" stamp is hidden once the
 * user has tapped web search, a flag that onWebIconClicked stores in AppPreferences. Cancelling
 * the sheet sends a back press to the host.
 */
package com.example.samplestickerapp.stickermaker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.example.samplestickerapp.AppPreferences;
import com.stickify.stickermaker.R;

import java.util.Objects;

public class ImagePickerBSFragment extends BottomSheetDialogFragment {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.image_picker_bottom_sheet, container, false);

        LinearLayout webIcon = inflatedView.findViewById(R.id.webIcon);
        FrameLayout isNewWebIconStamp = inflatedView.findViewById(R.id.web_icon_new_stamp);
        // Once setWebSearchClicked has run, every later inflation hides the stamp.
        if(AppPreferences.getInstance(getContext()).isWebSearchClicked())
            isNewWebIconStamp.setVisibility(View.GONE);
        if(!FirebaseRemoteConfig.getInstance().getBoolean("enable_image_search")) {
            webIcon.setVisibility(View.GONE);
        }
        inflatedView.findViewById(R.id.camera_icon).setOnClickListener(view ->
                ((StickerMakerActivity) Objects.requireNonNull(getActivity())).captureImage());
        inflatedView.findViewById(R.id.galleryIcon).setOnClickListener(view ->
                ((StickerMakerActivity) Objects.requireNonNull(getActivity())).addImagesFromGallery());
        inflatedView.findViewById(R.id.webIcon).setOnClickListener(this::onWebIconClicked);

        return inflatedView;
    }


    /**
     * Dismissing by tapping outside or pressing back also backs out of the hosting activity, not
     * just the sheet.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((StickerMakerActivity) Objects.requireNonNull(getActivity())).onBackPressed();
    }

    /**
     * Records the tap before leaving, so the "new" stamp stays hidden on later openings.
     */
    private void onWebIconClicked(View view) {
        AppPreferences.getInstance(getContext()).setWebSearchClicked();
        ((StickerMakerActivity) Objects.requireNonNull(getActivity())).addImagesFromWeb();
    }


    @Keep
    public ImagePickerBSFragment() {
    }


}
