/*
 * Drives phone-and-SMS login: a code is requested, phone and code are exchanged for a token kept
 * in User.qtToken, then the account and its VIP list are fetched. Account data is stored in
 * User.userInfo and each update is announced with QtLoginEvent(true) on EventBus. Coroutine
 * requests go through handleRequest2, while the VIP, second-login and delete requests use
 * ApiManager callbacks that ignore errors.
 */
package com.peldevo.library.ui.qt.vm

import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.api.music.qt.model.LoginInfo
import com.peldevo.library.api.music.qt.model.LoginRequest
import com.peldevo.library.api.music.qt.model.VipInfo
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.RequestCallBack
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.handleRequest2
import com.peldevo.library.utils.launch
import com.peldevo.library.utils.livedata.SafeMutableLiveData
import org.greenrobot.eventbus.EventBus

class QtLoginViewModel : BaseViewModel() {

    /**
     * Set to true once an SMS code request succeeds; nothing here sets it back to false.
     */
    val smsCode = SafeMutableLiveData<Boolean>()

    override fun clear() {
    }

    fun getLoginToken(phone:String,code:String){
        launch {
            val request  = LoginRequest()
            request.phone = phone
            request.authCode = code
            val response = DataRepository.reqLoginInfo(request)
            handleRequest2(response, {
                //保存token
                User.qtToken = it.data
                // The token is saved before the account request, so getLogin runs only after a
                // successful token exchange.
                getLogin()
            })
        }
    }

    fun loginSms(phone: String,handle:()->Unit) {
        launch {
            val request  = LoginRequest()
            request.phone = phone
            val response = DataRepository.setSms(request)
            handleRequest2(response,{
                smsCode.value = true
            },{
                // On failure the caller's handler runs and false is returned to handleRequest2;
                // smsCode is left unchanged.
                handle()
                false
            })
        }
    }

    fun getLogin() {
        launch {
            val response = DataRepository.reqLogin()
            handleRequest2(response, {
              User.userInfo = it.data
                // The event fires before VIP data arrives, so listeners see the account first and
                // may get a second event once the VIP list is added.
                EventBus.getDefault().post(QtLoginEvent(true))
                getVip(it.data)
            })
        }
    }


    fun getVip(data:LoginInfo) {
        //刷新Vip状态
        ApiManager.request(DataRepository.reqVip(),object : RequestCallBack<ApiResponse<List<VipInfo>>>{
            override fun error(msg: String) {

            }

            override fun success(result: ApiResponse<List<VipInfo>>?){
                // A missing or empty VIP list keeps the earlier user info and posts no event.
                if (result?.data?.isNullOrEmpty() == false){
                    //更新用户信息
                    data.vipInfo = result.data
                    User.userInfo = data
                    EventBus.getDefault().post(QtLoginEvent(true))
                }
            }

        })
    }

    fun reqLogin2() {
        ApiManager.request(DataRepository.reqLogin2(),object : RequestCallBack<ApiResponse<LoginInfo>>{
            override fun error(msg: String) {
            }

            override fun success(result: ApiResponse<LoginInfo>?) {
                // An answer without user info keeps the stored one and tells no one.
                if (result?.data == null) return
                User.userInfo = result?.data
                EventBus.getDefault().post(QtLoginEvent(true))
                result?.data?.let {data ->
                    getVip(data)
                }
            }

        })
    }


    /**
     * Both outcomes of the delete request are ignored, and the stored token and user info are not
     * cleared here.
     */
    fun deleteLogin() {
        ApiManager.request(DataRepository.deleteLogin(),object: RequestCallBack<ApiResponse<Any>>{
            override fun error(msg: String) {
            }

            override fun success(result: ApiResponse<Any>?) {
            }

        })
    }

}
