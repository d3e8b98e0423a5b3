/*
 * Keeps serializable values by Java serialization, one file per key in an ACache folder of the app
 * cache. Writing a key again replaces its file, and reading a missing or unreadable file gives
 * null.
 */
package com.velnofen.led.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small cache of serializable values, a file each under the app's cache folder.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // mkdirs runs on every get; an existing folder is left as it is.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write deletes the file, so the key then reads as absent.
            new File(dir, key).delete();
        }
    }


    /**
     * The value put under key, or null.
     */
    public Object getAsObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, key)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
