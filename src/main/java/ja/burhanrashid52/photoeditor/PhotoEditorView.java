package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The editing surface: the source image, a second image view for animated sources, the container
 * of the added text, emoji and image views, and the brush layer on top.
 */
public class PhotoEditorView extends RelativeLayout {

    public interface EventsListener {
        void onTouched();
    }

    public ImageView source;
    /**
     * Shows an animated (GIF or WebP) source, which Glide loads into it.
     */
    public ImageView animatedSource;
    private final RelativeLayout addedSubViews;
    private final BrushDrawingView brushDrawingView;
    private EventsListener eventsListener;
    boolean moveEnabled = true;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        animatedSource = new ImageView(context);
        animatedSource.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(animatedSource, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addedSubViews = new RelativeLayout(context);
        addView(addedSubViews, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        brushDrawingView = new BrushDrawingView(context);
        addView(brushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public RelativeLayout getAddedSubViews() {
        return addedSubViews;
    }

    public void setEventsListener(EventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    /**
     * Whether the added views may be dragged, scaled and rotated.
     */
    public void setMoveLock(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    /**
     * Draws the whole editor into a bitmap of its size; a view not laid out yet gives null.
     */
    public void requestBitmap(BitmapCallback callback) {
        if (getWidth() == 0 || getHeight() == 0) {
            callback.onBitmapReady(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onBitmapReady(bitmap);
    }

    /**
     * Reached by touches that no added view took: a touch on the background.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && eventsListener != null) {
            eventsListener.onTouched();
        }
        return super.onTouchEvent(event);
    }
}
