/*
 * Stand-in for the Tenor Android core library's IApiClient (the .aar is not served): the service
 * type that ApiService.Builder is made for.
 */
package com.tenor.android.core.network;

public interface IApiClient {
}
