package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the home screen's tab pages (home categories, search, trending). HomeActivity calls
 * onSearchOpened, onResumeTabs and onBackPressed; nothing outside the pages calls the other hooks.
 * A page overrides the ones it needs.
 */
public abstract class TabFragment extends Fragment {
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** Shows the sub-tab or results matching query. */
    public void onSearchChanged(String query) {
    }

    /** The search page became the selected tab. */
    public void onSearchOpened() {
    }

    /** The home screen came back to the front with this page selected. */
    public void onResumeTabs() {
    }

    public void scrollToFirstTab() {
    }

    /** Whether back may leave this page for the previous tab. */
    public boolean allowsBackNavigation() {
        return true;
    }

    /** Back was pressed on this page; returns true when the page used it itself. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPaginated() {
        return false;
    }
}
