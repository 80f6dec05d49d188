// Stand-in for the native frame buffer of the "webp_wrap" library (webp.WebpCodec): the encoded
// frames of an animation being assembled, one slot per frame.
package webp;

public class FrameBuffer {
    final byte[][] frames;

    FrameBuffer(int count) {
        frames = new byte[count][];
    }
}
