/*
 * Shows a splash screen that starts login work and, once the user has agreed to the privacy terms,
 * opens QtMainActivity after a one-second delay. onCreate sets the layout, creates the Handler and
 * calls initData, which runs initLogin and then checks a stored consent flag in KVStorage. Without
 * the flag, a dialog that ignores touches outside shows the agreement text with tappable links.
 * Confirming stores the flag and schedules the main screen, and any other choice finishes the
 * splash. The Handler is shared by the delayed start and onDestroy, which clears its pending
 * callbacks.
 */
package com.peldevo.library.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.peldevo.library.R
import com.peldevo.library.ui.music.dialog.dialog.BaseDialog
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.utils.kotterknife.bindView
import com.peldevo.library.utils.mmkv.KVStorage

open class SplashActivity : FragmentActivity() {

    /**
     * Created in onCreate and null before that, so the safe calls on it do nothing if reached
     * earlier.
     */
    private var mHandler: Handler? = null

    private val viewModel: QtLoginViewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
        QtLoginViewModel::class.java) }

    val container: ConstraintLayout by bindView(R.id.wel_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // The no-argument Handler uses the looper of the calling thread, here the main thread, so
        // the delayed start runs on the UI thread.
        mHandler = Handler()
        initData()
    }

    fun initData() {
        // Login starts before the consent check, so it runs whether or not the user has agreed
        // yet.
        initLogin()
        // The store name and key must match the write in the confirm branch; the default false
        // means a first launch shows the dialog.
        if (KVStorage.getBoolean("HAS_PERMISIION", "hasAgree", false)) {
            initWelcome()
        } else {
            showAgreementDialog()
        }
    }

    private fun showAgreementDialog() {
        val dialog = BaseDialog.newInstance(this, R.layout.welcome_dialog)
            .setGravity(Gravity.CENTER, 0, 0)
            .setAnimations("default")
            .setMaskValue(0.5f)
            .setCancelBtn(R.id.tv_cancel, R.id.tv_confirm)
            .setOnTouchOutside(false)
            .setOnClickListener(object : BaseDialog.DialogOnClickListener {
                // The listener is registered for tv_confirm and tv_cancel. Confirm dismisses,
                // persists consent and continues, while any other id, cancel included, dismisses
                // and finishes this activity.
                override fun onClick(v: View?, lDialog: BaseDialog?) {
                    when (v?.id) {
                        R.id.tv_confirm -> {
                            lDialog?.dismiss()
                            KVStorage.setBoolean("HAS_PERMISIION", "hasAgree", true)
                            initWelcome()
                        }
                        else -> {
                            lDialog?.dismiss()
                            finish()
                        }
                    }
                }
            }, R.id.tv_confirm, R.id.tv_cancel)
        // If getView returns null, the dialog still shows, just without the linked text.
        dialog.getView<TextView>(R.id.tv_content)?.let {
            initAgreement(it)
        }
        dialog.show()
    }

    /**
     * The four policy strings are linked one by one and then joined, so a link phrase is found
     * only when it lies wholly within one of them.
     */
    private fun initAgreement(tvContent: TextView) {
        val strAgreement = resources.getString(R.string.setting_policy_content_1);
        val strAgreement2 = resources.getString(R.string.setting_policy_content_2);
        val strAgreement3 = resources.getString(R.string.setting_policy_content_3);
        val strAgreement4 = resources.getString(R.string.setting_policy_content_4);
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = linkAgreements(strAgreement)
        val spannableString2 = linkAgreements(strAgreement2)
        val spannableString3 = linkAgreements(strAgreement3)
        val spannableString4 = linkAgreements(strAgreement4)
        // append adds to the first builder in place and keeps the spans of each appended part.
        spannableString.append(spannableString2).append(spannableString3).append(spannableString4)
        tvContent.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Returns the text with at most two ClickableSpans, one over the first occurrence of the
     * privacy phrase and one over the first occurrence of the user agreement phrase. For example,
     * a phrase starting at index 10 with 6 characters gets a span from 10 up to 16.
     */
    private fun linkAgreements(agreement: String): SpannableStringBuilder {
        val spannableString =
            SpannableStringBuilder(agreement)
        try {

            val strPolicy = resources.getString(R.string.login_privacy_agreement)
            val strAgreement = resources.getString(R.string.login_user_agreement_2)

            // A phrase is linked only when it is found after the first character; indexOf gives -1
            // when it is absent.
            if(spannableString.indexOf(strPolicy) > 0) {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The link is drawn in app_green with no underline and no shadow.
                        ds.color = resources.getColor(R.color.app_green)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }

                    // The highlight color is cleared before WebActivity opens the privacy page.
                    override fun onClick(widget: View) {
                        (widget as TextView).highlightColor =
                            resources.getColor(R.color.transparent)
                        WebActivity.start(
                            activity =  this@SplashActivity,
                            title = "隐私协议",
                            url = "https://legal.example/aviator/yinsi.html")
                    }
                }, spannableString.indexOf(strPolicy)
                        , spannableString.indexOf(strPolicy) + strPolicy.length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (spannableString.indexOf(strAgreement) > 0) {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.app_green)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }

                    // Same handling as the privacy link, but it opens the user agreement page.
                    override fun onClick(widget: View) {
                        (widget as TextView).highlightColor =
                            resources.getColor(R.color.transparent)
                        WebActivity.start(
                            activity = this@SplashActivity,
                            title = "用户协议",
                            url = "https://legal.example/aviator/yonghuxieyi.html")
                    }
                }, spannableString.indexOf(strAgreement)
                        , spannableString.indexOf(strAgreement) + strAgreement.length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
        }
        // If anything in the try block throws, the text comes back with whatever spans were
        // already set.
        return spannableString
    }

    private fun initLogin() {
        User.initUUID()
        // The login request runs inside the getAccess callback, and only when User.isLogin() is
        // true, so it always follows the access step.
        viewModel.getAccess {
            if (User.isLogin())
                viewModel.getLogin()
        }
    }

    private fun initWelcome() {
        // The 1000 ms delay is cancelled by onDestroy if the activity goes away first.
        mHandler?.postDelayed({ startMainActivity() }, 1000)
    }

    override fun onDestroy() {
        // Leaving before the delay ends cancels the pending start of the main screen.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startMainActivity() {
        val mainIntent = Intent(this, QtMainActivity::class.java)
        // Passes on the launching intent's action so the main screen receives it.
        mainIntent.action = intent.action
        startActivity(mainIntent)
        // Zero for both animations turns off the transition.
        overridePendingTransition(0, 0)
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish()
    }

    /**
     * Schedules the main screen on the shared Handler after 3000 ms instead of 1000.
     */
    private fun getCoverImageUrl() {
        mHandler?.postDelayed({ startMainActivity() }, 3000)
    }
}
