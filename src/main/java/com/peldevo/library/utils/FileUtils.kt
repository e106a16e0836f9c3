package com.peldevo.library.utils

import android.os.Environment
import com.peldevo.library.MusicApp
import java.io.File

object FileUtils {

    /**
     * The app's music folder on external storage (internal storage when there is none), created
     * on first use.
     */
    fun getMusicDir(): String {
        val dir = MusicApp.mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            ?: File(MusicApp.mContext.filesDir, Environment.DIRECTORY_MUSIC)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
