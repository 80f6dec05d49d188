/*
 * Shows a two-column grid of tags loaded through TagsPresenterImpl above a search box. A tapped
 * tag's search term or a typed query opens SearchActivity. A successful result from that activity
 * becomes this activity's result and closes it. Load failures and rejected queries replace the
 * content with an error view. That view's button either retries the load or reopens the keyboard.
 * The StickerRequest taken from the arguments goes with every search intent.
 */
package app.tenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.ErrorType2;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.GifSearchLogger;
import com.example.samplestickerapp.helpers.OffensiveWordFilter;
import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.example.samplestickerapp.stickermaker.picker.tenorsearch.SearchActivity;
import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.util.AbstractUIUtils;
import com.tenor.android.search.search.widget.TenorStaggeredGridLayoutManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

import decoration.GridSpacingDecoration;
import x3.ErrorActionListener;
import x3.ErrorAndLoadingViews;
import impl.TagsPresenterImpl;
import item.ItemWrapper;
import presenter.TagsPresenter;
import tags.TagsView;

public class TagSearchFragment extends Fragment implements TagsView, ErrorActionListener {

    /**
     * Created in onCreateView and null before then, which the error-button handler checks.
     */
    private TagsPresenter presenter;
    /**
     * Read from the arguments in onCreate and put into each search intent; it stays null if the
     * fragment has no arguments.
     */
    private StickerRequest requestOptions;

    public EditText searchInput;
    public RecyclerView tagList;
    private TagAdapter adapter;
    /**
     * Main content, hidden while an error is shown and made visible again when tags load or the
     * no-results error is dismissed.
     */
    private CoordinatorLayout rootView;
    /**
     * The view that ErrorAndLoadingViews shows errors in and hides.
     */
    private View loadingView;

    /**
     * Stored in the fragment's arguments under the same key that onCreate reads back.
     */
    public static TagSearchFragment newInstance(StickerRequest requestOptions) {
        TagSearchFragment fragment = new TagSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("sticker_request_options", requestOptions);
        fragment.setArguments(args);
        return fragment;
    }

    public void startSearch(CharSequence keyword, String keywordType) {
        // A null or empty keyword is sent as an empty query; any other is trimmed, so " cats " is
        // sent as "cats".
        String searchFor = "";
        if(!TextUtils.isEmpty(keyword)) {
            searchFor = keyword.toString().trim();
        }
        //logging animated search query
        AnalyticsLogger.logEventWithVariant(getContext(), "animated_search_query_entered", searchFor);
        Intent intent = new Intent(requireActivity(), SearchActivity.class);
        intent.putExtra("KEY_QUERY", searchFor);
        intent.putExtra("KEYWORD_TYPE", keywordType);
        intent.putExtra(GifCropActivity.TENOR_KEYWORD_LOG_EXTRA, true);
        intent.putExtra("sticker_request_options", requestOptions);
        // Request code 89 is matched in onActivityResult to pick up the search result.
        startActivityForResult(intent, 89);
    }

    @Override
    public void onError(BaseError baseError) {
        // Any load error is shown as the no-internet state, whose button retries loadTags.
        rootView.setVisibility(View.GONE);
        ErrorAndLoadingViews.showError(loadingView,
                ErrorType2.NO_INTERNET, this);
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity's base context; requireActivity throws
        // IllegalStateException when the fragment is not attached to an activity.
        return requireActivity().getBaseContext();
    }

    @Override
    public void onTagsLoaded(List data) {
        rootView.setVisibility(View.VISIBLE);
        ErrorAndLoadingViews.hide(loadingView);
        // Each loaded element is cast to Tag and wrapped, and the non-appending insert replaces
        // any tags already shown.
        List<ItemWrapper<Tag>> tList = new ArrayList<>();
        for (Object o : data) {
            tList.add(new ItemWrapper<>(0, (Tag) o));
        }
        adapter.insert(tList, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the search request goes on; a cancelled search leaves this
        // screen open.
        if (requestCode == 89 && resultCode == Activity.RESULT_OK) {
            // This check guards the requireActivity calls below, which throw when no activity is
            // attached.
            if (getActivity() != null && data != null) {
                // The returned intent is marked as an animated sticker and set as this activity's
                // result, so the screen that opened this one receives it once this one finishes.
                data.putExtra("whatsapp_animated_sticker", true);
                data.putExtra("url", data.getStringExtra("url"));
                requireActivity().setResult(Activity.RESULT_OK, data);
                requireActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestOptions = (StickerRequest) getArguments().getSerializable("sticker_request_options");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentLayout = inflater.inflate(R.layout.fragment_tenor_search, container, false);
        // Tapping a tag logs its term with source "home" and then searches for it with the same
        // keyword type.
        OnTagClickListener listener = new OnTagClickListener() {
            @Override
            public void onTagSelected(String keyword) {
                GifSearchLogger.Companion.getInstance(getContext())
                        .logGifSearch(keyword, "home");
                startSearch(keyword, "home");
            }
        };
        searchInput = fragmentLayout.findViewById(R.id.am_et_search);
        rootView = fragmentLayout.findViewById(R.id.root_view);
        loadingView = fragmentLayout.findViewById(R.id.parentLayout);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                String searchText = view.getText().toString().trim();
                // Text shorter than two characters after trimming is rejected with a toast on
                // every editor action, before the action id is checked. For example " a " becomes
                // "a", of length 1. Returning true consumes the event.
                if (searchText.length() < 2) {
                    Toast.makeText(requireActivity(), getString(R.string.search_error), Toast.LENGTH_LONG).show();
                    return true;
                }
                // Only the search action runs a query; any other action that passes the length
                // check returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An offensive query is not searched. The content is hidden, the keyboard is
                    // closed and a no-results error is shown, whose button returns focus to the
                    // input.
                    boolean isOffensiveText = OffensiveWordFilter.getInstance(getContext()).isOffensive(searchText);

                    if (!isOffensiveText) {
                        GifSearchLogger.Companion.getInstance(getContext())
                                .logGifSearch(searchText, "query");
                        startSearch(searchText, "query");
                    } else {
                        rootView.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        ErrorAndLoadingViews.showError(loadingView,
                                ErrorType2.NO_RESULTS_FOUND_TRY_ANOTHER_KEYWORD, TagSearchFragment.this);
                    }
                    return true;
                }
                return false;
            }
        });

        tagList = fragmentLayout.findViewById(R.id.am_rv_tags);
        tagList.addItemDecoration(new GridSpacingDecoration(requireActivity(), AbstractUIUtils.dpToPx(requireActivity(), 2F)));
        // Two vertical columns, filled by TagAdapter from the tags the presenter loads.
        TenorStaggeredGridLayoutManager layoutManager = new TenorStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        tagList.setLayoutManager(layoutManager);
        adapter = new TagAdapter(this, listener);
        tagList.setAdapter(adapter);

        // The presenter gets this fragment as its TagsView, and onTagsLoaded and onError update
        // the screen from its results.
        presenter = new TagsPresenterImpl(this);
        presenter.loadTags(requireActivity(), null);
        // Lets the content draw behind the system bars, so the navigation bar inset has to be
        // applied by hand below.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().getWindow(), false);
        // apply the window inset as bottom padding of the powered-by view
        View poweredByView = fragmentLayout.findViewById(R.id.powered_by_tenor);
        ViewCompat.setOnApplyWindowInsetsListener(fragmentLayout, (view, windowInsets) -> {
            // Only the navigation bar's bottom inset is used, and it replaces the bottom padding
            // each time the insets change. The insets are returned unchanged so child views still
            // receive them.
            Insets navigationBar = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            poweredByView.setPadding(poweredByView.getPaddingLeft(),
                    poweredByView.getPaddingTop(), poweredByView.getPaddingRight(),
                    navigationBar.bottom);
            return windowInsets;
        });
        return fragmentLayout;
    }

    @Override
    public void onErrorAndLoadingMessageViewPrimaryButtonClick(ErrorType2 emptyStateType) {
        // No-internet retries the tag load, and only once the presenter exists; no-results
        // restores the content and brings the keyboard back to the search box.
        if (presenter != null && emptyStateType == ErrorType2.NO_INTERNET) {
            ErrorAndLoadingViews.hide(loadingView);
            presenter.loadTags(requireActivity(), null);
        } else if (emptyStateType.equals(ErrorType2.NO_RESULTS_FOUND_TRY_ANOTHER_KEYWORD)) {
            ErrorAndLoadingViews.hide(loadingView);
            rootView.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the keyboard that was hidden when the query was rejected.
            imm.toggleSoftInputFromWindow(searchInput.getWindowToken(), 0, 0);
        }
    }

    /**
     * Called by a tapped tag cell with that tag's search term.
     */
    public interface OnTagClickListener {
        void onTagSelected(String keyword);
    }
}
