/*
 * Shows one drawable resource in a single-image layout, receiving the resource id through the
 * fragment arguments.
 */
package app.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.stickify.stickermaker.R;

public class BannerFragment extends Fragment {
    private int imageResId;

    /**
     * Use this factory rather than the constructor: onCreate reads the id from the arguments,
     * which are present only when set here, and arguments survive the fragment being recreated.
     */
    public static BannerFragment newInstance(int imageResId){
        BannerFragment bannerFragment = new BannerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image",imageResId);
        bannerFragment.setArguments(bundle);
        return bannerFragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "image" key gives 0, which onCreateView passes straight to setImageResource.
        imageResId = getArguments().getInt("image",0);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
     View v = inflater.inflate(R.layout.slider_fragment_layout,container,false);
        ImageView imageView = v.findViewById(R.id.imgMain);
        imageView.setImageResource(imageResId);

     return v;
    }


}
