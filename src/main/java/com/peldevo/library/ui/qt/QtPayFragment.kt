/*
 * Shows the membership offer with the history price struck through, and starts payment through
 * QtOrderViewModel when the buy image is tapped. The fragment is registered on the default
 * EventBus from onViewCreated until onDestroy. While registered, a QtPAYEvent makes it call
 * reqLogin2 on QtLoginViewModel and then show the VIP dialog.
 */
package com.peldevo.library.ui.qt

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.peldevo.library.R
import com.peldevo.library.event.QtPAYEvent
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.music.dialog.DialogUtil
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QtPayFragment : BaseFragment<MainPresenter>() {
    private val price: TextView by bindView( R.id.tv_history_price)
    private val ivBuy: ImageView by bindView(R.id.iv_buy)

    override fun getLayoutId() = R.layout.pay_fragmnet

    /**
     * Scoped to this fragment, so this QtOrderViewModel is not shared with the activity-scoped one
     * in QtPlayHistoryListFragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(QtOrderViewModel::class.java)
    }
    private val loginViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(QtLoginViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigning flags replaces every existing paint flag, so only strike-through and
        // anti-aliasing remain set.
        price.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        EventBus.getDefault().register(this)
        ivBuy.setOnClickListener {
           viewModel.pay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the view model call and the dialog on the UI thread, whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: QtPAYEvent) {
        loginViewModel.reqLogin2()
        // When the fragment is detached, activity is null and the dialog is skipped, but reqLogin2
        // has still run.
        activity?.let {
            DialogUtil.showVipDialog(it, 0L)
        }
    }

    companion object {
        val TAG = "QtPayFragment"
    }
}
