package com.peldevo.library.api

import android.app.Activity
import android.content.Context
import com.peldevo.library.MusicApp
import com.peldevo.library.api.music.qt.model.WxPayData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：注册应用，把服务端下单返回的参数交给微信。
 * APP_ID 取自系统属性 fly.wx.appid。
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
     * 发起支付；没有支付参数或微信未能接收时返回 false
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
