/*
 * Device and app identity: the ANDROID_ID from secure settings, and the installed version name
 * from the package manager.
 */
package com.peldevo.library.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.peldevo.library.MusicApp

object DeviceUtil {

    /**
     * The device's ANDROID_ID, or "" when the system gives none.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidID(): String {
        return Settings.Secure.getString(MusicApp.mContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getVersionName(context: Context): String? {
        // Looks up the app's own package; NameNotFoundException gives null, and versionName itself
        // may also be null.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
