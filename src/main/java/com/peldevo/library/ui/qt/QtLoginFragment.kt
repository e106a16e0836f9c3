/*
 * Runs an SMS-code login screen. Tapping tvSms sends the phone number to viewModel.loginSms, and
 * each smsCode emission starts a 60-second countdown on that view. The login button calls
 * getLoginToken only when phone and code are non-empty and the agreement box is checked. The
 * fragment registers with EventBus in onViewCreated and unregisters in onDestroy, so QtLoginEvent
 * is only received in between. initAgreement makes two parts of the agreement text tappable, and
 * each opens a web page.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider
import com.peldevo.library.R
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.WebActivity
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.utils.ToastUtils
import com.peldevo.library.utils.kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QtLoginFragment : BaseFragment<MainPresenter>() {

    private val loginBtn: TextView by bindView(R.id.tv_login)
    private val etPhone: EditText by bindView(R.id.et_phone)
    private val etSms: EditText by bindView(R.id.et_message)
    private val cbAgreement: AppCompatCheckBox by bindView(R.id.cb_agreement)
    private val tvAgreement: TextView by bindView(R.id.tv_agreement)
    private val tvSms: TextView by bindView(R.id.tv_sms)
    /**
     * Holds the latest timer from startCountDown so onDestroy can cancel it; other classes can
     * read it but only this fragment assigns it.
     */
    var countDownTimer: ButtonCountDownTimer? = null
        private set
    /**
     * Created lazily and scoped to this fragment; NewInstanceFactory needs QtLoginViewModel to
     * have a no-argument constructor.
     */
    private val viewModel: QtLoginViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(QtLoginViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // An empty phone or code returns with no message; only the unchecked agreement produces a
        // toast.
        loginBtn.setOnClickListener {
            val phone = etPhone.text.toString()
            val sms = etSms.text.toString()
            if (phone.isEmpty()) {
                return@setOnClickListener
            }
            if (sms.isEmpty()) {
                return@setOnClickListener
            }
            if (cbAgreement.isChecked) {
                viewModel.getLoginToken(phone, sms)
            } else {
                ToastUtils.show("请阅读并同意以下条款")
            }
        }
        tvSms.setOnClickListener {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                ToastUtils.show("请输入手机号")
                return@setOnClickListener
            }
            // The loading indicator is hidden either by the lambda passed to loginSms or by the
            // smsCode observer below, whichever runs.
            showLoading()
            viewModel.loginSms(phone) {
                hideLoading()
            }
        }
        // Each smsCode emission hides loading and starts a fresh countdown that disables tvSms, so
        // the code cannot be requested again until the countdown finishes.
        viewModel.smsCode.observe(this, "smsCode") {
            hideLoading()
            startCountDown(tvSms)
        }
        initAgreement()
    }

    /**
     * Cancelling the timer stops later onTick and onFinish calls from writing to tvSms after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    /**
     * MAIN mode delivers the event on the main thread, where finishing the activity is allowed;
     * the event closes the screen only if User.isLogin() is also true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeOnLogin(event: QtLoginEvent) {
        if (User.isLogin()) {
            requireActivity().finish()
        }
    }

    /**
     * Spans cover the first match of each agreement phrase. If a phrase is missing, indexOf
     * returns -1 and setSpan throws, so the catch shows the plain text without links.
     */
    private fun initAgreement() {
        val agreement = getStringFromResource(R.string.login_agreement)
        try {
            // Without LinkMovementMethod the TextView ignores taps on ClickableSpan.
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance())
            val builder = SpannableStringBuilder(agreement)
            val privacyAgreement = getStringFromResource(R.string.login_privacy_agreement)
            val userAgreement = getStringFromResource(R.string.login_user_agreement)
            builder.setSpan(object : ClickableSpan() {
                // Clearing the highlight colour hides the tint the TextView would paint over the
                // tapped span.
                override fun onClick(widget: View) {
                    (widget as TextView).setHighlightColor(
                        resources.getColor(R.color.transparent)
                    )
                    WebActivity.start(context = requireContext(),
                        title = "隐私协议",
                        url = "https://fxd.qtfm.cn/aviator/yinsi.html")
                }

                // Draws the link green, with no underline and no shadow, instead of the default
                // link style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(
                        resources.getColor(R.color.green_84DC90)
                    )
                    ds.setUnderlineText(false) //去除超链接的下划线
                    ds.clearShadowLayer()
                }
            },
                builder.indexOf(privacyAgreement, 0, false),
                builder.indexOf(privacyAgreement, 0, false) + privacyAgreement.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Same behaviour and styling as the privacy span, but placed on the user-agreement
            // phrase and opening a different page.
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    (widget as TextView).setHighlightColor(
                        resources.getColor(R.color.transparent)
                    )
                    WebActivity.start(context = requireContext(),
                        title = "用户协议",
                        url = "https://fxd.qtfm.cn/aviator/yonghuxieyi.html")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(
                        resources.getColor(R.color.green_84DC90)
                    )
                    ds.setUnderlineText(false) //去除超链接的下划线
                    ds.clearShadowLayer()
                }
            },
                builder.indexOf(userAgreement, 0, false),
                builder.indexOf(userAgreement, 0, false) + userAgreement.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // SPANNABLE keeps the spans in the TextView's buffer, which the click handling relies
            // on.
            tvAgreement.setText(builder, TextView.BufferType.SPANNABLE)
        } catch (e: Exception) {
            tvAgreement.setText(agreement)
        }
    }

    /**
     * Counts down from 60000 ms with a tick every 1000 ms, so roughly 60 ticks drive the button
     * label.
     */
    fun startCountDown(button: TextView) {
        val countTime = 60000L
        countDownTimer = object : ButtonCountDownTimer(button, countTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                super.onTick(millisUntilFinished)

            }

            override fun onFinish() {
                super.onFinish()

            }
        }
        countDownTimer?.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_qt_login_fragment
    }

    companion object {
        val TAG = "QtLoginFragment"
    }

    /**
     * Disables the button on every tick and shows the seconds left. It re-enables the button and
     * restores its label only in onFinish, so a cancelled timer leaves the button as its last tick
     * set it.
     */
    open class ButtonCountDownTimer(private val button: TextView, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Becomes true at the first tick and false at onFinish; cancel does not reset it.
         */
        var isPlaying = false

        override fun onTick(millisUntilFinished: Long) {
            // Rounds the remaining seconds up: 59400 ms gives 59400/1000 + 1 = 60, and 400 ms
            // gives 0 + 1 = 1.
            button.text = "已发送 " + (millisUntilFinished / 1000 + 1) + "S"
            button.isEnabled = false
            isPlaying = true
        }

        override fun onFinish() {
            isPlaying = false
            button.text = "获取验证码"
            button.isEnabled = true
        }

        fun isPlay(): Boolean {
            return isPlaying
        }
    }
}
