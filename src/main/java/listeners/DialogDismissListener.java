package listeners;

/**
 * Told when a dialog (the reward dialog) has been dismissed, however it was closed.
 */
public interface DialogDismissListener {
  void onDismissed();
}
