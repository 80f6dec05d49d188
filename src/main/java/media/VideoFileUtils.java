/*
 * Reads at most 12 leading bytes and matches fixed signatures first, then the resolver's MIME
 * type. Any other stream that gave bytes counts as an image, and an unreadable or empty one as
 * INVALID.
 */
package media;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import source.StickerSourceType;

/**
 * Tells what kind of media a shared stream holds, from its first bytes (GIF, MP4/3GP/MOV,
 * WebM/MKV), else from its MIME type.
 */
public class VideoFileUtils {

  public static StickerSourceType getMediaType(Uri uri, Context context) {
    if (uri == null) {
      return StickerSourceType.INVALID;
    }
    byte[] head = new byte[12];
    int read = 0;
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      if (in != null) {
        int n;
        // Loops because one read may return fewer bytes than asked; a stream shorter than 12 bytes
        // just leaves read smaller.
        while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
          read += n;
        }
      }
    } catch (IOException | SecurityException e) {
      return StickerSourceType.INVALID;
    }
    if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
      return StickerSourceType.GIF;
    }
    // These four bytes sit at offset 4, so at least 8 bytes must have been read.
    if (read >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
      return StickerSourceType.VIDEO;
    }
    if (read >= 4 && (head[0] & 0xff) == 0x1a && (head[1] & 0xff) == 0x45
        && (head[2] & 0xff) == 0xdf && (head[3] & 0xff) == 0xa3) {
      return StickerSourceType.VIDEO;
    }
    String type = context.getContentResolver().getType(uri);
    if (type != null && type.startsWith("video/")) {
      return StickerSourceType.VIDEO;
    }
    // For example, a 3-byte stream with no video MIME type reaches here and is called IMAGE.
    if (read > 0) {
      return StickerSourceType.IMAGE;
    }
    return StickerSourceType.INVALID;
  }
}
