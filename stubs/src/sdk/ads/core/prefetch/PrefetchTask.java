/*
 * Stand-in for the GreedyGame SDK's ad request (its ad network is a service that is not here): the
 * task asks for each ad unit and the ad server answers no fill for every one.
 */
package sdk.ads.core.prefetch;

import android.os.Handler;
import android.os.Looper;

import com.greedygame.core.adview.modals.AdError;
import com.greedygame.core.listeners.AdRequestListener;

import java.util.List;

public class PrefetchTask implements Runnable {
    private final AdRequestListener listener;
    private final List<String> unitIds;

    public PrefetchTask(AdRequestListener listener, List<String> unitIds) {
        this.listener = listener;
        this.unitIds = unitIds;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRequestStarted();
            for (String unitId : unitIds) {
                listener.onRequestFailed(unitId, AdError.NO_FILL);
            }
        });
    }
}
