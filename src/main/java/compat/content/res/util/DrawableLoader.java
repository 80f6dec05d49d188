package compat.content.res.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads theme drawables (vectors included); no resource (0) gives null. */
public class DrawableLoader {

    public static Drawable loadDrawable(Context context, int resId) {
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }
}
