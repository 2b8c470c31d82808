/*
 * One store per process for strings, kept in a pay_disk_cache folder under the app's cache
 * directory. Each key is URL-encoded into a file name, so keys with slashes or spaces still map to
 * a single flat file.
 */
package sdk.pay.core.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Strings kept as files in the app's cache folder, one file a key.
 */
public class DiskCache {
    private static DiskCache instance;
    private final File dir;

    private DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "pay_disk_cache");
    }

    /**
     * synchronized stops two first calls from making two instances. The application context is
     * used, so no activity is held by the cache.
     */
    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(context.getApplicationContext());
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    /**
     * A missing or unreadable file gives null.
     */
    public String getString(String key) {
        try {
            return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void putString(String key, String value) {
        try {
            // mkdirs creates the folder on the first write. An IOException is dropped, so a put
            // can keep nothing without telling the caller. value must not be null.
            dir.mkdirs();
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
