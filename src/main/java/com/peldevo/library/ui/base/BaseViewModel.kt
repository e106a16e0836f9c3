/*
 * Base view model that exposes exception and error-response LiveData and a shared access request.
 * getAccess launches DataRepository.reqAccess and passes the response to handleRequest. In the
 * first lambda it stores the response data in User.loginData and then runs the caller's callback.
 */
package com.peldevo.library.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.LogUtil
import com.peldevo.library.utils.handleRequest
import com.peldevo.library.utils.launch

abstract class BaseViewModel : ViewModel() {
    val exception: MutableLiveData<Exception> = MutableLiveData()
    val errorResponse: MutableLiveData<ApiResponse<*>> = MutableLiveData()
    fun getAccess(callBack: () -> Unit) {
        launch {
            val response = DataRepository.reqAccess("", "", "")
            handleRequest(this@BaseViewModel, response, {
                // The callback runs only after loginData has been stored.
                User.loginData = it.data
                LogUtil.d("sakjdaljdklasjdlkajslkd  ")
                callBack.invoke()
            }, {
                true
            })
        }
    }


    abstract fun clear()
}
