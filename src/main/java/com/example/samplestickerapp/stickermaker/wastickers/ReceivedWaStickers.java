/*
 * Lists the .webp stickers the messenger has stored, newest first, and delivers them on the main
 * thread. A single process-wide instance holds the application context, one background thread and
 * the registered listeners. From Android 10 the folder is read through a persisted document-tree
 * grant; before that, through a File listing that needs the storage permission. Screens check
 * verifyStoragePermissions or needAccessDirectoryAndNotGranted, then call loadWaStickers. A read
 * is queued, and its result is posted back and given to the listener only if the listener is still
 * registered; removeListener cancels delivery, not the read itself.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import android.Manifest;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.ItemDataBuilder;
import com.example.samplestickerapp.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stickers WhatsApp received: the .webp files of its "WhatsApp Stickers" media folder, newest
 * first. From Android 10 the folder is read through a document tree the user grants once (the
 * folder-access picker of StickerDirectoryAccess); before that, through the storage permission.
 */
public class ReceivedWaStickers {

  public interface ReceivedWaStickerListener {
    void onStickersLoaded(ArrayList<Sticker> stickers);
  }

  /**
   * The folder path below the external storage root, used only before Android 10.
   */
  private static final String STICKERS_PATH = "WhatsApp/Media/WhatsApp Stickers";
  /**
   * The same folder under the messenger's app media directory, used to build the tree uri from
   * Android 10.
   */
  private static final String SCOPED_STICKERS_PATH = "Android/media/com.whatsapp/" + STICKERS_PATH;
  private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

  /**
   * Created by the first getInstance call and kept for the life of the process.
   */
  private static ReceivedWaStickers instance;
  private final Context context;
  private final List<ReceivedWaStickerListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * With one thread, reads run one at a time in the order loadWaStickers was called.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ReceivedWaStickers(Context context) {
    // The application context keeps the long-lived singleton from holding an activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance. The context passed on
   * later calls is ignored.
   */
  public static synchronized ReceivedWaStickers getInstance(Context context) {
    if (instance == null) {
      instance = new ReceivedWaStickers(context);
    }
    return instance;
  }

  /** From Android 10 the folder can only be read through a granted document tree. */
  public boolean needAccessDirectoryPermission() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  public boolean needAccessDirectoryAndNotGranted() {
    // Always false below Android 10, whatever grants are held.
    return needAccessDirectoryPermission() && !hasAccessToWAStickerDocumentTree();
  }

  /** The tree uri of WhatsApp's stickers folder, or null when WhatsApp is not installed. */
  public String getWaStickersDocumentUriOrNull() {
    PackageManager pm = context.getPackageManager();
    // Null when neither the consumer package nor the business package is installed.
    if (!ItemDataBuilder.isPackageInstalled(ItemDataBuilder.CONSUMER_WHATSAPP_PACKAGE, pm)
        && !ItemDataBuilder.isPackageInstalled(ItemDataBuilder.BUSINESS_WHATSAPP_PACKAGE, pm)) {
      return null;
    }
    // The document id is "primary:" plus the scoped path, on the primary external volume.
    return DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY,
        "primary:" + SCOPED_STICKERS_PATH).toString();
  }

  /** A read grant is held on the stickers folder or on a folder above it. */
  public boolean hasAccessToWAStickerDocumentTree() {
    // Only grants the app has persisted are listed, so a grant that was used once and never
    // persisted does not count.
    for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
      if (!permission.isReadPermission()) {
        continue;
      }
      Uri uri = permission.getUri();
      if (!EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
        continue;
      }
      String path = DocumentsContract.getTreeDocumentId(uri);
      // Any grant whose document id is a prefix of the target counts. For example, a grant on
      // "primary:Android/media" covers the stickers folder, and a grant on the folder itself
      // matches exactly.
      if (("primary:" + SCOPED_STICKERS_PATH).startsWith(path)) {
        return true;
      }
    }
    return false;
  }

  /** Whether the stickers can be read now. */
  public boolean verifyStoragePermissions() {
    if (needAccessDirectoryPermission()) {
      return hasAccessToWAStickerDocumentTree();
    }
    // Before Android 10 the runtime storage permission decides access.
    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;
  }

  /** Reads the folder off the main thread; the listener gets the stickers on the main thread. */
  public void loadWaStickers(ReceivedWaStickerListener listener) {
    // The listener is registered before the read is queued so that the delivery check below
    // passes. A listener already in the list is not added twice.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
    executor.execute(() -> {
      ArrayList<Sticker> stickers = readStickers();
      mainHandler.post(() -> {
        // Checked on the main thread at delivery time: a listener removed in the meantime gets
        // nothing. A listener that is delivered to stays registered.
        if (listener != null && listeners.contains(listener)) {
          listener.onStickersLoaded(stickers);
        }
      });
    });
  }

  public void removeListener(ReceivedWaStickerListener listener) {
    listeners.remove(listener);
  }

  /** Puts the adapter on the grid. */
  public void setAdapterAndCount(ArrayList<Sticker> stickers, RecyclerView recyclerView,
      RecyclerView.Adapter<?> adapter) {
    recyclerView.setAdapter(adapter);
  }

  private ArrayList<Sticker> readStickers() {
    ArrayList<Sticker> stickers = new ArrayList<>();
    if (needAccessDirectoryPermission()) {
      String treeUri = getWaStickersDocumentUriOrNull();
      // A missing messenger app or a revoked grant gives an empty list, not an error.
      if (treeUri == null || !hasAccessToWAStickerDocumentTree()) {
        return stickers;
      }
      DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
      if (tree != null) {
        // Only direct children are listed; subfolders are not searched.
        for (DocumentFile file : tree.listFiles()) {
          String name = file.getName();
          // getName can return null, and such entries are skipped.
          if (file.isFile() && name != null && name.endsWith(".webp")) {
            stickers.add(new Sticker(file.getUri(), file.lastModified()));
          }
        }
      }
    } else {
      File dir = new File(Environment.getExternalStorageDirectory(), STICKERS_PATH);
      // listFiles returns null when the folder is missing or cannot be read, which also leaves the
      // list empty.
      File[] files = dir.listFiles();
      if (files != null) {
        for (File file : files) {
          if (file.isFile() && file.getName().endsWith(".webp")) {
            stickers.add(new Sticker(Uri.fromFile(file), file.lastModified()));
          }
        }
      }
    }
    // Newest first by last-modified time. Long.compare avoids the overflow that subtracting the
    // two times could cause, and the stable sort keeps equal times in their listing order.
    Collections.sort(stickers,
        (a, b) -> Long.compare(b.getStickerModifiedDate(), a.getStickerModifiedDate()));
    return stickers;
  }

  /**
   * The same version test as needAccessDirectoryPermission.
   */
  public boolean isAndroidQOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }
}
