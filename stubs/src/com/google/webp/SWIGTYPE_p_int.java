// Stand-in for the webp_wrap SWIG binding's int array handle (native library not served).
package com.google.webp;

public class SWIGTYPE_p_int {
    final int[] values;

    SWIGTYPE_p_int(int n) {
        values = new int[n];
    }
}
