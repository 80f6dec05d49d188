/*
 * Shows one store pack, passed in the launching intent as a serialized StickerPackDetail.
 * openPackDetails writes that extra and onCreate reads it back. onCreate then fills the text
 * fields and adds one square preview per image url, each loaded by Glide.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.stickify.stickermaker.R;

/**
 * A store pack's details: its name, publisher, sticker count and preview images.
 */
public class StickerPackDetailsActivity extends AppBaseActivity {
    private static final String EXTRA_PACK_DETAIL = "pack_detail";

    public static void openPackDetails(StickerPackDetail packDetail, Activity activity) {
        Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
        // The detail travels under EXTRA_PACK_DETAIL, the only key onCreate reads.
        intent.putExtra(EXTRA_PACK_DETAIL, packDetail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        StickerPackDetail packDetail = (StickerPackDetail) getIntent().getSerializableExtra(EXTRA_PACK_DETAIL);
        // onCreate expects the extra that openPackDetails sets; without it, packDetail is null at
        // this point.
        setTitle(packDetail.name);
        ((TextView) findViewById(R.id.pack_details_name)).setText(packDetail.name);
        ((TextView) findViewById(R.id.pack_details_publisher)).setText(packDetail.publisher);
        ((TextView) findViewById(R.id.pack_details_count)).setText(getResources().getQuantityString(
                R.plurals.pack_details_sticker_count, packDetail.stickersCount, packDetail.stickersCount));
        LinearLayout previews = findViewById(R.id.pack_details_previews);
        // The preview side in pixels, used for both width and height.
        int size = getResources().getDimensionPixelSize(R.dimen.pack_details_preview_size);
        // One view is added per url, with no cap, and an empty list adds none. Glide loads each
        // image asynchronously, so the views appear first and are filled in later.
        for (String url : packDetail.previewImages) {
            ImageView image = new ImageView(this);
            previews.addView(image, new ViewGroup.LayoutParams(size, size));
            Glide.with(this).load(url).into(image);
        }
    }
}
