/*
 * Static file helpers that copy a content Uri into a file, copy single files, copy whole directory
 * trees, delete trees and unzip archives through ZipUtils. copyFileOrDirectory and copyDirectory
 * call each other, so a tree is walked depth-first with every plain file copied by
 * copyFileStreams. The three copy paths report failures differently: copyUriToFile prints
 * exceptions, copyFile declares IOException, and copyFileStreams lets checked exceptions escape
 * undeclared.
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

import lombok.SneakyThrows;

public abstract class FileUtils {

    /**
     * Exceptions from opening or copying are printed rather than thrown, so the caller receives no
     * signal of the outcome, and the target file may have been created or partly written.
     */
    public static void copyUriToFile(Uri uri, File file, ContentResolver contentResolver) {

        InputStream in;

        try {

            in = contentResolver.openInputStream(uri);

            // Binding the opened stream to input puts it under try-with-resources, so both streams
            // close even when a read or write fails.
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 only at end of stream; a zero-length read writes nothing and the
                // loop continues.
                while ((len = in.read(buf)) != -1) {

                    out.write(buf, 0, len);
                }
            }

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }


    }

    /**
     * The nested finally blocks close the output before the input, and the input is closed even if
     * opening the output fails.
     */
    public static void copyFile(File src, File dst) throws IOException {

        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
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
     * mkdir creates only the last path element, so the parent of target must already exist; each
     * entry is then handed back to copyFileOrDirectory, which recurses into subdirectories.
     */
    private static void copyDirectory(File source, File target) {

        if (!target.exists()) {
            target.mkdir();
        }

        for (String f : source.list()) {

            File sourceAdd = new File(source, f);
            File targetAdd = new File(target, f);

            copyFileOrDirectory(sourceAdd, targetAdd);

        }

    }

    /**
     * SneakyThrows lets an IOException from opening, reading or writing propagate to the caller
     * even though the method declares none.
     */
    @SneakyThrows
    private static void copyFileStreams(File sourceFile, File targetFile) {

        try (InputStream ins = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(targetFile)) {

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;

            while ((len = ins.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        }

    }

    /**
     * Picks the copy path by the type of source, so target becomes a directory or a file to match
     * it.
     */
    public static void copyFileOrDirectory(File source, File target) {

        if (source.isDirectory()) {

            copyDirectory(source, target);
        } else {

            copyFileStreams(source, target);

        }
    }


    /**
     * Children are deleted before the directory itself because File.delete fails on a non-empty
     * directory; a plain file skips the loop and is deleted directly.
     */
    public static void deleteRecursively(File directory) {

        if (directory.isDirectory()) {

            for (File child : directory.listFiles()) {

                deleteRecursively(child);
            }

        }

        directory.delete();
    }

    public static void unzipFile(File zipFile, File outputDir) {

        // Passes both locations as absolute paths.
        ZipUtils.unzip(zipFile.getAbsolutePath(), outputDir.getAbsolutePath(), "");
    }
}
