/* Stand-in for Amplify's prompt texts config (see DefaultLayoutPromptView). */
package com.github.stkent.amplify.prompt;

public class DefaultLayoutPromptViewConfig {
    final String userOpinionQuestionTitle;
    final String userOpinionQuestionPositiveButtonLabel;
    final String userOpinionQuestionNegativeButtonLabel;
    final String positiveFeedbackQuestionTitle;
    final String positiveFeedbackQuestionPositiveButtonLabel;
    final String positiveFeedbackQuestionNegativeButtonLabel;
    final String criticalFeedbackQuestionTitle;
    final String criticalFeedbackQuestionPositiveButtonLabel;
    final String criticalFeedbackQuestionNegativeButtonLabel;
    final Long thanksDisplayTimeMs;

    private DefaultLayoutPromptViewConfig(Builder b) {
        userOpinionQuestionTitle = b.userOpinionQuestionTitle;
        userOpinionQuestionPositiveButtonLabel = b.userOpinionQuestionPositiveButtonLabel;
        userOpinionQuestionNegativeButtonLabel = b.userOpinionQuestionNegativeButtonLabel;
        positiveFeedbackQuestionTitle = b.positiveFeedbackQuestionTitle;
        positiveFeedbackQuestionPositiveButtonLabel = b.positiveFeedbackQuestionPositiveButtonLabel;
        positiveFeedbackQuestionNegativeButtonLabel = b.positiveFeedbackQuestionNegativeButtonLabel;
        criticalFeedbackQuestionTitle = b.criticalFeedbackQuestionTitle;
        criticalFeedbackQuestionPositiveButtonLabel = b.criticalFeedbackQuestionPositiveButtonLabel;
        criticalFeedbackQuestionNegativeButtonLabel = b.criticalFeedbackQuestionNegativeButtonLabel;
        thanksDisplayTimeMs = b.thanksDisplayTimeMs;
    }

    public static final class Builder {
        private String userOpinionQuestionTitle;
        private String userOpinionQuestionPositiveButtonLabel;
        private String userOpinionQuestionNegativeButtonLabel;
        private String positiveFeedbackQuestionTitle;
        private String positiveFeedbackQuestionPositiveButtonLabel;
        private String positiveFeedbackQuestionNegativeButtonLabel;
        private String criticalFeedbackQuestionTitle;
        private String criticalFeedbackQuestionPositiveButtonLabel;
        private String criticalFeedbackQuestionNegativeButtonLabel;
        private Long thanksDisplayTimeMs;

        public Builder setUserOpinionQuestionTitle(String s) { userOpinionQuestionTitle = s; return this; }
        public Builder setUserOpinionQuestionPositiveButtonLabel(String s) { userOpinionQuestionPositiveButtonLabel = s; return this; }
        public Builder setUserOpinionQuestionNegativeButtonLabel(String s) { userOpinionQuestionNegativeButtonLabel = s; return this; }
        public Builder setPositiveFeedbackQuestionTitle(String s) { positiveFeedbackQuestionTitle = s; return this; }
        public Builder setPositiveFeedbackQuestionPositiveButtonLabel(String s) { positiveFeedbackQuestionPositiveButtonLabel = s; return this; }
        public Builder setPositiveFeedbackQuestionNegativeButtonLabel(String s) { positiveFeedbackQuestionNegativeButtonLabel = s; return this; }
        public Builder setCriticalFeedbackQuestionTitle(String s) { criticalFeedbackQuestionTitle = s; return this; }
        public Builder setCriticalFeedbackQuestionPositiveButtonLabel(String s) { criticalFeedbackQuestionPositiveButtonLabel = s; return this; }
        public Builder setCriticalFeedbackQuestionNegativeButtonLabel(String s) { criticalFeedbackQuestionNegativeButtonLabel = s; return this; }
        public Builder setThanksDisplayTimeMs(int ms) { thanksDisplayTimeMs = (long) ms; return this; }

        /**
         * Fields never set stay null here and show as empty text, whereas the library falls back
         * to its own default texts and labels.
         */
        public DefaultLayoutPromptViewConfig build() {
            return new DefaultLayoutPromptViewConfig(this);
        }
    }
}
