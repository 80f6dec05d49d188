/*
 * Package-private callback with a single no-argument refresh hook.
 */
package com.example.samplestickerapp;

interface Refreshable {

    void onRefresh();

}
