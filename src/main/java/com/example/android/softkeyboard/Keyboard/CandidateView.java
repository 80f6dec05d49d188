/*
 * A horizontal strip of word suggestions shown in a RecyclerView, with a Lottie loading animation
 * in the same slot. Colours, the loading animation and a font are read from styled attributes
 * before setupViews inflates the layout, so those values are in place when the views are built.
 * setSuggestions copies the caller's list into the field the adapter reads, then refreshes the
 * adapter. setIsLoading swaps the list for the loading view. Each bound item gets click and
 * long-click listener objects built with the adapter and its position.
 */
package com.example.android.softkeyboard.Keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.android.softkeyboard.StyleableIds;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends LinearLayout implements Runnable {

    /**
     * A listener for suggestions
     */
    public interface SuggestionListener {
        void onSuggestionClicked(int index);
        void onSuggestionLongClicked(int index);
    }

    /**
     * Assigned rather than copied whenever no suggestions are given, so it must stay empty.
     */
    private static final List<String> EMPTY_SUGGESTIONS = new ArrayList<>();
    /**
     * The no-argument constructor ties this handler to the looper of the thread that builds the
     * view, so posted runnables run there.
     */
    Handler handler = new Handler();

    SuggestionListener listener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SuggestionAdapter adapter;
    private int textColor;
    private int separatorColor;
    private int firstItemColor;
    private List<String> suggestions;
    private LottieAnimationView loadingView;
    private int loadingAnimationRes;
    private boolean loading;
    private Typeface typeface;

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Only indices actually present in the XML are visited, so attributes left unset keep
        // their field defaults of 0.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CandidateView);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {

                case 1:
                    this.textColor = a.getColor(attr, 0);
                    // The separator has no attribute of its own and takes the text colour.
                    this.separatorColor = textColor;
                    break;
                case 4:
                    this.loadingAnimationRes = a.getResourceId(attr, 0);
                    break;
                case 0:
                    this.firstItemColor = a.getColor(attr, 0);
                    break;
                case 7:
                    // The font is resolved synchronously here and later applied to every item, in
                    // bold for the first.
                    this.typeface = ResourcesCompat.getFont(this.getContext(), a.getResourceId(attr, 0));
                    break;
            }
        }
        a.recycle();

        // setupViews reads loadingAnimationRes, so it must run after the attribute loop.
        setupViews();
    }

    public int getDesiredHeight() {
        return (int) getResources().getDimension(R.dimen.candidate_view_height);
    }

    @Override
    public void run() {
        // Runs from the handler after the delay. The flag check means the animation stays hidden
        // if loading has already ended.
        if (this.loading) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void setIsLoading(boolean isLoading) {
        this.loading = isLoading;
        // Any pending show is cancelled first, so repeated calls restart the 200 ms wait. For
        // example, loading that ends after 150 ms never shows the animation. Loading that lasts
        // 300 ms shows it from the 200 ms mark until setIsLoading(false) hides it.
        handler.removeCallbacks(this);
        if (this.loading) {
            recyclerView.setVisibility(View.GONE);
            handler.postDelayed(this, 200);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
        }
    }

    public void setListner(SuggestionListener listener) {
        this.listener = listener;
    }

    public void setSuggestions(List<String> suggestions) {
        // Null falls back to the empty list. Otherwise the list is copied, so later changes to the
        // caller's list reach the adapter only through another setSuggestions call.
        this.suggestions = EMPTY_SUGGESTIONS;
        if (suggestions != null) {
            this.suggestions = new ArrayList<>(suggestions);
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the first item so the top suggestion is visible after each update.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void setupViews() {
        inflate(getContext(), R.layout.candidate_view, this);

        recyclerView = findViewById(R.id.suggestion_layout);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SuggestionAdapter();
        recyclerView.setAdapter(adapter);

        this.loadingView = findViewById(R.id.suggestion_loading);
        this.loadingView.setAnimation(this.loadingAnimationRes);
    }

    public void clearSuggestions() {
        setSuggestions(EMPTY_SUGGESTIONS);
    }

    class SuggestionAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reads the field that setSuggestions replaces; it is null until setSuggestions or
            // clearSuggestions has run once.
            return CandidateView.this.suggestions.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;

            // The added spaces pad the word inside its item.
            viewHolder.text.setText(String.format(" %s ", CandidateView.this.suggestions.get(position)));
            // Both branches set colour and typeface, because a recycled holder would otherwise
            // keep the bold first-item style.
            if (position == 0) {
                viewHolder.text.setTextColor(CandidateView.this.firstItemColor);
                viewHolder.text.setTypeface(CandidateView.this.typeface, Typeface.BOLD);
            }
            else {
                viewHolder.text.setTextColor(CandidateView.this.textColor);
                viewHolder.text.setTypeface(CandidateView.this.typeface);
            }
            viewHolder.separator.setBackgroundColor(CandidateView.this.separatorColor);

            // The last item hides its separator. With three suggestions, positions 0 and 1 show
            // one and position 2 does not.
            if (position == getItemCount() - 1) {
                viewHolder.separator.setVisibility(GONE);
            }
            else {
                viewHolder.separator.setVisibility(VISIBLE);
            }

            // New listeners are made on every bind so each one captures the position currently
            // bound to this holder.
            viewHolder.text.setOnClickListener(new SuggestionClickListener(this, position));
            viewHolder.text.setOnLongClickListener(new SuggestionLongClickListener(this, position));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches item views
            // itself.
            return new SuggestionViewHolder(
                    LayoutInflater.from(CandidateView.this.getContext())
                            .inflate(R.layout.suggestion_item, parent, false)
            );
        }

        private class SuggestionViewHolder extends RecyclerView.ViewHolder {

            TextView text;
            View separator;

            public SuggestionViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.suggestion_text);
                separator = itemView.findViewById(R.id.suggestion_separator);
            }
        }
    }
}
