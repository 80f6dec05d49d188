/*
 * Runs a Tenor GIF search for the query in the launching Intent and shows the results in a
 * staggered grid. A tapped GIF is downloaded and opened in the crop screen to start making a
 * sticker. The presenter answers through onResponse and onError, which fill the SearchAdapter.
 * Scrolling near the end requests the next page from the cursor in nextPosition, and loadingMore
 * stops a second page request until the first one answers. A tap downloads the GIF into app
 * storage on an AsyncTask, then opens GifCropActivity with the StickerRequest marked as a Tenor
 * source. OK results from a nested suggestion search (88) or the crop screen (74) are passed back
 * to the caller and close this screen.
 */
package com.example.samplestickerapp.stickermaker.picker.tenorsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.PersonalStickersFragment;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerPackSpinnerAdapter;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.helpers.GifSearchLogger;
import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.example.samplestickerapp.stickermaker.StickerMakerActivity;
import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.util.AbstractLayoutManagerUtils;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.util.AbstractUIUtils;
import com.tenor.android.core.weakref.WeakRefOnScrollListener;
import com.tenor.android.core.widget.adapter.AbstractRVItem;
import com.tenor.android.search.search.widget.TenorStaggeredGridLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import gifs.tenor.demo.common.widget.PivotsAdapter;
import gifs.tenor.demo.search.main.widget.items.ResultItem;
import ob.TenorResultListener;
import pb.TenorSearchPresenter;
import qb.TenorSearchPresenterImpl;
import source.StickerSourceType;

public class SearchActivity extends AppCompatActivity implements TenorResultListener {
    /**
     * Trimmed copy of the KEY_QUERY extra. It is also passed back in results and sent to the crop
     * screen.
     */
    private String query = "";
    ArrayList<StickerPack> stickerPacks;
    private TextView queryText;
    private RecyclerView recyclerView;
    private TenorStaggeredGridLayoutManager layoutManager;
    /**
     * Paging cursor from the last response; a fresh search resets it to empty.
     */
    private String nextPosition = "";
    private TenorSearchPresenter presenter;
    private SearchAdapter<SearchActivity> resultsAdapter;
    private ImageView backButton;
    private StickerRequest stickerRequestOptions;
    private boolean fromNotification;
    /**
     * Set by the scroll listener and cleared by onResponse or onError, so scrolling cannot start a
     * second append before the first one answers.
     */
    private boolean loadingMore;
    private String keywordType = "";
    private RelativeLayout loadingAnimation;

    static {
        // Loads the native library once, when the class is first loaded and before any instance
        // exists. If it fails, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("webp_wrap");
    }

    public SearchActivity() {
    }

    /**
     * Carries the pack id, the animated flag and the image URIs as extras. FLAG_ACTIVITY_CLEAR_TOP
     * reuses a StickerMakerActivity already in the task and clears the activities above it.
     */
    public static Intent createStickerMakerIntent(Context context, ArrayList<Uri> imageUris, String stickerPackPosition ,boolean whatsappAnimatedSticker) {
        Intent intent = new Intent(context, StickerMakerActivity.class);
        intent.putExtra("sticker_pack", stickerPackPosition);
        intent.putExtra("whatsapp_animated_sticker", whatsappAnimatedSticker);
        intent.putExtra("edit_image_uri", imageUris);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Wraps each result as a type-2 ResultItem, which the adapter shows with a GifViewHolder, and
     * records its index within this page. Null or empty input gives an empty list.
     */
    static List<AbstractRVItem> toRVItems(List<Result> results) {
        List<AbstractRVItem> items = new ArrayList<>();
        if (AbstractListUtils.isEmpty(results)) {
            return items;
        }

        for (int i = 0; i < results.size(); i++) {
            final Result result = results.get(i);
            items.add(new ResultItem(2, result).setRelativePosition(i));
        }

        return items;
    }


    /**
     * Starts the sticker maker for a brand-new pack, with a freshly generated file id and a
     * default name that is unique among the given packs.
     */
    public static void startNewStickerPack(Activity activity, ArrayList<Uri> uris, ArrayList<StickerPack> stickerPacks, boolean animatedSticker, boolean copyStickerFromSource) {
        Intent intent = createStickerMakerIntent(activity, uris, StickerMakerActivity.generateFileId(), animatedSticker);
        intent.putExtra("new_sticker_pack", true);
        intent.putExtra("default_name", PersonalStickersFragment.generateUniquePackName(activity.getResources(), stickerPacks, animatedSticker));
        intent.putExtra("is_sticker_copy_from_source", copyStickerFromSource);
        activity.startActivity(intent);
    }

    private void downloadGif(File rootDir, String gifUrl) {
        // The spinner is shown once the task has started. onPostExecute hides it on failure, and
        // onResume hides it when this screen comes back.
        new DownloadGifTask(SearchActivity.this, rootDir).execute(gifUrl);
        loadingAnimation.setVisibility(View.VISIBLE);
    }

    /**
     * The save sheet's NEW_PACK row (null) is skipped, as in hasStaticPacks.
     */
    public static boolean containsAnimatedPack(ArrayList<StickerPack> stickerPacks) {
        // Returns on the first animated pack it finds; an empty list gives false.
        for (StickerPack pack : stickerPacks) {
            if (pack != StickerPackSpinnerAdapter.NEW_PACK && pack.isAnimated()) {
                return true;
            }
        }
        return false;
    }

    private void requestSearch(final String query, boolean append) {
        // A fresh search clears the old results and the cursor, then adds the suggestions row back
        // at the top.
        if (!append) {
            nextPosition = "";
            resultsAdapter.clearList();
            resultsAdapter.addPivotItem();
        }

        // Asks for 18 results per page, starting at the cursor. An empty query still clears the
        // list but sends no request.
        if (!TextUtils.isEmpty(query)) {
            presenter.search(query, 18, nextPosition, append);
        }
    }

    public static void startEditGif(Activity activity, ArrayList<Uri> gifPath, boolean animatedSticker, String stickerPackPos, boolean copyStickerFromSource) {
        // The sticker_pack extra set below replaces the generated id with stickerPackPos, because
        // a later putExtra with the same key wins.
        Intent intent = createStickerMakerIntent(activity, gifPath, StickerMakerActivity.generateFileId(), animatedSticker);
        intent.putExtra("sticker_pack", stickerPackPos);
        intent.putExtra("edit_image_uri", gifPath);
        intent.putExtra("whatsapp_recent_sticker", false);
        intent.putExtra("whatsapp_animated_sticker", animatedSticker);
        intent.putExtra("is_sticker_copy_from_source", copyStickerFromSource);
        activity.startActivity(intent);
    }

    /**
     * Returns the edited URIs to whatever started the given activity and closes it, flagging them
     * as recent and animated.
     */
    public static void returnEditedUris(Activity context, ArrayList<Uri> editedUris) {
        Intent intent = new Intent();
        intent.putExtra("edit_image_uri", editedUris);
        intent.putExtra("whatsapp_recent_sticker", true);
        intent.putExtra("edit_animated_sticker", true);
        intent.putExtra("whatsapp_animated_sticker", true);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    @Override
    public void onResponse(GifsResponse response, boolean append) {
        // Stores the cursor for the next page before inserting, so the next scroll-triggered
        // request continues from here.
        nextPosition = response.getNext();
        resultsAdapter.insert(toRVItems(response.getResults()), append);
        loadingMore = false;
    }

    @Override
    public Context getContext() {
        // Meets the TenorResultListener contract with the base context, not with the activity
        // itself.
        return getBaseContext();
    }

    @Override
    public void onError(BaseError error, boolean append) {
        // A failed append keeps the current results; only a failed fresh search replaces them with
        // the no-results row.
        loadingMore = false;
        if (!append) {
            resultsAdapter.showNoResults();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Adds the search query and keyword type to whatever came back, so the caller gets them
        // along with the result.
        if (data != null) {
            data.putExtra("KEY_QUERY", query);
            data.putExtra("KEYWORD_TYPE", keywordType);
            data.putExtra(GifCropActivity.TENOR_KEYWORD_LOG_EXTRA, true);
        }

        // 88 is the nested suggestion search. Its OK result is forwarded so that each stacked
        // search closes in turn.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        // 74 is the crop screen. Once a crop is finished (1221), this search is closed too.
        if (requestCode == 74 && resultCode != Activity.RESULT_CANCELED) {
            // Any result except a cancel is forwarded as RESULT_OK, including custom result codes.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        queryText = findViewById(R.id.as_tv_query);
        recyclerView = findViewById(R.id.as_rv_recyclerview);
        backButton = findViewById(R.id.as_ib_back);
        loadingAnimation = findViewById(R.id.loading_animation);
        stickerPacks = StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // KEY_QUERY must be present; if the extra is missing, trim() throws.
        query = getIntent().getStringExtra("KEY_QUERY").trim();
        stickerRequestOptions = (StickerRequest)getIntent().getSerializableExtra("sticker_request_options");
        fromNotification = getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false);
        // May be null when the extra is absent; it is passed on as it is.
        keywordType = getIntent().getStringExtra("KEYWORD_TYPE");

        GifSelectListener listener = new GifSelectListener() {
            @Override
            public void onGifSelected(String gifUrl) {
                AnalyticsLogger.logEvent(SearchActivity.this,"animated_gif_item_clicked");
                // Downloads go to the animatedWebp folder under the app files dir; every tap
                // reuses the same file name inside it.
                File rootDir = new File(getFilesDir(), "animatedWebp");
                if (!rootDir.exists())
                    rootDir.mkdirs();
                downloadGif(rootDir, gifUrl);
            }
        };

        // With an empty query nothing is set up: the presenter and adapter stay null and the grid
        // stays empty.
        if (!TextUtils.isEmpty(query)) {
            queryText.setText(query);
            presenter = new TenorSearchPresenterImpl(this);
            resultsAdapter = new SearchAdapter<>(this, listener);

            resultsAdapter.setSuggestionListener(new PivotsAdapter.OnPivotClickListener() {
                @Override
                public void onClick(int position, @NonNull String area, @NonNull String suggestion) {
                    // do another search
                    GifSearchLogger.Companion.getInstance(SearchActivity.this).logGifSearch(suggestion, "suggestion");
                    // A suggestion opens a new stacked search with request code 88. It carries
                    // over the request options and notification flag, so onActivityResult can
                    // forward its result.
                    Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                    intent.putExtra("KEY_QUERY", suggestion);
                    intent.putExtra("sticker_request_options", stickerRequestOptions);
                    intent.putExtra("IS_FROM_NOTIFICATION", fromNotification);
                    intent.putExtra("KEYWORD_TYPE", "suggestion");
                    intent.putExtra(GifCropActivity.TENOR_KEYWORD_LOG_EXTRA, true);
                    startActivityForResult(intent, 88);
                }
            });
            resultsAdapter.setQuery(query);
            // Two spans, so GIF results fill two columns while the full-span rows stretch across
            // both.
            layoutManager = new TenorStaggeredGridLayoutManager(2, 1);
            // 4dp of spacing, converted to pixels for the current screen density.
            recyclerView.addItemDecoration(new SpacingItemDecoration(AbstractUIUtils.dpToPx(this, 4)));
            recyclerView.setAdapter(resultsAdapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new WeakRefOnScrollListener<SearchActivity>(this) {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls can trigger paging.
                    if (dy > 0) {
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int lastVisibleItem = AbstractLayoutManagerUtils.findLastVisibleItemPosition(layoutManager);
                        int spanCount = AbstractLayoutManagerUtils.getSpanCount(recyclerView.getLayoutManager());
                        // Loads the next page once the last visible item is within three rows of
                        // the end. E.g. with 2 spans, 40 items and last visible position 34, 40 <=
                        // 34 + 6 triggers a request.
                        if (!loadingMore && totalItemCount <= (lastVisibleItem + spanCount * 3)) {
                            loadingMore = true;
                            requestSearch(query, true);
                        }
                    }
                }
            });
            requestSearch(query, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the download spinner when the screen comes back, for example from the crop screen.
        loadingAnimation.setVisibility(View.GONE);
    }

    public interface GifSelectListener {
        void onGifSelected(String gifUrl);
    }

    /**
     * Downloads the URL given to execute into a fixed file. It returns null on success or an error
     * message on failure, and on success opens the crop screen on the UI thread.
     */
    private class DownloadGifTask extends AsyncTask<String, Integer, String> {
        File gifFile;

        public DownloadGifTask(Context context, File rootDir) {
            // Fixed name, so each download overwrites the previous GIF.
            gifFile = new File(rootDir, "tenorGif.gif");
            File file = new File(rootDir, "converted.webp");
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            HttpURLConnection connection = null;
            OutputStream output = null;
            InputStream input = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A response other than 200 returns the message without writing any file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("LYRANT", "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                    return "Could not download the selected GIF.";
                }

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(gifFile);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies in 4 KB chunks. Progress is published as a percentage only when the
                // server sent a content length.
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // When the task is cancelled, AsyncTask calls onCancelled instead of
                        // onPostExecute, so this null does not open the crop screen.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                long startTime = System.currentTimeMillis();
                Log.d("CropGif", String.format("Time taken = %d", System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a malformed URL or an I/O error, becomes this generic
                // message.
                result = "Could not download the GIF.";
            } finally {
                // The streams and the connection are released on every path, including the early
                // returns.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-null result is an error message: the spinner is hidden and the message shown.
            if (result != null) {
                loadingAnimation.setVisibility(View.GONE);
                Toast.makeText(SearchActivity.this, result, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(SearchActivity.this, GifCropActivity.class);
            // Changes the shared stickerRequestOptions, which must have come in the launching
            // Intent.
            stickerRequestOptions.setSourceType(StickerSourceType.TENOR_GIF);
            stickerRequestOptions.setSourceFileUri(Uri.parse(gifFile.toString()));
            intent.putExtra("sticker_request_options", stickerRequestOptions);
            intent.putExtra("IS_FROM_NOTIFICATION", fromNotification);
            intent.putExtra("KEY_QUERY", query);
            intent.putExtra("KEYWORD_TYPE", keywordType);
            intent.putExtra(GifCropActivity.TENOR_KEYWORD_LOG_EXTRA, true);
            // When launched from a notification, the crop screen is started without waiting for a
            // result, so the code-74 path in onActivityResult does not apply.
            if(fromNotification) {
                startActivity(intent);
            }
            else {
                startActivityForResult(intent, 74);
            }
        }
    }
}
