/*
 * A rating prompt card that takes the user through two steps: a first yes/no question, then either
 * a Play Store review step or a feedback step. The constructor inflates rating_card into this view
 * and then binds its children. One shared click listener picks a branch by the clicked view's id:
 * it swaps which step layout is visible, logs an analytics event for the choice and, for the final
 * buttons, opens the store or a feedback URL. All four final buttons end in hideCard, which hides
 * the inner card and records the dismissal in RatingCardState.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.samplestickerapp.helpers.NetworkUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stickify.stickermaker.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RatingCardView extends ConstraintLayout {

    TextView titleText;
    TextView playstoreTitle;
    TextView feedbackTitle;

    Button noButton;
    Button yesButton;
    Button playstoreLaterButton;
    Button playstoreYesButton;
    Button feedbackLaterButton;
    Button feedbackYesButton;

    ConstraintLayout ratingCard;

    /**
     * The three steps of the prompt; after the first answer the listener leaves exactly one of
     * them visible.
     */
    LinearLayout firstQuestionLayout;
    LinearLayout reviewPlaystoreLayout;
    LinearLayout reviewFeedbackLayout;

    /**
     * The attrs are passed to super and on to inflateLayout, which does not use them.
     */
    public RatingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    // do all your constructor work here
    private void inflateLayout(Context context, AttributeSet attrs) {

        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls in bindViews can find them; binding before inflating would leave
        // every field null.
        inflate(context, R.layout.rating_card, this);

        bindViews();
    }

    private void bindViews() {

        titleText = (TextView) findViewById(R.id.title_text);

        noButton = (Button) findViewById(R.id.no_button);
        yesButton = (Button) findViewById(R.id.yes_button);

        playstoreTitle = (TextView) findViewById(R.id.title_goto_playstore);
        playstoreLaterButton = (Button) findViewById(R.id.playstore_later_button);
        playstoreYesButton = (Button) findViewById(R.id.playstore_yes_button);

        feedbackTitle = (TextView) findViewById(R.id.title_goto_feedback);
        feedbackYesButton = (Button) findViewById(R.id.feedback_yes_button);
        feedbackLaterButton = (Button) findViewById(R.id.feedback_later_button);

        ratingCard = (ConstraintLayout) findViewById(R.id.rating_card);

        firstQuestionLayout = findViewById(R.id.review_first_question);
        reviewPlaystoreLayout = findViewById(R.id.review_goto_playstore);
        reviewFeedbackLayout = findViewById(R.id.review_goto_feedback);

        // A single listener serves all six buttons and branches on the view id; an id that matches
        // no case does nothing.
        OnClickListener onClickListener = view -> {

            switch (view.getId()) {
                // "No" leads to the feedback step and "Yes" to the Play Store step; these two
                // cases only switch steps, so the card stays on screen.
                case R.id.no_button:
                    firstQuestionLayout.setVisibility(GONE);
                    reviewFeedbackLayout.setVisibility(VISIBLE);
                    reviewPlaystoreLayout.setVisibility(GONE);
                    AnalyticsLogger.logEvent(getContext(),"personal_rating_no_clicked");
                    break;
                case R.id.yes_button:
                    firstQuestionLayout.setVisibility(GONE);
                    reviewFeedbackLayout.setVisibility(GONE);
                    reviewPlaystoreLayout.setVisibility(VISIBLE);
                    AnalyticsLogger.logEvent(getContext(),"personal_rating_yes_clicked");
                    break;
                case R.id.playstore_yes_button:
                    PackDetailBinder.openInPlayStore(getContext());
                    AnalyticsLogger.logEvent(getContext(),"personal_rating_playstore_yes_clicked");
                    hideCard();
                    break;
                case R.id.playstore_later_button:
                    AnalyticsLogger.logEvent(getContext(),"personal_rating_playstore_no_clicked");
                    hideCard();
                    break;
                case R.id.feedback_yes_button:

                    // If encoding throws, this empty default stays, and the URL ends in "?device="
                    // with nothing after it.
                    String deviceInfo = "";
                    try {
                        // Encoding keeps the text valid in a query string; for example "Acme X1,
                        // Android 13" becomes "Acme+X1%2C+Android+13".
                        deviceInfo = URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", App Version " + "5.5.8", "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    // feedback_url is a format string resource that takes "maker" as its argument;
                    // the device query is appended after it.
                    String feedbackUrl = getContext().getResources().getString(R.string.feedback_url, "maker") + "?device=" + deviceInfo;
                    NetworkUtils.openUrl(getContext(), feedbackUrl);
                    AnalyticsLogger.logEvent(getContext(),"personal_rating_feedback_yes_clicked");
                    hideCard();
                    break;
                case R.id.feedback_later_button:
                    AnalyticsLogger.logEvent(getContext(),"personal_rating_feedback_no_clicked");
                    hideCard();
                    break;
            }
        };

        yesButton.setOnClickListener(onClickListener);
        noButton.setOnClickListener(onClickListener);
        playstoreYesButton.setOnClickListener(onClickListener);
        playstoreLaterButton.setOnClickListener(onClickListener);
        feedbackYesButton.setOnClickListener(onClickListener);
        feedbackLaterButton.setOnClickListener(onClickListener);
    }

    /**
     * Hides the inner ratingCard child, not this view itself, so this view's own visibility is
     * unchanged.
     */
    private void hideCard() {
        ratingCard.setVisibility(GONE);
        // Each of the four final buttons reaches this line, so every completed path records a
        // dismissal.
        RatingCardState.getInstance(getContext()).markDismissed();
    }


}
