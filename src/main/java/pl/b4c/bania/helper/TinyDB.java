/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write uses its
 * own editor and apply, so it takes effect in memory at once and reaches disk in the background. A
 * missing key reads as 0 or an empty string, which cannot be told apart from a stored zero or
 * empty value.
 */
package pl.b4c.bania.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store in its own SharedPreferences file. BaniaService keeps shown notifications
 * and the rides recorded while offline in it.
 */
public class TinyDB
{
    private static final String PREFS_NAME = "tinydb";

    private SharedPreferences preferences;

    public TinyDB(Context context)
    {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key)
    {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key)
    {
        return preferences.getLong(key, 0);
    }

    public String getString(String key)
    {
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value)
    {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key)
    {
        preferences.edit().remove(key).apply();
    }

    public void clear()
    {
        preferences.edit().clear().apply();
    }

    /** Removes every key but those that start with one of the prefixes. */
    public void clearExcept(String... prefixes)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are queued in the editor and take effect only at apply, after the loop.
        for (String key : preferences.getAll().keySet())
        {
            boolean kept = false;
            for (String prefix : prefixes)
                kept |= key.startsWith(prefix);
            if (!kept)
                editor.remove(key);
        }
        editor.apply();
    }
}
