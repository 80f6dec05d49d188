// Stand-in for webp.FrameSizes of the webp_wrap native codec (not served): byte sizes of the
// encoded frames in a FrameBuffer.
package webp;

public class FrameSizes {
    final int[] sizes;

    FrameSizes(int n) {
        sizes = new int[n];
    }
}
