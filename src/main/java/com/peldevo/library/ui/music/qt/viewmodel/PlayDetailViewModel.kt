/*
 * Requests the playback address for one channel and program by passing both ids to the repository
 * as decimal strings, inside launch, with handleRequest handling the outcome.
 */
package com.peldevo.library.ui.music.qt.viewmodel

import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.utils.handleRequest
import com.peldevo.library.utils.launch

class PlayDetailViewModel : BaseViewModel() {
    /**
     * 回看地址
     */
    fun reqPlayerList(channelId: Int, programID: Int){
        launch{
            handleRequest(this@PlayDetailViewModel, DataRepository.reqChannelondemandsPlayUrl(channelId.toString(), programID.toString()), {

            }, { true })
        }
    }

    override fun clear() {}
}
