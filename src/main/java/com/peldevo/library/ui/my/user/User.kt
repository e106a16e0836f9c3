/*
 * Keeps the login session in one process-wide object. At start-up, initUUID loads or creates the
 * device UUID and restores qtToken and userInfo from storage. isLogin and isVip read only
 * userInfo, so they reflect a previous session only after initUUID has run. logOut clears userInfo
 * and posts a QtLoginEvent on the default EventBus so other screens can react.
 */
package com.peldevo.library.ui.my.user

import com.peldevo.library.api.music.qt.model.LoginAccessToken
import com.peldevo.library.api.music.qt.model.LoginData
import com.peldevo.library.api.music.qt.model.LoginInfo
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.utils.mmkv.KVStorage
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * Holds login state; each setter also writes the value as JSON to KVStorage under DOMAIN_CAMERA_CONFIG,
 * so assigning is enough to persist it.
 */
object User {

    //单一存储到mmkv中去
    const val DOMAIN_CAMERA_CONFIG = "DOMAIN_CAMERA_CONFIG"
    const val DOMAIN_CAMERA_USER = "DOMAIN_CAMERA_USER"

    //青听登陆之后返回的数据对象
    var loginData: LoginData? = null
        set(value) {
            field = value
            //更新对象的时候，需要保证磁盘中存在
            val jsonUserInfo = Gson().toJson(value)
            KVStorage.setString(DOMAIN_CAMERA_CONFIG, "loginData", jsonUserInfo)
        }

    //青听tooken对象
    var qtToken: LoginAccessToken? = null
        set(value) {
            field = value
            //更新对象的时候，需要保证磁盘中存在
            val jsonUserInfo = Gson().toJson(value)
            KVStorage.setString(DOMAIN_CAMERA_CONFIG, "qtToken", jsonUserInfo)
        }


    //青听用户对象
    var userInfo: LoginInfo? = null
        set(value) {
            field = value
            //更新对象的时候，需要保证磁盘中存在
            val jsonUserInfo = Gson().toJson(value)
            KVStorage.setString(DOMAIN_CAMERA_CONFIG, "userInfo", jsonUserInfo)
        }


    /**
     * Logged in means userInfo is set; a stored qtToken or loginData alone does not count.
     */
    fun isLogin(): Boolean {
        return userInfo != null
    }

    fun isVip(): Boolean {
        // False whenever no userInfo is held.
        return userInfo?.isVip ?: false
    }


    private var uuid = "" // 用户UUID

    // 读取时返回 uuid，写入时同时更新 uuid
    var UUID: String = ""
        get() = uuid
        set(value) {
            // Assigning UUID changes only memory; the stored value under DOMAIN_CAMERA_USER is
            // written only by initUUID.
            uuid = value
            field = value
        }

    /*
    * 初始化UUID
    * */
    fun initUUID() {
        // A missing key and a stored empty string both end up empty, which triggers a fresh random
        // UUID that is saved so later launches reuse it.
        uuid = KVStorage.getString(DOMAIN_CAMERA_USER, "UUID", "") ?: "";
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString()
            KVStorage.setString(DOMAIN_CAMERA_USER, "UUID", uuid)
        }

        (KVStorage.getString(
            DOMAIN_CAMERA_CONFIG,
            "qtToken",
            ""
        ))?.let {
            if (it.isNotEmpty()) {
                // Going through the setter writes the same JSON back to storage.
                qtToken = Gson().fromJson(
                    it,
                    LoginAccessToken::class.java
                )
            }
        }

        (KVStorage.getString(
            DOMAIN_CAMERA_CONFIG,
            "userInfo",
            ""
        ))?.let {
            if (it.isNotEmpty()) {
                userInfo = Gson().fromJson(
                    it,
                    LoginInfo::class.java
                )
            }
        }
    }


    fun logOut() {
        // Only userInfo is cleared, and qtToken and loginData keep their stored values; Gson
        // writes null as the text null, which initUUID later reads back as null.
        userInfo = null;
        EventBus.getDefault().post(QtLoginEvent(true))
    }

}
