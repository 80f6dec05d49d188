package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the home screen's tab pages (home categories, search, trending). The host calls these
 * hooks; a page overrides the ones it needs.
 */
public abstract class TabFragment extends Fragment {
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** Asks the page to show the sub-tab or results matching query. */
    public void onSearchChanged(String query) {
    }

    /** The page became the selected tab. */
    public void onSearchOpened() {
    }

    /** The home screen came back to the front. */
    public void onResumeTabs() {
    }

    public void scrollToFirstTab() {
    }

    /** Whether back may leave this page for the previous tab. */
    public boolean allowsBackNavigation() {
        return true;
    }

    /** Returns true when the page used the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPaginated() {
        return false;
    }
}
