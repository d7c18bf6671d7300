/*
 * Static persistence helpers. Serializable objects are written with Java serialization to files
 * named by the caller in the app's private files directory. Longs and booleans go to one private
 * SharedPreferences file. Failures are printed and come back as null or false instead of being
 * thrown.
 */
package com.allator.gdc;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PreferenceStorage {
    public static final Object readSerializable(final Context ctx, final String name) {
        final File sFile = new File(ctx.getFilesDir(), name);

        // A missing file, an I/O error or a failed deserialization all return null.
        if (sFile.exists()) {
            try (final FileInputStream fis = new FileInputStream(sFile);
                 final ObjectInputStream is = new ObjectInputStream(fis)) {
                return is.readObject();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The one preference file that every save and load method uses.
     */
    private static final String SHARED_PREF_NAME = "com.allator.collegefightsongs" + "."
            + "SHARED_PREF_NAME";

    public static final void saveLong(final Context context, final String key, final long value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // commit writes to disk before it returns.
        editor.commit();
    }

    public static final void saveBoolean(final Context context, final String key,
                                         final boolean value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static final boolean writeSerializable(final Context ctx, final String name,
                                                  final Serializable item) {
        boolean result;
        // Creates or overwrites the file; the result is true only if the object was written and
        // both streams closed without an exception.
        try (final FileOutputStream fos = new FileOutputStream(new File(ctx.getFilesDir(), name));
             final ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(item);
            result = true;
        } catch (final Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static final long loadLong(final Context context, final String key) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(
                SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // An unset key reads as 0.
        return sharedPrefs.getLong(key, 0);
    }

    public static final boolean loadBoolean(final Context context, final String key) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(
                SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // An unset key reads as true, so a flag that was never saved counts as enabled;
        // notifications stay on until they are turned off.
        return sharedPrefs.getBoolean(key, true);
    }
}
