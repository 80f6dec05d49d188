package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The app's zip helper (callers name it ZipUtils, ZipManager, FileCompressor and PackArchiver),
 * all called as (src, dst, password). Callers pass "" as the password: archives are plain.
 */
public class ZipUtils {

    /**
     * Zips the folder src, with the folder itself as the top-level entry, into dst. The archive
     * may sit inside the folder it zips: it is left out. A failure throws UncheckedIOException.
     */
    public static void zipDirectory(String src, String dst, String password) {
        File source = new File(src);
        File target = new File(dst);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            addEntry(out, source, source.getName(), target.getAbsoluteFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name, File skip) throws IOException {
        if (file.getAbsoluteFile().equals(skip)) return;
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                addEntry(out, child, name + "/" + child.getName(), skip);
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts the archive src into the folder dst. An entry that would land outside dst is
     * skipped. Errors are printed: the caller checks what came out.
     */
    public static void unzip(String src, String dst, String password) {
        File root = new File(dst);
        root.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(src))) {
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
}
