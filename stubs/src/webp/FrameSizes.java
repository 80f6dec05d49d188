// Stand-in for the native frame size array of the "webp_wrap" library (webp.WebpCodec): the byte
// length of each encoded frame slot.
package webp;

public class FrameSizes {
    final int[] sizes;

    FrameSizes(int count) {
        sizes = new int[count];
    }
}
