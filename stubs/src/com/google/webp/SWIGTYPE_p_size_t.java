// Stand-in for the webp_wrap SWIG binding's size_t array handle (native library not served).
package com.google.webp;

public class SWIGTYPE_p_size_t {
    final long[] values;

    SWIGTYPE_p_size_t(int n) {
        values = new long[n];
    }
}
