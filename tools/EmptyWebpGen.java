import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes the pack editor's placeholder stickers (run once: java tools/EmptyWebpGen.java):
 *   src/main/assets/empty_1.webp     a static 512x512 fully transparent WebP (lossless, VP8L)
 *   src/main/assets/empty_anim.webp  an animated 512x512 transparent WebP (two frames)
 * Each VP8L bitstream has no transforms, no colour cache and five one-symbol prefix codes, so
 * every pixel is transparent black and costs zero bits.
 */
public class EmptyWebpGen {
  static final int SIZE = 512;

  public static void main(String[] args) throws IOException {
    Path assets = Paths.get(args.length > 0 ? args[0] : "src/main/assets");
    Files.createDirectories(assets);
    Files.write(assets.resolve("empty_1.webp"), riff(chunk("VP8L", vp8l())));

    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] vp8x = new byte[10];
    vp8x[0] = 0x10 | 0x02; // alpha, animation
    put24(vp8x, 4, SIZE - 1);
    put24(vp8x, 7, SIZE - 1);
    body.write(chunk("VP8X", vp8x));
    byte[] anim = new byte[6]; // background 0x00000000, loop count 0 (forever)
    body.write(chunk("ANIM", anim));
    for (int i = 0; i < 2; i++) {
      ByteArrayOutputStream frame = new ByteArrayOutputStream();
      byte[] header = new byte[16];
      put24(header, 0, 0); // x / 2
      put24(header, 3, 0); // y / 2
      put24(header, 6, SIZE - 1);
      put24(header, 9, SIZE - 1);
      put24(header, 12, 100); // duration ms
      header[15] = 0; // blend, no dispose
      frame.write(header);
      frame.write(chunk("VP8L", vp8l()));
      body.write(chunk("ANMF", frame.toByteArray()));
    }
    Files.write(assets.resolve("empty_anim.webp"), riff(body.toByteArray()));
  }

  static byte[] vp8l() {
    BitWriter w = new BitWriter();
    w.write(0x2f, 8);
    w.write(SIZE - 1, 14);
    w.write(SIZE - 1, 14);
    w.write(1, 1); // alpha is used
    w.write(0, 3); // version
    w.write(0, 1); // no transform
    w.write(0, 1); // no colour cache
    w.write(0, 1); // no meta prefix codes
    for (int code = 0; code < 5; code++) { // green, red, blue, alpha, distance
      w.write(1, 1); // simple code
      w.write(0, 1); // one symbol
      w.write(0, 1); // 1-bit symbol
      w.write(0, 1); // symbol 0
    }
    return w.toByteArray();
  }

  static byte[] riff(byte[] body) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write("RIFF".getBytes("US-ASCII"));
    out.write(le32(4 + body.length));
    out.write("WEBP".getBytes("US-ASCII"));
    out.write(body);
    return out.toByteArray();
  }

  static byte[] chunk(String fourcc, byte[] data) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(fourcc.getBytes("US-ASCII"));
    out.write(le32(data.length));
    out.write(data);
    if (data.length % 2 == 1) {
      out.write(0);
    }
    return out.toByteArray();
  }

  static byte[] le32(int v) {
    return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
  }

  static void put24(byte[] b, int at, int v) {
    b[at] = (byte) v;
    b[at + 1] = (byte) (v >> 8);
    b[at + 2] = (byte) (v >> 16);
  }

  static class BitWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private long bits;
    private int count;

    void write(int value, int n) {
      bits |= ((long) value & ((1L << n) - 1)) << count;
      count += n;
      while (count >= 8) {
        out.write((int) (bits & 0xff));
        bits >>>= 8;
        count -= 8;
      }
    }

    byte[] toByteArray() {
      if (count > 0) {
        out.write((int) (bits & 0xff));
        bits = 0;
        count = 0;
      }
      return out.toByteArray();
    }
  }
}
