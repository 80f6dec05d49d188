/*
 * Draws a white outline with a soft shadow around every opaque region of a bitmap. traceOutline
 * shrinks the image to leave a border and marks transparent pixels as background. It then labels
 * connected foreground regions with labelRegions and floodFill, traces each region into a Path,
 * and drawOutline strokes the paths under the image. Width, height and the labelling results live
 * in static fields shared by these steps, so one call must finish before another starts.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import com.example.samplestickerapp.stickermaker.autobgremover.ImageCropper;
import com.example.samplestickerapp.stickermaker.autobgremover.BitmapPathTracer;

import java.util.ArrayDeque;

public abstract class BitmapOutliner {
    public static int width;
    public static int height;
    /**
     * Region label per pixel, indexed [x][y]; 0 is background and regions are numbered from 1.
     */
    private static int[][] labels;
    private static int labelCount;
    /**
     * Highest label given out in the last labelling, which equals the number of regions found.
     */
    private static int lastLabel;

    /**
     * Strokes each non-null path, then draws the image over the strokes so its opaque pixels cover
     * the stroke where they overlap. Slots with no path are null and skipped.
     */
    private static Bitmap drawOutline(Bitmap original, Path[] paths, int outlineThickness) {
        Bitmap outlined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();

        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(outlineThickness);
        outlinePaint.setShadowLayer(8, 0, 0,Color.parseColor("#4D000000"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setPathEffect(new CornerPathEffect(7));

        canvas.setBitmap(outlined);

        if (paths != null) {
            for (int i = 0; i < paths.length; ++i) {
                Path currentPath = paths[i];
                if (currentPath != null) {
                    canvas.drawPath(currentPath, outlinePaint);
                }
            }
        }

        canvas.drawBitmap(original, 0, 0, null);

        return outlined;
    }

    public static Bitmap traceOutline(Bitmap mostLikelyVideo) {

        // labelRegions counts on starting from zero, so the counters are reset before each trace.
        labelCount = 0;
        lastLabel = 0;

        if (mostLikelyVideo == null) {
            return null;
        }
        System.loadLibrary("antrace");

        BitmapOutliner.width = mostLikelyVideo.getWidth();
        BitmapOutliner.height = mostLikelyVideo.getHeight();
        int[][] arrImage = new int[width][height];

        // Border reserved for the outline: 36 pixels per whole 512 of size, using integer
        // division. A 1024 by 600 image gets 72 and 36, and a side under 512 gets no border.
        int outlineWidth = (width / 512) * 36;
        int outlineHeight = (height / 512) * 36;

        Bitmap traceThisBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The shrunken image is drawn centred on a transparent canvas of the original size, with
        // half the border on each side.
        Bitmap traceThisTempBmp = ImageCropper.resize(mostLikelyVideo, width - outlineWidth, height - outlineHeight);

        Canvas canvas = new Canvas();
        canvas.setBitmap(traceThisBmp);

        canvas.drawBitmap(traceThisTempBmp, (float) (outlineWidth / 2), (float) (outlineHeight / 2), null);

        /*
         * Transparent pixels are background, every other pixel is foreground.
         */

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Only a pixel whose ARGB value is exactly 0 counts as background; a fully
                // transparent pixel with any colour bits set counts as foreground.
                if (traceThisBmp.getPixel(i, j) == Color.TRANSPARENT) {
                    arrImage[i][j] = 0;
                } else {
                    arrImage[i][j] = 1;
                }
            }
        }

        labelRegions(arrImage);

        // Indexed by label, so slot 0 stays empty.
        Path[] localPath = new Path[lastLabel + 1];

        for (int n = 1; n <= lastLabel; n++) {

            boolean havePixels = false;

            // Each region gets its own mask, with its pixels white and everything else black; a
            // label with no pixels is not traced.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            int i;
            int j;

            for (i = 0; i < width; i++) {
                for (j = 0; j < height; j++) {
                    if (labels[i][j] != n) {
                        b.setPixel(i, j, Color.BLACK);
                    } else {
                        b.setPixel(i, j, Color.WHITE);
                        havePixels = true;
                    }
                }
            }
            if (havePixels) {
                Path p = BitmapPathTracer.trace(b, b);
                if (p != null) {
                    localPath[n] = p;
                }
            }

        }

        // Stroke width is half the horizontal border, for example 36 for a 1024-pixel-wide image.
        return drawOutline(traceThisBmp, localPath, outlineWidth / 2);
    }

    /**
     * Breadth-first fill over the four direct neighbours. It gives each foreground pixel it
     * reaches the current labelCount and returns how many pixels it labelled. Visited pixels are
     * set to 0 in image, so the caller's array is consumed. A pixel is cleared when dequeued, not
     * when queued, so it can be queued more than once; later copies, and neighbours outside the
     * image, are skipped.
     */
    static int floodFill(int[][] image, int x, int y) {

        int count = 0;
        ArrayDeque<Pair<Integer, Integer>> queue = new ArrayDeque<>();
        queue.add(new Pair<>(x, y));

        while (!queue.isEmpty()) {
            Pair<Integer, Integer> pair = queue.remove();
            x = pair.first;
            y = pair.second;

            if ((x >= width) || (y >= height) || (x < 0) || (y < 0)) {
                continue;
            }

            if (image[x][y] == 0) {
                continue;
            }

            count++;
            image[x][y] = 0;
            labels[x][y] = labelCount;

            queue.add(new Pair<>(x, y - 1));
            queue.add(new Pair<>(x, y + 1));
            queue.add(new Pair<>(x - 1, y));
            queue.add(new Pair<>(x + 1, y));
        }

        return count;
    }

    /**
     * Scans column by column, and each foreground pixel still set starts a new region; floodFill
     * clears that whole region so it is not counted again. Requires width, height and labelCount
     * to be set by traceOutline first.
     */
    static void labelRegions(int[][] image) {
        labels = new int[width][height];

        // Flood fill.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (image[x][y] != 0) {
                    labelCount++;
                    floodFill(image, x, y);
                    lastLabel = labelCount;
                }
            }
        }
    }

}
