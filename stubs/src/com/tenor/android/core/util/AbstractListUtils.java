/*
 * Stand-in for the Tenor Android core library's AbstractListUtils (the .aar is not served).
 */
package com.tenor.android.core.util;

import java.util.Collection;

public class AbstractListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
