package ja.burhanrashid52.photoeditor;

/**
 * Told by BrushDrawingView when a stroke starts and ends, and when a stroke is added to or taken
 * off the drawing.
 */
public interface BrushViewChangeListener {
    void onStartDrawing();

    void onStopDrawing();

    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);
}
