/*
 * Shows one banner image as a pager page. newInstance stores a drawable resource id in the
 * fragment's arguments under "image", onCreate copies it into imageResId, and onCreateView
 * inflates the slider layout and puts that drawable into its imgMain view.
 */
package com.example.samplestickerapp.stickermaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.stickify.stickermaker.R;

public class BannerFragment extends Fragment {

    private int imageResId;

    public static BannerFragment newInstance(int imageResId) {
        BannerFragment fragmentFirst = new BannerFragment();
        Bundle args = new Bundle();
        args.putInt("image", imageResId);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance, so the fragment must be built through it. A
        // missing key yields 0.
        imageResId = getArguments().getInt("image", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slider_fragment_layout, container, false);
        ImageView imgMain = (ImageView) view.findViewById(R.id.imgMain);
        imgMain.setImageResource(imageResId);

        return view;
    }
}
