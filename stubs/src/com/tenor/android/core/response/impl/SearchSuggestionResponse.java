/*
 * Stand-in for the Tenor Android core library's SearchSuggestionResponse (the .aar is not served):
 * the terms of /search_suggestions.
 */
package com.tenor.android.core.response.impl;

import java.util.List;

public class SearchSuggestionResponse {
    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
