package usage;

import listeners.DialogDismissListener;

/**
 * The result of the reward dialog: its dismissal is the end of the reward flow.
 */
public interface RewardCallback extends DialogDismissListener {
  void onRewardResult();

  @Override default void onDismissed() {
    onRewardResult();
  }
}
