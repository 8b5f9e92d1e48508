/*
 * Keeps app settings in an encrypted SharedPreferences file and moves older plain settings into it
 * on first read. Every reader and writer goes through getEncryptedPrefs, which opens the store
 * once and caches it in a static field. Readers first call isAbsent. When the key is missing from
 * the encrypted store, they read the default preferences, write that value to the encrypted store
 * and then delete it from the default file. When the encrypted store cannot be opened, writes are
 * dropped, the typed readers return the caller's default and getStringSetPref returns an empty
 * set.
 */
package app.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

public final class SecurePrefs
{
  /**
   * Holds the cached encrypted store. It stays null after a failed open, so the next call tries to
   * create it again.
   */
  private static SharedPreferences prefs;

  /**
   * True when the key is not yet in the encrypted store; readers then move the value
   * over from the default preferences.
   */
  private static boolean isAbsent(String key)
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      return !encryptedPrefs.contains(key);
    }
    // Returns false when the store cannot be opened, so readers skip migration and their else
    // branch falls back to the caller's default.
    return false;
  }

  /**
   * Removes the key only from the encrypted store. If the default preferences still hold the key,
   * the next read moves it back.
   */
  public static void removePref(String key)
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      SharedPreferences.Editor editor = encryptedPrefs.edit();
      editor.remove(key);
      editor.apply();
    }

  }

  /**
   * apply() makes the removal visible in memory at once and writes it to disk in the background.
   */
  public static void removeDefaultPref(String key)
  {
    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(ApplicationValues.appContext);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(key);
    editor.apply();
  }

  /**
   * Removes one fixed key from the encrypted store only, and does nothing if the store cannot be
   * opened.
   */
  public static void clearHistoryFetchedFlag()
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      SharedPreferences.Editor editor = encryptedPrefs.edit();
      editor.remove("is_history_fecthed_for_id");
      editor.apply();
    }
  }

  /**
   * Creates the store on first use with an AES-256 GCM master key, AES-256 SIV for key names and
   * AES-256 GCM for values.
   */
  @Nullable
  private static SharedPreferences getEncryptedPrefs()
  {
    try {
      if (prefs == null)
        prefs = EncryptedSharedPreferences.create(
            "com.quatevio.doctors.SHARED_PREF",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            ApplicationValues.appContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    } catch (GeneralSecurityException | IOException e) {
      // The failure is only printed, and the caller then gets null and treats the store as
      // unavailable.
      e.printStackTrace();
    }
    return prefs;
  }

  public static Set<String> getStringSetPref(String key)
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
     // A missing key gives null here, while an unavailable store gives an empty set, so callers
     // must handle both cases. Unlike the other readers, this one does no migration.
     return encryptedPrefs.getStringSet(key, null);
    } else return new HashSet<>();
  }

  public static boolean getBooleanPref(String key, boolean defaultValue)
  {
    // Suppose the encrypted store lacks the key, the default file holds true and the caller passes
    // false. Then true is returned, written encrypted and deleted from the default file. If
    // neither file has the key, the caller's default is stored, so later calls with another
    // default still get the first one.
    if (isAbsent(key)) {
      SharedPreferences sharedPreferences = PreferenceManager
          .getDefaultSharedPreferences(ApplicationValues.appContext);
      defaultValue = sharedPreferences.getBoolean(key, defaultValue);
      putBooleanPref(key, defaultValue);
      removeDefaultPref(key);
    } else {
      SharedPreferences encryptedPrefs = getEncryptedPrefs();
      if (encryptedPrefs != null) {
        defaultValue = encryptedPrefs.getBoolean(key, defaultValue);
      }
    }
    return defaultValue;
  }

  public static int getIntPref(String key)
  {
    // Starts at 0, which is also the result when the store is unavailable or the key is found
    // nowhere.
    int value = 0;
    if (isAbsent(key)) {
      SharedPreferences sharedPreferences = PreferenceManager
          .getDefaultSharedPreferences(ApplicationValues.appContext);
      value = sharedPreferences.getInt(key, 0);
      // putIntPref takes the value before the key. A key missing from both files is stored as 0,
      // so later reads skip this branch.
      putIntPref(value, key);
      removeDefaultPref(key);
    } else {
      SharedPreferences encryptedPrefs = getEncryptedPrefs();
      if (encryptedPrefs != null) {
        value = encryptedPrefs.getInt(key, 0);
      }
    }
    return value;
  }

  /**
   * The default comes before the key here, matching putLongPref's order of value first.
   */
  public static long getLongPref(long defaultValue, String key)
  {
    if (isAbsent(key)) {
      SharedPreferences sharedPreferences = PreferenceManager
          .getDefaultSharedPreferences(ApplicationValues.appContext);
      defaultValue = sharedPreferences.getLong(key, defaultValue);
      putLongPref(defaultValue, key);
      removeDefaultPref(key);
    } else {
      SharedPreferences encryptedPrefs = getEncryptedPrefs();
      if (encryptedPrefs != null) {
        defaultValue = encryptedPrefs.getLong(key, defaultValue);
      }
    }
    return defaultValue;
  }

  public static String getStringPref(String key, String defaultValue)
  {
    // Any exception, such as a value of another type stored under the key, is logged, and the
    // method returns whatever defaultValue held at that point.
    try {
      if (isAbsent(key)) {
        SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(ApplicationValues.appContext);
        defaultValue = sharedPreferences.getString(key, defaultValue);
        putStringPref(key, defaultValue);
        removeDefaultPref(key);
      } else {
        SharedPreferences encryptedPrefs = getEncryptedPrefs();
        if (encryptedPrefs != null) {
          defaultValue = encryptedPrefs.getString(key, defaultValue);
        }
      }
    } catch (Exception e) {
      AppAnalyticsEvents.logException(e);
    }
    return defaultValue;
  }

  public static Set getCookies(HashSet defaultValue)
  {
    // Cookies are stored under one fixed key. When neither file has it, the given set is returned
    // and also written to the encrypted store.
    String key = "PREF_COOKIES";
    Set cookies = defaultValue;
    if (isAbsent(key)) {
      SharedPreferences sharedPreferences = PreferenceManager
          .getDefaultSharedPreferences(ApplicationValues.appContext);
      cookies = sharedPreferences.getStringSet(key, defaultValue);
      // putStringSetPref stores a copy, so the returned set and the stored one are separate
      // objects.
      putStringSetPref(key, cookies);
      removeDefaultPref(key);
    } else {
      SharedPreferences encryptedPrefs = getEncryptedPrefs();
      if (encryptedPrefs != null) {
        cookies = encryptedPrefs.getStringSet(key, defaultValue);
      }
    }
    return cookies;
  }

  /**
   * Uses apply(), so the value can be read at once and reaches disk later. Nothing is stored when
   * the store is unavailable.
   */
  public static void putBooleanPref(String key, boolean value)
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      SharedPreferences.Editor editor = encryptedPrefs.edit();
      editor.putBoolean(key, value);
      editor.apply();
    }
  }

  /**
   * The value comes before the key in this signature, unlike putBooleanPref and putStringPref.
   */
  public static void putIntPref(int value, String key)
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      SharedPreferences.Editor editor = encryptedPrefs.edit();
      editor.putInt(key, value);
      editor.apply();
    }
  }

  public static void putLongPref(long value, String key)
  {
    // This is the only writer that catches exceptions. A failure is printed and the value is
    // dropped.
    try {
      SharedPreferences encryptedPrefs = getEncryptedPrefs();
      if (encryptedPrefs != null) {
        SharedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void putStringSetPref(String key, Set<String> values)
  {
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      SharedPreferences.Editor editor = encryptedPrefs.edit();
      // Copying the set means later changes to the caller's set do not change what is stored.
      editor.putStringSet(key, new HashSet<>(values));
      editor.apply();
    }
  }

  public static void putStringPref(String key, String value)
  {
    // Passing a null value through Editor.putString removes the key, so the next read treats it as
    // absent and checks the default preferences again.
    SharedPreferences encryptedPrefs = getEncryptedPrefs();
    if (encryptedPrefs != null) {
      SharedPreferences.Editor editor = encryptedPrefs.edit();
      editor.putString(key, value);
      editor.apply();
    }
  }


}
