// Stand-in for the webp_wrap SWIG binding's array of encoded frames (native library not served).
package com.google.webp;

public class SWIGTYPE_p_p_uint8_t {
    final byte[][] frames;

    SWIGTYPE_p_p_uint8_t(int n) {
        frames = new byte[n][];
    }
}
