/*
 * Stand-in for the Tenor Android core library's IBaseView (the .aar is not served): a screen that
 * the library's adapters and view holders hold weakly and take their context from.
 */
package com.tenor.android.core.view;

import android.content.Context;

public interface IBaseView {
    Context getContext();
}
