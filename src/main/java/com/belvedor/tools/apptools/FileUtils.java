/*
 * Reads a whole file into memory through a 4 KB buffer and always closes the stream.
 */
package com.belvedor.tools.apptools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * 读出整个文件, 读不了时返回 null
     */
    public static byte[] readBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The loop ends when read returns -1 at end of file; read returns 0 only for a
            // zero-length buffer, so > 0 stops at the same point.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Any open or read failure, including a missing file, prints the stack trace and
            // yields null; the finally block still closes the stream.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
