/*
 * Stand-in for the Tenor Android core library's ListRVAdapter (the .aar is not served): a
 * RecyclerView adapter over a list, holding its screen weakly.
 */
package com.tenor.android.core.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.tenor.android.core.view.IBaseView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public abstract class ListRVAdapter<CTX extends IBaseView, T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface IThreadSafeConditions<T> {
        boolean removeIf(T item);

        void onItemsRemoved(Stack<Integer> positions);
    }

    private final WeakReference<CTX> ref;
    private final List<T> list = new ArrayList<>();

    public ListRVAdapter(CTX ctx) {
        ref = new WeakReference<>(ctx);
    }

    public CTX getRef() {
        return ref.get();
    }

    public List<T> getList() {
        return list;
    }

    public void clearList() {
        list.clear();
    }

    public abstract void insert(List<T> list, boolean isAppend);

    /** Removes every item the conditions pick, then tells them the removed positions. */
    public synchronized void threadSafeRemove(IThreadSafeConditions<T> conditions) {
        Stack<Integer> positions = new Stack<>();
        int position = 0;
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); position++) {
            if (conditions.removeIf(iterator.next())) {
                iterator.remove();
                positions.push(position);
            }
        }
        conditions.onItemsRemoved(positions);
    }
}
