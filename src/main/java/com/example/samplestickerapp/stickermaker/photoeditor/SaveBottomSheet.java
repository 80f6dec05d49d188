/*
 * Bottom sheet that lists the saved sticker packs of the same kind as the sticker, animated or
 * not, and hands the listener to the adapter that shows them. It can also show an auto-playing
 * preview of the sticker. A remote config flag picks which adapter constructor is used. Only the
 * newer constructor receives existingCount. The sheet's state lives only in fields set by the
 * constructors; none of it is stored in fragment arguments.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class SaveBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Passed to the pack adapter and also called when the bottom button is tapped.
     */
    SaveListener listener;
    PackListAdapter packAdapter;
    private boolean animated;
    private Uri stickerUri = null;
    /**
     * The preview is shown only when this is true and stickerUri is non-null.
     */
    private boolean showPreview = false;
    /**
     * Reaches the adapter only when the enable_new_homepage flag is on.
     */
    private int existingCount = 0;

    public SaveBottomSheet() {
    }

    public SaveBottomSheet(SaveListener listener, boolean animated) {
        this.listener = listener;
        this.animated = animated;
    }

    public SaveBottomSheet(SaveListener listener, boolean animated, Uri stickerUri, boolean showPreview, int existingCount) {
        this.listener = listener;
        this.stickerUri = stickerUri;
        this.showPreview = showPreview;
        this.animated = animated;
        this.existingCount = existingCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_bottom_sheet, container, false);

        RecyclerView packList = view.findViewById(R.id.save_pack_list);
        LinearLayout linearLayout = view.findViewById(R.id.bottom_sheet_button);

        // The animated flag picks the loader filter, so the list only offers packs of the matching
        // kind.
        ArrayList<StickerPack> packs = animated ?
                StickerPackLoader.loadPacks(getContext(), StickerPackLoader.StickerPackFilter.ANIMATED) :
                StickerPackLoader.loadPacks(getContext(), StickerPackLoader.StickerPackFilter.NON_ANIMATED);

        // Read each time the view is created. Firebase returns false for a key it has no value
        // for, which selects the older adapter.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_new_homepage")) {
            packAdapter = new PackListAdapter(packs, getContext(), listener, this::Y1, existingCount);
        } else {
            packAdapter = new PackListAdapter(packs, getContext(), listener, this::Y1);
        }


        SimpleDraweeView imageView = view.findViewById(R.id.sticker_preview);
        // Hidden first, so the preview area stays empty unless both preview conditions hold.
        imageView.setVisibility(View.GONE);

        if (showPreview && stickerUri != null) {
            imageView.setVisibility(View.VISIBLE);
            // Auto-play lets an animated sticker play its animation in the preview.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(stickerUri)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Adds the divider_rv drawable between pack rows.
        packList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_rv)));

        packList.setLayoutManager(linearLayoutManager);
        packList.setAdapter(packAdapter);

        linearLayout.setOnClickListener(this::onSaveClicked);

        return view;
    }

    /**
     * Calls Y1 first, then tells the listener that the sheet was dismissed.
     */
    private void onSaveClicked(View view) {
        Y1();
        listener.onDismissed();
    }

    /**
     * The adapter receives this listener along with the pack list. onDismissed is called after the
     * bottom button is tapped.
     */
    public interface SaveListener {
        void onPackChosen(String identifier);

        void onDismissed();
    }
}
