/*
 * Stores four nullable strings in encrypted shared preferences, each read and written under its
 * own fixed key; clearSession removes only the session user and leaves language, currency and
 * theme in place.
 */
package com.zaldania.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/** Settings and session kept on the device, encrypted with a key of the Android keystore. */
class SecurePrefs(context: Context) {
    /**
     * Key names are encrypted deterministically with AES256-SIV so the same key can be looked up
     * again, values with AES256-GCM; the master key is created in the keystore on first use.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "secure_prefs",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    /**
     * The core-ktx edit block uses apply by default, so the write reaches disk asynchronously
     * while a following read already sees the new value.
     */
    var language: String?
        get() = prefs.getString("language", null)
        set(value) = prefs.edit { putString("language", value) }

    var currency: String?
        get() = prefs.getString("currency", null)
        set(value) = prefs.edit { putString("currency", value) }

    var themeMode: String?
        get() = prefs.getString("themeMode", null)
        set(value) = prefs.edit { putString("themeMode", value) }

    var sessionUserId: String?
        get() = prefs.getString("sessionUserId", null)
        set(value) = prefs.edit { putString("sessionUserId", value) }

    fun clearSession() = prefs.edit { remove("sessionUserId") }
}
