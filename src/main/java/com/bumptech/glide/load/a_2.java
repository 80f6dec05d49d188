package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Utility classes to deal with parsing orientation or type from image headers with a list of
 * {@link com.bumptech.glide.load.ImageHeaderParser}.
 */
public abstract class a_2 {

  /**
   * Returns the orientation reported by the first parser in the given list that returns a valid
   * result for the file behind the given rewinder.
   *
   * @throws IOException
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool pool) throws IOException {
    // The first parser to report an orientation other than -1 wins. Each parser gets its own
    // stream built from the rewinder's descriptor.
    return d(parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            // This is declared outside the try so the finally block can tell whether the stream
            // was ever built. If construction throws, only rewinder.rewindAndGet() runs.
            try {
              is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
              return parser.getOrientation(is, pool);
            } finally {
              if (is != null) {
                is.release();
              }
              // This runs whether the parser returned or threw, after the stream cleanup, so every
              // attempt ends with the same call on the rewinder.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Reads the orientation from the image header provided by the given {@link java.io.InputStream}
   * using the first {@link ImageHeaderParser} in the given list of parsers to recognize the data with
   * successfully.
   *
   * @param pool Pool handed to the wrapping stream and to the parsers.
   * @param is The {@link java.io.InputStream} to read.
   * @throws IOException
   */
  public static int b(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool pool) throws IOException {
    // A null stream gets -1, the same value as no parser recognizing the data.
    if (is == null) {
      return -1;
    }
    // mark and reset must work between parsers, so a stream without mark support is wrapped before
    // marking.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, pool);
    }

    // Mark the stream so it can be rewound after each parser has read the header.
    is.mark(5242880);
    // The mark above allows 5242880 bytes (5 MiB). InputStream.reset may fail if a parser reads
    // past that. A new final local is needed because is was reassigned and the anonymous class can
    // only capture an effectively final variable.
    final InputStream markable = is;
    return d(parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markable, pool);
            } finally {
              // The reset runs even if the parser throws, so each parser starts at the marked
              // position.
              markable.reset();
            }
          }
        });
  }

  /**
   * Reads the orientation from the image header provided by the given {@link java.nio.ByteBuffer}
   * using the first {@link ImageHeaderParser} in the given list of parsers to recognize the data
   * successfully.
   *
   * @param byteBuffer The {@link java.nio.ByteBuffer} to read.
   * @throws IOException
   */
  public static int c(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final ArrayPool pool)
      throws IOException {
    // A null buffer gets -1 without consulting any parser.
    if (byteBuffer == null) {
      return -1;
    }
    return d(parsers, new g_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(byteBuffer, pool);
        } finally {
          // This runs after every parser, whether it returned or threw.
          ByteBufferUtil.rewind(byteBuffer);
        }
      }
    });
  }

  /**
   * Parsers are tried in list order, and the first result other than -1 is returned. An empty list
   * yields -1. An exception from a parser propagates, and the remaining parsers are not tried.
   */
  private static int d(
      List<ImageHeaderParser> parsers, g_2 orientationParser) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = orientationParser.a(parser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  /**
   * Runs one parser against one source. -1 means not recognized.
   */
  private interface g_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Returns the type reported by the first parser in the given list that recognizes the file
   * behind the given rewinder.
   *
   * @throws IOException
   */
  public static ImageHeaderParser.ImageType e(
      List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool pool) throws IOException {
    // This has the same per-parser setup and cleanup as the orientation lookup, but parser.c
    // receives only the stream.
    return h(parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Reads the type from the image header provided by the given {@link java.io.InputStream} using the
   * first {@link ImageHeaderParser} in the given list of parsers to read the data successfully.
   *
   * @param pool Pool handed to the wrapping stream.
   * @param is The {@link java.io.InputStream} to read.
   * @throws IOException
   */
  public static ImageHeaderParser.ImageType f(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool pool) throws IOException {
    // A null stream maps to UNKNOWN, the same answer as no parser recognizing the data.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, pool);
    }

    // Mark the stream so it can be rewound after each parser has read the header.
    is.mark(5242880);
    final InputStream markable = is;
    return h(parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markable);
            } finally {
              markable.reset();
            }
          }
        });
  }



  /**
   * Reads the type from the image header provided by the given {@link java.nio.ByteBuffer} using the
   * first {@link ImageHeaderParser} in the given list of parsers to read the data successfully.
   *
   * @param byteBuffer The {@link java.nio.ByteBuffer} containing the image data we want to read the
   *     type of.
   * @throws IOException
   */
  public static ImageHeaderParser.ImageType g(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return h(parsers,
        new h_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(byteBuffer);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  private interface h_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }


  /**
   * UNKNOWN plays the role that -1 plays for orientation. The first other type wins, and an empty
   * list yields UNKNOWN.
   */
  private static ImageHeaderParser.ImageType h(
      List<ImageHeaderParser> parsers, h_2 parser) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      ImageHeaderParser.ImageType type = parser.a(imageHeaderParser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
