package com.example.samplestickerapp;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snap helper for linear lists that lines the chosen item up with the list's start. Other layout
 * managers fall back to the superclass.
 */
public class PackSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Helpers are created once and cached. The layout manager passed on later calls is ignored.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Signed scroll amount: the view's decorated start minus the start padding. For example, 120 and 16 give 104. A
     * negative result scrolls backwards.
     */
    private int distanceFromStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    // Snaps to the first visible item, or to the next one when less than half of it is shown.
    // Nothing is snapped once the last item is fully visible.
    private View findSnapViewInLayout(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        View target = null;
        int firstChild = linearLayoutManager.findFirstVisibleItemPosition();
        boolean isLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        // NO_POSITION means there is no child to snap, so null leaves the list where it is.
        if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
            return null;
        }

        View firstChildView = layoutManager.findViewByPosition(firstChild);
        // Uses integer halving: with a measurement of 101 the threshold is 50, so a decorated end of
        // 50 keeps this item. The end must also be positive.
        if (helper.getDecoratedEnd(firstChildView) >= helper.getDecoratedMeasurement(firstChildView) / 2 && helper.getDecoratedEnd(firstChildView) > 0) {
            // Return previous view if it is more than half.
            target = firstChildView;
        } else {
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return null;
            }
            target = layoutManager.findViewByPosition(firstChild + 1);
        }

        return target;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] is the horizontal distance and out[1] the vertical one. An axis the manager
        // cannot scroll stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceFromStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceFromStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }

        // When the list scrolls horizontally the horizontal helper is used; otherwise the vertical one is.
        if (layoutManager.canScrollHorizontally()) {
            return findSnapViewInLayout(layoutManager, getHorizontalHelper(layoutManager));
        } else {
            return findSnapViewInLayout(layoutManager, getVerticalHelper(layoutManager));
        }
    }
}
