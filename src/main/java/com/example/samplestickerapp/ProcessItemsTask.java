/*
 * AsyncTask that, on a background thread, sets the whitelisted flag on each non-null pack in the
 * first list it receives, using ItemDataBuilder with the callback's activity. It then hands the
 * same list to the callback on the main thread. The callback is held through a WeakReference, so
 * the task does not keep it alive. If the callback has been collected, the packs come back
 * unchanged and no result is delivered.
 */
package com.example.samplestickerapp;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProcessItemsTask extends AsyncTask<ArrayList<StickerPack>, Void, ArrayList<? extends StickerPack>> {

    private final WeakReference<TaskCallback> targetRef;

    ProcessItemsTask(TaskCallback taskCallback) {

        targetRef = new WeakReference<>(taskCallback);

    }

    /**
     * Only the first list in the varargs is processed; its packs are changed in place, and the
     * same list object is returned.
     */
    protected final ArrayList<StickerPack> processItems(ArrayList<StickerPack>... items) {

        TaskCallback callback = targetRef.get();

        if (callback == null) {

            return items[0];
        }

        for (StickerPack pack : items[0]) {

            // Null entries are skipped but left in the list that is returned.
            if (pack != null)
                pack.setWhitelisted(new ItemDataBuilder(callback.getActivity(), pack.identifier).isWhitelisted());
        }

        return items[0];
    }

    protected void notifyResult(ArrayList<? extends StickerPack> result) {

        TaskCallback callback = targetRef.get();

        // The reference is read again here because the callback may have been collected while the
        // background work ran.
        if (callback != null)
            callback.onItemsLoaded(result);

    }

    @Override
    protected ArrayList<? extends StickerPack> doInBackground(ArrayList<StickerPack>[] arrayLists) {

        return processItems(arrayLists);
    }


    @Override
    protected void onPostExecute(ArrayList<? extends StickerPack> stickerPacks) {

        notifyResult(stickerPacks);
    }


}
