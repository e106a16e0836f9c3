/*
 * Builds an about/settings screen whose rows open agreement pages in WebActivity or open the
 * complaint and report screens through NavigationHelper. All wiring happens once in initView,
 * which runs from onViewCreated after the layout exists. The logout text is shown only to a
 * logged-in user. Tapping it calls QtLoginViewModel.deleteLogin, clears User state and then
 * finishes the hosting activity.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.peldevo.library.R
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.WebActivity
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.utils.kotterknife.bindView

class QtAboutFragment: BaseFragment<MainPresenter>() {
    companion object {
        val TAG: String = "QtPayFragment"
    }

    override fun getLayoutId() = R.layout.about_fragmnet

    /**
     * The ViewModel is created lazily, so it only exists once the logout text is tapped. It is
     * scoped to this fragment through the fragment-owned provider.
     */
    private val viewModel: QtLoginViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(QtLoginViewModel::class.java)
    }
    /**
     * bindView resolves each view lazily on first access, so none of these may be read before the
     * fragment's view is created.
     */
    private val userProtocol: RelativeLayout by bindView(R.id.main_setting_class_user_protocol)
    private val privacyRule: RelativeLayout by bindView(R.id.main_setting_privacy_rule)
    private val serverProtocol: RelativeLayout by bindView(R.id.main_setting_server_protocol)
    private val rlReport: RelativeLayout by bindView(R.id.main_setting_exit)
    private val rlChild: RelativeLayout by bindView(R.id.main_setting_child_protocol)
    private val tvLoginOut: TextView by bindView(R.id.tv_login_out)
    private val tvServer: TextView by bindView(R.id.main_tv_server_help_user)
    private val rlContract: RelativeLayout by bindView(R.id.main_setting_contract)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here rather than in onCreate because the bound views need the inflated
        // layout.
        initView()
    }

    private fun initView(){
        userProtocol.setOnClickListener {
            WebActivity.start(requireContext(), "用户协议", "https://agreements.example/aviator/yonghuxieyi.html")
        }
        privacyRule.setOnClickListener {
            WebActivity.start(requireContext(), "隐私协议", "https://agreements.example/aviator/yinsi.html")
        }
        serverProtocol.setOnClickListener {
            WebActivity.start(requireContext(), "服务协议", "https://agreements.example/aviator/sanfangsdk.html")
        }
        rlChild.setOnClickListener {
            WebActivity.start(requireContext(), "儿童隐私协议", "https://agreements.example/aviator/ertongyinsi.html")
        }
        tvServer.setOnClickListener {
            WebActivity.start(
                requireContext(),
                "内容推荐算法说明",
                "https://contracts.example/contract/63b80e6bb25f6a224aab7a35/index.html"
            )
        }
        rlContract.setOnClickListener {
            NavigationHelper.navigateToQTComplaintPhoneActivity(requireActivity())
        }
        // Login state is read once per view creation, so the text does not react to a later login
        // while the screen is open. INVISIBLE keeps the text's space in the layout, so the rows do
        // not shift between the two states.
        if (User.isLogin()) {
            tvLoginOut.visibility = View.VISIBLE
        } else {
            tvLoginOut.visibility = View.INVISIBLE
        }
        rlReport.setOnClickListener {
            NavigationHelper.navigateToQTReportActivity(requireActivity())
        }
        tvLoginOut.setOnClickListener {
            // The order is deleteLogin first, then User.logOut, then finish. Closing the activity
            // also removes this fragment, so nothing on this screen runs after the logout.
            viewModel.deleteLogin()
            User.logOut()
            requireActivity().finish()
        }
    }
}
