package pb;

/**
 * Searches Tenor for a screen; pos is the cursor of the page to fetch ("" for the first).
 */
public interface TenorSearchPresenter {
    void search(String query, int limit, String pos, boolean append);
}
