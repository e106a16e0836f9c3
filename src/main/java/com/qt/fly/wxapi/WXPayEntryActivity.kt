/*
 * Receives WeChat Pay results: the SDK's handler parses each delivered intent and calls onResp,
 * which posts a success event and closes the page.
 */
package com.qt.fly.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.peldevo.library.api.WxPayUtil
import com.peldevo.library.event.QtPAYEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay result page: posts QtPAYEvent on success, then finishes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxPayUtil.getApi(this).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest delivery, since a running instance can
        // receive a new result.
        setIntent(intent)
        WxPayUtil.getApi(this).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay responses close the page; a null or other response leaves it open. A failed or
        // cancelled payment closes it without posting an event.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(QtPAYEvent())
            }
            finish()
        }
    }
}
