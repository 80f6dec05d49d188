/*
 * Adds a gap of spacing pixels before the first item and after the last item of a RecyclerView,
 * and paints the gaps in one solid colour. getItemOffsets reserves this space during layout.
 * onDraw works only with a LinearLayoutManager and fills a rectangle beside the first and the last
 * visible child, between the parent's top and bottom padding.
 */
package app.filmstrip

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
    private val spacing: Int,
    private val color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        // The qualified label is needed because a bare color inside apply would resolve to the
        // Paint's own color property.
        this.color = this@SpacingDecoration.color
        isAntiAlias = true
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)

        // A when stops at its first match, so with a single item only the left gap is added:
        // position 0 also equals itemCount - 1 but takes the first branch.
        when (position) {
            0 -> outRect.left = spacing
            adapter.itemCount - 1 -> outRect.right = spacing
        }
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)

        val layoutManager = parent.layoutManager
        if (layoutManager !is LinearLayoutManager) return

        drawLeadingSpace(canvas, parent, layoutManager)
        drawTrailingSpace(canvas, parent, layoutManager)
    }

    private fun drawLeadingSpace(
        canvas: Canvas,
        parent: RecyclerView,
        layoutManager: LinearLayoutManager
    ) {
        val firstVisibleView = layoutManager.findViewByPosition(
            layoutManager.findFirstVisibleItemPosition()
        ) ?: return

        // The rectangle covers the spacing pixels just left of the first visible view, whichever
        // adapter position that view holds.
        drawSpacingRect(
            canvas = canvas,
            parent = parent,
            left = (firstVisibleView.left - spacing).toFloat(),
            right = firstVisibleView.left.toFloat()
        )
    }

    private fun drawTrailingSpace(
        canvas: Canvas,
        parent: RecyclerView,
        layoutManager: LinearLayoutManager
    ) {
        val lastVisibleView = layoutManager.findViewByPosition(
            layoutManager.findLastVisibleItemPosition()
        ) ?: return

        drawSpacingRect(
            canvas = canvas,
            parent = parent,
            left = lastVisibleView.right.toFloat(),
            right = (lastVisibleView.right + spacing).toFloat()
        )
    }

    private fun drawSpacingRect(
        canvas: Canvas,
        parent: RecyclerView,
        left: Float,
        right: Float
    ) {
        // A spacing of zero or less gives an empty or inverted rectangle, which is skipped.
        if (right <= left) return

        canvas.drawRect(
            left,
            parent.paddingTop.toFloat(),
            right,
            parent.height.toFloat() - parent.paddingBottom,
            paint
        )
    }
}
