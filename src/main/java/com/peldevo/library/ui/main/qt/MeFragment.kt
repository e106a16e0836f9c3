/*
 * Shows the profile tab: its rows open other screens through NavigationHelper, and a login header
 * shows User's login and VIP state. onViewCreated wires the click handlers and draws the header
 * once. After that, each QtLoginEvent posted on EventBus redraws the header on the main thread
 * through updateUserInfo. The EventBus registration lasts from the first view creation until
 * onDestroy.
 */
package com.peldevo.library.ui.main.qt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldevo.library.R
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.kotterknife.bindView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseFragment<MainPresenter>() {

    private val playList: ConstraintLayout by bindView(R.id.cl_play_list)
    private val orderList: ConstraintLayout by bindView(R.id.cl_order_list)
    private val change: ConstraintLayout by bindView(R.id.cl_change_list)
    private val about: ConstraintLayout by bindView(R.id.cl_about)

    private val rlLogin: RelativeLayout by bindView(R.id.rl_login)
    private val ivLoginIcon: ImageView by bindView(R.id.iv_login_icon)
    private val tvLogin: TextView by bindView(R.id.tv_login)
    private val tvLoginOut: TextView by bindView(R.id.tv_login_out)
    private val tvOpenVip: TextView by bindView(R.id.tv_login_open_vip)
    private val tvVipInfo: TextView by bindView(R.id.tv_vip_info)

    companion object {
        val TAG = MeFragment::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Required for updateUserInfo to receive QtLoginEvent posts; removed again in onDestroy, so a
        // view made again while this fragment lives on finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        playList.setOnClickListener {
            NavigationHelper.navigateToQTPlayListActivity(requireActivity())

        }
        orderList.setOnClickListener {
            NavigationHelper.navigateToQTOrderListActivity(requireActivity())

        }

        change.setOnClickListener {
            NavigationHelper.navigateToQTChangeListActivity(requireActivity())
        }
        // Tapping the header opens the login screen only when logged out; when logged in, a tap
        // does nothing.
        rlLogin.setOnClickListener {
            if (!User.isLogin()) {
                NavigationHelper.navigateToQTLoginActivity(requireActivity())
            }
        }
        about.setOnClickListener {
            NavigationHelper.navigateToQTAboutActivity(requireActivity())
        }
        // This does not redraw the header itself; the header changes only when a QtLoginEvent
        // reaches updateUserInfo.
        tvLoginOut.setOnClickListener {
            User.logOut()
        }

        tvOpenVip.setOnClickListener {
            NavigationHelper.navigateToQTPayActivity(requireActivity())
        }
        // Draws the current state once, because a plain subscriber receives no events posted
        // before it registered.
        updateLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the view writes in updateLogin are
     * allowed even when the event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: QtLoginEvent) {
        updateLogin()
    }

    /**
     * Picks one of three states: logged out, logged in without VIP, or logged in with VIP. Each
     * branch sets the icon, the open-VIP visibility, the VIP text, the logout visibility and the
     * name color, so nothing is left over from an earlier call.
     */
    private fun updateLogin() {
        if (User.isLogin()) {
            // A null userInfo or nickName leaves the name empty.
            tvLogin.text = User.userInfo?.nickName ?: ""
            if (User.isVip()) {
                ivLoginIcon.setImageResource(R.drawable.login_vip)
                tvOpenVip.visibility = View.GONE
                // Reads only the first vipInfo entry; if userInfo or vipInfo is null, 0 is joined
                // into the text in place of a time.
                tvVipInfo.text = "会员将于" + (User.userInfo?.vipInfo?.get(0)?.expire_time ?: 0) + "到期"
            } else {
                ivLoginIcon.setImageResource(R.drawable.login_default)
                tvOpenVip.visibility = View.VISIBLE
                tvVipInfo.text = "开通VIP会员，享受专属权益"
            }
            tvLoginOut.visibility = View.VISIBLE
            tvLogin.setTextColor(resources.getColor(R.color.black_333))
        } else {
            tvLogin.text = "点击登录"
            ivLoginIcon.setImageResource(R.drawable.login_unlogin)
            tvLoginOut.visibility = View.GONE
            tvOpenVip.visibility = View.VISIBLE
            tvVipInfo.text = "开通VIP会员，享受专属权益"
            tvLogin.setTextColor(resources.getColor(R.color.black_BBBBBB))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_me_fragment
    }
}
