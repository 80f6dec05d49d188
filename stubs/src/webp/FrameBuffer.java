// Stand-in for webp.FrameBuffer of the webp_wrap native codec (not served): slots for the encoded
// frames of an animation.
package webp;

public class FrameBuffer {
    final byte[][] frames;

    FrameBuffer(int n) {
        frames = new byte[n][];
    }
}
