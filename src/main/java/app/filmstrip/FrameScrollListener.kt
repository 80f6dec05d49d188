/*
 * Turns scroll events from a RecyclerView of equal-width frames into callbacks. Each scroll step
 * reports a progress fraction, the first visible position and that view's left edge. State changes
 * report the start of a drag and the return to rest. The armed flag links these two so that one
 * drag is reported for each rest-to-rest cycle.
 */
package app.filmstrip

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FrameScrollListener(
    private val startOffset: Int,
    private val callback: ScrollCallback
) : RecyclerView.OnScrollListener() {

    /**
     * Cleared by the first drag and set again only on idle, so settling after a fling leaves it
     * cleared.
     */
    private var armed = true

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)

        val adapter = recyclerView.adapter ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleChild = recyclerView.getChildAt(0) ?: return

        // The width of child 0 is used for every frame, so this arithmetic assumes all frames have
        // equal widths.
        val frameWidth = firstVisibleChild.width
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = layoutManager
            .findViewByPosition(firstVisiblePosition) ?: return

        // Example: startOffset 40, frameWidth 100, position 3 and a left edge of -20 give 340 and
        // an offset of 360. With 10 items the total is 1000, so the fraction is 0.36.
        val frameStartPx = startOffset + (firstVisiblePosition * frameWidth)
        val offsetFromFrameStart = frameStartPx - firstVisibleView.left
        val totalStripWidth = frameWidth * adapter.itemCount

        callback.onScrollProgress(
            /* fraction = */ offsetFromFrameStart.toFloat() / totalStripWidth,
            /* position = */ firstVisiblePosition,
            /* offsetPx = */ firstVisibleView.left
        )
    }

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        super.onScrollStateChanged(recyclerView, newState)

        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // Report only the first drag until the list comes to rest
                if (armed) {
                    callback.onDragStart()
                    armed = false
                }
            }

            RecyclerView.SCROLL_STATE_IDLE -> {
                armed = true
                callback.onScrollIdle()
            }
        }
    }

    interface ScrollCallback {
        fun onScrollProgress(
            fraction: Float,
            position: Int,
            offsetPx: Int
        )

        fun onDragStart()
        fun onScrollIdle()
    }
}
