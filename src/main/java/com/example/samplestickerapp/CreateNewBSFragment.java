package com.example.samplestickerapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bc.UnitValue;

import templates.ColorPickerAdapter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stickify.stickermaker.R;

import j0.l1_2;
import j0.x0_2;
import j0.z1_2;

import ja.burhanrashid52.photoeditor.a0_2;

import java.util.ArrayList;

public class CreateNewBSFragment extends Fragment {

    LinearLayout overlay;
    /**
     * This is set only when the attached context implements BottomSheetListener, and it is cleared
     * in onDetach.
     */
    CreateNewBSFragment.BottomSheetListener listener = null;

    public interface BottomSheetListener {
        void onSheetDismissed();
    }

    public static void openTemplateEditor(Activity context, a0_2 template) {
        new StickerRequest.Builder()
                .setAnimatedStickersOnly(false)
                .setTemplateModel(template)
                .startPickerActivity(context);
    }

    public static void openStickerCreator(Activity context, boolean isAnimated) {
        AnalyticsLogger.logEvent(context, isAnimated ? "create_animated_clicked" : "create_static_clicked");

        new StickerRequest.Builder()
                .setAnimatedStickersOnly(isAnimated)
                .startPickerActivity(context);
    }

    /**
     * Requires an attached listener and a created view, because listener and overlay are used
     * without checks.
     */
    private void hideOverlay() {
        listener.onSheetDismissed();
        overlay.setVisibility(View.GONE);
    }

    /**
     * The analytics event is logged first, then the editor opens and the sheet is hidden.
     */
    private UnitValue onTemplateClicked(a0_2 item) {
        AnalyticsLogger.logEventWithVariant(getContext(), "create_template_clicked", item.c.name());
        openTemplateEditor(s(), item);
        hideOverlay();
        return null;
    }

    private void onStaticCreateClicked(View view) {
        openStickerCreator(s(), false);
        hideOverlay();
    }

    private void onAnimatedCreateClicked(View view) {
        openStickerCreator(s(), true);
        hideOverlay();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CreateNewBSFragment.BottomSheetListener) {
            listener = (CreateNewBSFragment.BottomSheetListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.create_bottom_sheet_layout, container, false);
        View staticButton = (LinearLayout) view.findViewById(R.id.create_static_button);
        View animButton = (LinearLayout) view.findViewById(R.id.create_anim_button);

        overlay = (LinearLayout) view.findViewById(R.id.overlay);
        RecyclerView rvDecorations = (RecyclerView) view.findViewById(R.id.rvDecorations);

        overlay.setOnClickListener(view5 -> hideOverlay());
        // The template grid appears only when the remote flag enable_templates is true. Otherwise
        // the filter row and the list are both hidden.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_templates")) {
            String jsonString = FirebaseRemoteConfig.getInstance().getString("templates");
            Gson gson = new Gson();
            // Gson returns null for an empty string and throws JsonSyntaxException for malformed
            // JSON.
            ArrayList<a0_2> templateItemList = gson.fromJson(
                    jsonString,
                    new TypeToken<ArrayList<a0_2>>() {
                    }.getType()
            );
            ColorPickerAdapter adapter = new ColorPickerAdapter(templateItemList, item ->
                    onTemplateClicked((a0_2) item)
            );
            rvDecorations.setLayoutManager(new GridLayoutManager(s(), 3));
            rvDecorations.setAdapter(adapter);
        } else {
            view.findViewById(R.id.filterLayout).setVisibility(View.GONE);
            rvDecorations.setVisibility(View.GONE);
        }

        staticButton.setOnClickListener(view5 -> onStaticCreateClicked(view5));
        animButton.setOnClickListener(view5 -> onAnimatedCreateClicked(view5));

        l1_2.b(s().getWindow(), false);
        View linearLayout = view.findViewById(R.id.linearLayout);

        // Pad the content by the bottom system inset so it stays above the navigation bar.
        x0_2.r0(view, (v, insets) -> {
            // Only the bottom inset is applied, and the other paddings keep their values. The
            // insets are returned unconsumed so other views still receive them.
            b0.d_2 paddingNavigationBar = insets.f(z1_2.p_2.d());
            linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout
                    .getPaddingRight(), paddingNavigationBar.d);
            return insets;
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        listener = null;
    }

}
