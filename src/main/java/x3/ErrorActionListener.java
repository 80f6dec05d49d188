package x3;

import com.example.samplestickerapp.ErrorType2;

/**
 * Receives the tap on the primary button of the error view that ErrorAndLoadingViews shows.
 */
public interface ErrorActionListener {
    void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType);
}
