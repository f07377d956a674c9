package com.jf.kdbpro.common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's persistent key/value store, over SharedPreferences. Strings, booleans, ints and longs
 * are kept as such; other values are kept Java-serialized (Base64) in a second preferences file.
 * Putting null removes the key.
 */
public class DataStore {
    private static final String TAG = "DataStore";
    private final Context context;

    public DataStore(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call; the platform caches preferences by name.
     */
    private SharedPreferences values() {
        return context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    private SharedPreferences objects() {
        return context.getSharedPreferences("data_store_objects", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return values().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return values().getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return values().getInt(key, 0);
    }

    public long getLong(String key) {
        return values().getLong(key, 0L);
    }

    /** The object stored under key, or null when there is none or it cannot be read back. */
    public Object getObject(String key) {
        String data = objects().getString(key, null);
        if (data == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed text, hence that catch. A
        // class changed since storing gives a read error and null.
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "cannot read " + key, e);
            return null;
        }
    }

    public void put(String key, Object value) {
        // Clearing both files first means a key lives in only one of them, even when its type
        // changes between a primitive and an object.
        remove(key);
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = values().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value).apply();
        } else {
            // A value that cannot be serialized (e.g. one holding a Bitmap) is not stored.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // A value that is not Serializable fails the cast and is only logged. The old
                // value has already been removed.
                out.writeObject((Serializable) value);
            } catch (IOException | ClassCastException e) {
                Log.w(TAG, "cannot store " + key, e);
                return;
            }
            // NO_WRAP keeps the text on one line; decoding with DEFAULT reads it either way.
            objects().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        }
    }

    public void remove(String key) {
        // apply() writes in the background, but later gets see the change at once.
        values().edit().remove(key).apply();
        objects().edit().remove(key).apply();
    }
}
