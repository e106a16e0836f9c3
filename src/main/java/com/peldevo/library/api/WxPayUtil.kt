package com.peldevo.library.api

import android.app.Activity
import android.content.Context
import com.peldevo.library.MusicApp
import com.peldevo.library.api.music.qt.model.WxPayData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat Pay: registers the app and hands the server's order parameters to WeChat.
 * APP_ID comes from the system property fly.wx.appid.
 */
object WxPayUtil {
    val APP_ID: String = System.getProperty("fly.wx.appid", "wxfly00000000000")

    private var api: IWXAPI? = null

    fun regToWx(activity: Activity) {
        api = WXAPIFactory.createWXAPI(activity.applicationContext, APP_ID, true).apply {
            registerApp(APP_ID)
        }
    }

    fun getApi(context: Context): IWXAPI {
        return api ?: WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).also {
            it.registerApp(APP_ID)
            api = it
        }
    }

    /**
     * Starts the payment. Returns false without pay params or if WeChat did not take the request.
     */
    fun pay(data: WxPayData): Boolean {
        val params = data.app_params ?: return false
        val req = PayReq()
        req.appId = params.appid
        req.partnerId = params.partnerid
        req.prepayId = params.prepayid
        req.packageValue = params.packageX
        req.nonceStr = params.noncestr
        req.timeStamp = params.timestamp
        req.sign = params.sign
        return getApi(MusicApp.mContext).sendReq(req)
    }
}
