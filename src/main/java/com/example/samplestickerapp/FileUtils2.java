/*
 * Small file helpers: copying a content Uri or a file into a file through a 1 KB buffer, deleting
 * a file tree, and zipping a path with ZipUtils. The Uri copy catches and prints its I/O errors,
 * while the file copy throws them to the caller.
 */
package com.example.samplestickerapp;

import android.content.ContentResolver;
import android.net.Uri;

import zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    public static void copyUriToFile(Uri uri, File file, ContentResolver contentResolver) {
        try {
            InputStream in = contentResolver.openInputStream(uri);
            // The nested try/finally blocks close each stream even if a read or write throws; the
            // output stream closes first, then the input stream.
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Works depth-first: children are removed before their directory, because File.delete fails on
     * a non-empty directory.
     */
    public static void deleteRecursively(File f) {
        if (f.isDirectory())
            for (File child : f.listFiles())
                deleteRecursively(child);

        f.delete();
    }

    public static void archiveFile(File file, File archiveFile) {
        // Both paths are passed on as absolute paths, with an empty string as the third argument.
        ZipUtils.zipDirectory(file.getAbsolutePath(), archiveFile.getAbsolutePath(), "");
    }
}
