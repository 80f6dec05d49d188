// Stand-in for idv.luchafang.videotrimmer.VideoTrimmerView (video trimmer view library, not
// served): holds the video and the window limits, and reports the selected range to its listener.
// The frame strip is not drawn; show() selects the first window (up to the maximum duration).
package idv.luchafang.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class VideoTrimmerView extends FrameLayout {
    public interface OnSelectedRangeChangedListener {
        void onSelectRangeStart();

        void onSelectRange(long startMillis, long endMillis);

        void onSelectRangeEnd(long startMillis, long endMillis);
    }

    private File video;
    private long maxDuration = Long.MAX_VALUE;
    private long minDuration;
    private int frameCountInWindow = 10;
    private float extraDragSpace;
    private OnSelectedRangeChangedListener listener;

    public VideoTrimmerView(Context context) {
        super(context);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTrimmerView setVideo(File video) {
        this.video = video;
        return this;
    }

    public VideoTrimmerView setMaxDuration(long millis) {
        maxDuration = millis;
        return this;
    }

    public VideoTrimmerView setMinDuration(long millis) {
        minDuration = millis;
        return this;
    }

    public VideoTrimmerView setFrameCountInWindow(int count) {
        frameCountInWindow = count;
        return this;
    }

    public VideoTrimmerView setExtraDragSpace(float space) {
        extraDragSpace = space;
        return this;
    }

    public VideoTrimmerView setOnSelectedRangeChangedListener(OnSelectedRangeChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Selects the first window of the video: from 0 to the shorter of its length and the maximum. */
    public void show() {
        long length = maxDuration;
        if (video != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) length = Math.min(length, Long.parseLong(duration));
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        selectRange(0, length == Long.MAX_VALUE ? minDuration : length);
    }

    /** Selects start..end, kept between the minimum and maximum durations. */
    private void selectRange(long startMillis, long endMillis) {
        long end = Math.max(endMillis, startMillis + minDuration);
        end = Math.min(end, startMillis + maxDuration);
        if (listener == null) return;
        listener.onSelectRangeStart();
        listener.onSelectRange(startMillis, end);
        listener.onSelectRangeEnd(startMillis, end);
    }
}
