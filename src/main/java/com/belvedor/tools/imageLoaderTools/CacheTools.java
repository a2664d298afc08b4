/*
 * Caches JSON objects as files in a CacheTools folder under the app's cache directory, one file
 * per key. A write stores the expiry time and the JSON text; a read parses them back and deletes
 * any file that has expired or cannot be read. All access goes through one shared instance whose
 * file methods are synchronized, so reads and writes within this process do not interleave.
 */
package com.belvedor.tools.imageLoaderTools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 文件缓存: 每个键一个文件,第一行是过期时间(毫秒,-1 为不过期),其后是 JSON
 */
public class CacheTools {

    private static CacheTools instance;
    private final File dir;

    private CacheTools(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * The first caller's context fixes the directory for the rest of the process.
     */
    public static synchronized CacheTools get(Context context) {
        if (instance == null) {
            instance = new CacheTools(new File(context.getCacheDir(), "CacheTools"));
        }
        return instance;
    }

    private File file(String key) {
        try {
            // URL-encoding turns a key such as "a/b" into "a%2Fb", so every key names one file
            // directly inside dir; the hash code is only a fallback.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    public void put(String key, JSONObject value) {
        write(key, -1, value);
    }

    /**
     * @param saveTime 保存的秒数
     */
    public void put(String key, JSONObject value, int saveTime) {
        // The long literal keeps the product in long range: a saveTime of 60 stores the current
        // time plus 60000 ms.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    private synchronized void write(String key, long expires, JSONObject value) {
        if (value == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write((expires + "\n" + value.toString()).getBytes("UTF-8"));
        } catch (Exception e) {
            // A half-written file would fail to parse on a later read, so it is removed here
            // instead.
            file(key).delete();
        }
    }

    /**
     * 不存在或已过期时返回 null(过期的同时删除)
     */
    public synchronized JSONObject getAsJSONObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            try (FileInputStream in = new FileInputStream(file)) {
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            String text = new String(bytes, 0, read, "UTF-8");
            int newline = text.indexOf('\n');
            // A file with no newline gives index -1, the substring throws, and the catch deletes
            // the file.
            long expires = Long.parseLong(text.substring(0, newline));
            if (expires != -1 && System.currentTimeMillis() > expires) {
                file.delete();
                return null;
            }
            return new JSONObject(text.substring(newline + 1));
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }
}
