package com.example.samplestickerapp.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Utility class for handling window insets across the app.
 * Provides reusable methods for applying status bar and navigation bar insets to views.
 */
public abstract class InsetsUtils {
    
    /**
     * Lets the activity's content draw behind the system bars.
     *
     * @param activity The activity to configure
     */
    public static void setLightStatusBar(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
    
    /**
     * Apply insets to views by adjusting margins and padding.
     *
     * @param activity The activity containing the views
     * @param rootViewId The root view ID to apply background color
     * @param topViewId The view ID for top margin (e.g., toolbar), or 0 if not needed
     * @param bottomViewId The view ID for bottom padding (e.g., recyclerview), or 0 if not needed
     */
    public static void applyInsetsToViews(Activity activity, int rootViewId, int topViewId, int bottomViewId) {
        View rootView = activity.findViewById(rootViewId);
        if (rootView == null) return;
        
        rootView.setBackgroundColor(Color.WHITE);
        
        // Margins and padding are set rather than added, so repeated inset dispatches do not build
        // up. Views are looked up again on each dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            
            // An id of 0 means this side is left alone.
            if (topViewId != 0) {
                View topView = activity.findViewById(topViewId);
                if (topView != null) {
                    setTopMargin(topView, systemBars.top);
                }
            }
            
            if (bottomViewId != 0) {
                View bottomView = activity.findViewById(bottomViewId);
                if (bottomView != null) {
                    setBottomPadding(bottomView, systemBars.bottom);
                }
            }
            
            // Consuming the insets stops them reaching child views, so children do not pad for the
            // system bars again.
            return WindowInsetsCompat.CONSUMED;
        });
    }
    
    /**
     * Apply top inset to a view by adding top margin.
     *
     * @param activity The activity containing the views
     * @param rootViewId The root view ID to apply background color
     * @param topViewId The view ID to apply top margin (e.g., toolbar)
     */
    public static void applyTopInsets(Activity activity, int rootViewId, int topViewId) {
        applyInsetsToViews(activity, rootViewId, topViewId, 0);
    }
    
    /**
     * Helper method to apply bottom padding to a view.
     *
     * @param view The view to apply bottom padding
     * @param bottomPadding The bottom padding in pixels
     */
    public static void setBottomPadding(View view, int bottomPadding) {
        // Replaces the view's own bottom padding instead of adding to it. The other three sides
        // are kept.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), 
                       view.getPaddingRight(), bottomPadding);
    }
    
    /**
     * Helper method to set top margin on a view.
     *
     * @param view The view to set top margin
     * @param topMargin The top margin in pixels
     */
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params have no margins are left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.topMargin = topMargin;
            view.setLayoutParams(marginParams);
        }
    }
}
