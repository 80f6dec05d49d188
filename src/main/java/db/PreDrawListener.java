package db;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A pre-draw listener that holds its view weakly and hands it to onPreDraw(view); once the view is
 * gone, drawing just goes on.
 */
public abstract class PreDrawListener<T extends View> implements ViewTreeObserver.OnPreDrawListener {
    private final WeakReference<T> view;

    public PreDrawListener(T view) {
        this.view = new WeakReference<>(view);
    }

    public abstract boolean onPreDraw(T view);

    @Override
    public boolean onPreDraw() {
        T target = view.get();
        return target == null || onPreDraw(target);
    }
}
