/*
 * Fetches on-demand channel info for the channels in a HomeData. It joins the channel codes into
 * one comma-separated string, then runs the repository request inside getAccess and launch, and
 * passes the non-null response values to the caller's callback.
 */
package com.peldevo.library.ui.music.qt.viewmodel

import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.HomeData
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.utils.handleRequest
import com.peldevo.library.utils.launch

class HomeViewModel : BaseViewModel() {
    fun getChannelondemands(homeData: HomeData, callBack: (List<ChannelInfo>) -> Unit) {
        var codes = ""
        // A comma goes before a code only once codes is non-empty, so leading null codes vanish
        // and later ones leave empty entries: codes "a", null, "b" give "a,,b".
        homeData.channels.map { channel ->
            codes += "${if (codes.isEmpty()) "" else ","}${channel.code ?: ""}"
        }
        getAccess {
            launch {
                handleRequest(
                    this@HomeViewModel, DataRepository.reqChannelondemandLists(codes),
                    {
                        // Entries whose value is null are skipped, so the list can be shorter than
                        // the response data.
                        val datas = mutableListOf<ChannelInfo>()
                        for (e in it.data) {
                            if (e.value != null) {
                                datas.add(e.value!!)
                            }
                        }
                        callBack.invoke(datas)
                    }, { true })
            }
        }
    }

    override fun clear() {}
}
