/*
 * Stand-in for the Tenor Android core SDK's IApiClient (not served here): the Tenor API service
 * type an ApiService builds. Minimal version for the app's start; the tenor area's stand-in
 * replaces it.
 */
package com.tenor.android.core.network;

public interface IApiClient {
}
