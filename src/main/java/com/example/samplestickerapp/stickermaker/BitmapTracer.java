/*
 * Adds a white sticker-style outline around each separate opaque shape in a bitmap. traceBitmap
 * shrinks the input inside an 18px margin, turns it into a 0/1 mask, and labelComponents splits
 * that mask into 4-connected regions with floodFill, writing them into the static labels grid.
 * Each region becomes a white-on-black mask that is traced into a Path, and drawOutline strokes
 * those paths under the shrunken image. width, height and labels are static and shared by every
 * method, so traceBitmap must set the size before labelling, and overlapping calls would overwrite
 * each other's state.
 */
package com.example.samplestickerapp.stickermaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import com.example.samplestickerapp.stickermaker.autobgremover.BitmapScaler;
import com.example.samplestickerapp.stickermaker.autobgremover.BitmapPathTracer;

import java.util.ArrayDeque;
import java.util.Queue;

public class BitmapTracer {
  public static int width, height;
  private static int labels[][];
  private static int currentLabel = 1, labelCount = 1;

  // Iterative flood fill: marks one connected component with currentLabel and returns its pixel count
  static int floodFill(int a[][], int row, int col) {
    Queue<Pair<Integer, Integer>> queue = new ArrayDeque<>();
    queue.add(new Pair(row, col));

    int pixels = 0;

    while (!queue.isEmpty()) {
        Pair<Integer, Integer> p = queue.remove();
        int x = p.first;
        int y = p.second;
        // Bounds are checked when a pixel is dequeued, not when neighbours are queued, so edge
        // pixels can queue out-of-range coordinates that are dropped here.
        if (x >= width || y >= height || x < 0 || y < 0) continue;
        if (a[x][y] == 0) continue;
        pixels++;
        // Zeroing the mask pixel marks it visited, so it is counted once and the outer scan in
        // labelComponents skips it later.
        a[x][y] = 0;
        labels[x][y] = currentLabel;

        queue.add(new Pair(x, y-1));
        queue.add(new Pair(x, y+1));
        queue.add(new Pair(x-1, y));
        queue.add(new Pair(x+1, y));
    }

    return pixels;
  }

  static void labelComponents(int[][] image) {
    // Labels start over for every image
    currentLabel = 1;
    labelCount = 1;
    labels = new int[width][height];

    for(int i=0; i<width; i++) {
      for(int j=0; j<height; j++) {
        if(image[i][j]!=0) {
          // currentLabel rises before the fill, so the first region gets label 2, the next 3, and
          // background stays 0.
          currentLabel++;
          floodFill(image, i, j);
          labelCount = currentLabel;
        }
      }
    }
  }

  private static Bitmap drawOutline(Bitmap original, Path[] paths) {
    Bitmap p = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas();
    Paint pp = new Paint();
    pp.setColor(Color.WHITE);
    pp.setAntiAlias(true);
    pp.setStrokeWidth(20);
    pp.setShadowLayer(8, 0, 0, 0xff000000);
    pp.setStyle(Paint.Style.STROKE);
    pp.setPathEffect(new CornerPathEffect(7));
    c.setBitmap(p);
    if(paths!=null)
      for(int i=0; i<paths.length; i++) {
        if(paths[i]!=null) c.drawPath(paths[i], pp);
      }
    // Drawn after the strokes so the image sits on top of the outline instead of under it.
    c.drawBitmap(original, 0, 0, null);

    return p;
  }

  public static Bitmap traceBitmap(Bitmap b) {
    if(b==null) return null;
    System.loadLibrary("antrace");
    width = b.getWidth();
    height = b.getHeight();
    int a[][] = new int[width][height];

    Bitmap d = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Shrink the image to leave an 18px margin for the outline
    Bitmap e = BitmapScaler.scaleBitmap(b, width-(18*2), height-(18*2));

    Canvas c = new Canvas();

    c.setBitmap(d);
    // For example, a 200x150 input is scaled to 164x114 and drawn at (18,18).
    c.drawBitmap(e, 18, 18, null);

    for(int i=0; i<width; i++) {
      for(int j=0; j<height; j++) {
         // Only pixels whose ARGB value is 0, fully transparent black, count as background.
         if(d.getPixel(i, j)==0)
         a[i][j] = 0;
         else
         a[i][j] = 1;
      }
    }

    labelComponents(a);
    // Indexed by label, so slots with no traced region stay null, and drawOutline skips them.
    Path[] paths = new Path[labelCount+1];
    for(int k=1; k<=labelCount; k++) {
      Bitmap t = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      boolean empty = true;
      for(int i=0; i<width; i++) {
        for(int j=0; j<height; j++) {
          if(labels[i][j] != k) t.setPixel(i, j, 0xff000000);
          else {
            t.setPixel(i, j, 0xffffffff);
            empty = false;
          }
        }
      }
      if(!empty) {
        Path f = BitmapPathTracer.trace(t, t);
        if(f!=null)
          paths[k] = f;
      }
    }

    return drawOutline(d, paths);
  }
}
