/*
 * Handles screen navigation and intent building for the app. Each navigate method builds an Intent
 * for one destination, adds the extras that screen reads, and starts it from the given Activity.
 * Several destinations first check User.isLogin() and send anonymous users to the login screen or
 * a pay dialog instead. The get...Intent methods only build intents and leave sending them to the
 * caller. The scan methods push files into the media store and post a PlaylistEvent when the music
 * folder scan completes. The object keeps no state of its own, so calls need no particular order.
 */
package com.peldevo.library.common

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.media.audiofx.AudioEffect
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.peldevo.library.MusicApp
import com.peldevo.library.R
import com.peldevo.library.event.PlaylistEvent
import com.peldevo.library.player.MusicPlayerService
import com.peldevo.library.player.PlayManager
import com.peldevo.library.ui.main.QtMainActivity
import com.peldevo.library.ui.music.dialog.DialogUtil
import com.peldevo.library.ui.music.qt.AlbumDetailActivity
import com.peldevo.library.ui.music.qt.BookDetailActivity
import com.peldevo.library.ui.music.qt.PlayDetailActivity
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.ComplaintPhoneActivity
import com.peldevo.library.ui.qt.QtAboutActivity
import com.peldevo.library.ui.qt.QtChangeActivity
import com.peldevo.library.ui.qt.QtLabListActivity
import com.peldevo.library.ui.qt.QtLoginActivity
import com.peldevo.library.ui.qt.QtOrderListActivity
import com.peldevo.library.ui.qt.QtPayActivity
import com.peldevo.library.ui.qt.QtPlayerListActivity
import com.peldevo.library.ui.qt.QtPlayerSearchActivity
import com.peldevo.library.ui.qt.QtReportActivity
import com.peldevo.library.ui.qt.QtVideoDetailActivity
import com.peldevo.library.utils.FileUtils
import com.peldevo.library.utils.LogUtil
import com.peldevo.library.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.io.File

object NavigationHelper {

    /**
     * 均衡器
     * 代码调用，用于启动第三方的音乐均衡器
     */
    fun navigateToSoundEffect(context: Activity) {
        // Any exception from building or starting the intent, such as no installed app handling
        // the action, ends here with a toast, so callers never see a failure.
        try {
            val intent = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            // Passing the player's audio session id links the external equalizer panel to the
            // audio that PlayManager is currently playing.
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, PlayManager.getAudioSessionId())
            context.startActivityForResult(intent, 666)
        } catch (e: Exception) {
            ToastUtils.show("设备不支持均衡！")
        }
    }

    fun navigateToQTLabelList(context: Activity, categoryId: String, attrIds: String, name: String) {
        val intent = Intent(context, QtLabListActivity::class.java)
        // These extra keys are plain string literals, so they must match the keys
        // QtLabListActivity reads. Renaming one on either side loses the value silently.
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("attrIds", attrIds)
        intent.putExtra("playlist_name", name)
        context.startActivity(intent)
    }

    fun navigateToQTStoryList(context: Activity, channelID: Int) {
        val intent = Intent(context, AlbumDetailActivity::class.java)
        // The channel id travels under the key "album", not a channel key, so AlbumDetailActivity
        // has to read it under that name.
        intent.putExtra("album", channelID)
        context.startActivity(intent)
    }

    fun navigateToQTBookList(context: Activity, bookCode: String) {
        val intent = Intent(context, BookDetailActivity::class.java)
        intent.putExtra(BookDetailActivity.BOOK_ITEM, bookCode)
        context.startActivity(intent)
    }

    fun navigateToScheme(context: Activity, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // The intent starts only if at least one activity resolves the URI. With no match, the
        // call does nothing and gives the user no feedback.
        if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
            context.startActivity(intent)
        }
    }

    fun navigateToQTPlayDetail(context: Activity, channelID: Int, programID: Int) {
        val intent = Intent(context, PlayDetailActivity::class.java)
        intent.putExtra("CHANNEL_ID", channelID)
        intent.putExtra("PROGRAM_ID", programID)
        context.startActivity(intent)
    }

    fun navigateToQTMainActivity(context: Activity) {
        val intent = Intent(context, QtMainActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTPlayListActivity(context: Activity) {
        // Anonymous users are sent to the login screen instead. The playlist destination is not
        // passed along, so nothing here brings them back to it after login.
        if (!User.isLogin()) {
            navigateToQTLoginActivity(context)
            return
        }
        val intent = Intent(context, QtPlayerListActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTSearchActivity(context: Activity) {
        val intent = Intent(context, QtPlayerSearchActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTPayActivity(context: Activity) {
        // Unlike the other guarded screens, a logged-out user gets the pay dialog here instead of
        // the login screen.
        if (User.isLogin()) {
            val intent = Intent(context, QtPayActivity::class.java)
            context.startActivity(intent)
        } else {
            DialogUtil.showPayDialog(context)
        }
    }

    fun navigateToQTOrderListActivity(context: Activity) {
        if (!User.isLogin()) {
            navigateToQTLoginActivity(context)
            return
        }
        val intent = Intent(context, QtOrderListActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTChangeListActivity(context: Activity) {
        if (!User.isLogin()) {
            navigateToQTLoginActivity(context)
            return
        }
        val intent = Intent(context, QtChangeActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTLoginActivity(context: Activity) {
        val intent = Intent(context, QtLoginActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTAboutActivity(context: Activity) {
        val intent = Intent(context, QtAboutActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTReportActivity(context: Activity) {
        val intent = Intent(context, QtReportActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTComplaintPhoneActivity(context: Activity) {
        val intent = Intent(context, ComplaintPhoneActivity::class.java)
        context.startActivity(intent)
    }

    fun navigateToQTVideoDetailActivity(context: Activity, bookCode: String, code: String, url: String) {
        val intent = Intent(context, QtVideoDetailActivity::class.java)
        // These extras reuse BookDetailActivity's key constants, so QtVideoDetailActivity must
        // read the same keys. Changing a constant in BookDetailActivity changes both screens.
        intent.putExtra(BookDetailActivity.BOOK_ITEM, bookCode)
        intent.putExtra(BookDetailActivity.BOOK_CODE, code)
        intent.putExtra(BookDetailActivity.BOOK_URL, url)
        context.startActivity(intent)
    }

    fun navigateFragment(context: Activity, fragment: Fragment) {
        // The context must be an AppCompatActivity, and fragment_container must already hold a
        // fragment. Otherwise the cast or the !! throws.
        val activity = (context as AppCompatActivity)
        val transaction = activity.supportFragmentManager.beginTransaction()
        val current = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The current fragment is hidden rather than replaced, so it keeps its view and state.
        // Pressing back pops this transaction, which removes the new fragment and shows the hidden
        // one again.
        transaction.hide(current)
        transaction.add(R.id.fragment_container, fragment)
        // The back-stack entry is named after the fragment's existing tag. That tag is read before
        // the add, so it may be null.
        transaction.addToBackStack(fragment.getTag()).commit()
    }

    fun getNowPlayingIntent(context: Context): Intent {
        val nowPlayingIntent = Intent(context, QtMainActivity::class.java)
        // The action string is the only marker on this intent; it carries no extras.
        nowPlayingIntent.action = "notification"
        return nowPlayingIntent
    }

    fun getUpdateWidgetIntent(context: Context): Intent {
        // The context parameter is unused here. The intent has only an action and no component, so
        // delivery depends on whatever receivers register for that action.
        return Intent("com.cyl.music_lake.appwidget_update")
    }

    fun getLyricIntent(context: Context): Intent {
        val lyricIntent = Intent("com.cyl.music_lake.notify.lyric")
        // Setting the component makes this an explicit intent aimed at MusicPlayerService. The
        // action string is its only payload. The next, previous and play/pause builders below
        // follow the same pattern.
        lyricIntent.component = ComponentName(context, MusicPlayerService::class.java)
        return lyricIntent
    }

    fun getNextIntent(context: Context): Intent {
        val nextIntent = Intent("com.cyl.music_lake.notify.next")
        nextIntent.component = ComponentName(context, MusicPlayerService::class.java)
        return nextIntent
    }

    fun getPrevIntent(context: Context): Intent {
        val prevIntent = Intent("com.cyl.music_lake.notify.prev")
        prevIntent.component = ComponentName(context, MusicPlayerService::class.java)
        return prevIntent
    }

    fun getPlayPauseIntent(context: Context): Intent {
        val playpauseIntent = Intent("com.cyl.music_lake.notify.play_state")
        playpauseIntent.component = ComponentName(context, MusicPlayerService::class.java)
        return playpauseIntent
    }

    /**
     * 扫描指定路径的文件
     * @param ctx  上下文
     * @param filePath  要扫描的文件路径
     */
    fun scanFileAsync(ctx: Context, filePath: String) {
        LogUtil.d("NavigationHelper", "ACTION_MEDIA_SCANNER_SCAN_FILE" + filePath)
        // The single-file broadcast runs first, and then the whole music folder is scanned. Each
        // call therefore sends two broadcasts and opens one MediaScannerConnection scan.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(File(filePath))
        ctx.sendBroadcast(scanIntent)
        scanFileAsync(ctx)
    }

    /**
     * 扫描音乐目录
     * @param ctx  上下文
     */
    fun scanFileAsync(ctx: Context) {
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // This broadcast asks the scanner to handle the music directory path as one file URI, in
        // addition to the connection-based scan that follows.
        scanIntent.data = Uri.fromFile(File(FileUtils.getMusicDir()))
        ctx.sendBroadcast(scanIntent)
        // The scan uses MusicApp.mContext rather than ctx. The array holds exactly one path, so
        // one completion callback is expected per call.
        MediaScannerConnection.scanFile(
            MusicApp.mContext, arrayOf(FileUtils.getMusicDir()), null,
            object : MediaScannerConnection.MediaScannerConnectionClient {
                override fun onMediaScannerConnected() {
                    LogUtil.d("NavigationHelper", "MediaScannerConnection onMediaScannerConnected " + FileUtils.getMusicDir())
                }

                override fun onScanCompleted(path: String?, uri: Uri?) {
                    LogUtil.d("NavigationHelper", "MediaScannerConnection onScanCompleted " + path)
                    // The "local" PlaylistEvent is posted once per scanned path. Subscribers can
                    // use it to reload the local music list.
                    EventBus.getDefault().post(PlaylistEvent("local"))
                }
            })

    }
}
