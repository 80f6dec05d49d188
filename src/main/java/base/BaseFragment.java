package base;

/**
 * A tab page of the home screen that can be asked to show one pack and to take the back press.
 */
public abstract class BaseFragment extends TabFragment {

  /** Asks the page to bring the pack with this identifier into view. */
  public void showStickerPack(String stickerPackId) {
  }

  /** Returns true when the page used the back press itself. */
  public boolean handleBackPress() {
    return onBackPressed();
  }
}
