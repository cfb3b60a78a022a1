/*
 * Writes a zip stream's entries out as files under one directory, one entry at a time through a 1
 * KB buffer, and reports success as a boolean instead of throwing IOException.
 */
package app.toolkit.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of the zip stream under destDir, keeping the entry paths. A null charset
     * reads entry names as UTF-8. The stream is closed afterwards.
     */
    public static boolean extract(InputStream in, String destDir, String charset) {
        // Charset.forName throws for an unknown charset name before the try, so that failure
        // escapes instead of returning false.
        ZipInputStream zip = new ZipInputStream(in, Charset.forName(charset == null ? "UTF-8" : charset));
        byte[] buffer = new byte[1024];
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // An entry named "img/a.png" under destDir "/data/x" becomes /data/x/img/a.png.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                int length;
                // read gives -1 at the end of the current entry, not of the archive, so this loop
                // copies one file.
                while ((length = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                zip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
