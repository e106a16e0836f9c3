/*
 * Builds and shows three centered modal dialogs from BaseDialog with the same settings: default
 * animation, half-strength mask, outside touch enabled and one click listener bound to tv_confirm,
 * content and empty_state_view. The listener dismisses on content, ignores empty_state_view, and
 * for any other registered view, which is tv_confirm, runs a per-dialog action: opening the login
 * screen, dismissing, or finishing the activity and dismissing.
 */
package com.peldevo.library.ui.music.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.peldevo.library.R
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.music.dialog.dialog.BaseDialog

object DialogUtil {

    fun showPayDialog(context: Activity) {
        val mBaseDialog = BaseDialog.newInstance(context, R.layout.camera_dialog_pay)
            .setGravity(Gravity.CENTER, 0, 0)
            .setAnimations("default")
            .setMaskValue(0.5f)
            .setCancelBtn(R.id.tv_cancel, R.id.tv_confirm)
            .setOnTouchOutside(true)
            .setOnClickListener(object : BaseDialog.DialogOnClickListener {
                override fun onClick(v: View?, lDialog: BaseDialog?) {
                    // Because v is nullable, a null view fails both id checks and falls through to
                    // the final branch, running the confirm action.
                    if (v?.id == R.id.content) {
                        lDialog?.dismiss()
                    } else if (v?.id == R.id.empty_state_view) {
                        return
                    } else {
                        // Unlike the other two dialogs, confirm here opens the login screen and
                        // makes no dismiss call on the dialog itself.
                        NavigationHelper.navigateToQTLoginActivity(context)
                    }
                }
            }, R.id.tv_confirm, R.id.content, R.id.empty_state_view)
        mBaseDialog.show()
    }


    fun showChangeDialog(context: Activity, time: Long) {
        val mBaseDialog = BaseDialog.newInstance(context, R.layout.camera_change_dialog_pay)
            .setGravity(Gravity.CENTER, 0, 0)
            .setAnimations("default")
            .setMaskValue(0.5f)
            .setText(R.id.tv_time, "您的1年会员已生效")
            .setCancelBtn(R.id.tv_cancel, R.id.tv_confirm)
            .setOnTouchOutside(true)
            .setOnClickListener(object : BaseDialog.DialogOnClickListener {
                override fun onClick(v: View?, lDialog: BaseDialog?) {
                    if (v?.id == R.id.content) {
                        lDialog?.dismiss()
                    } else if (v?.id == R.id.empty_state_view) {
                        return
                    } else {
                        lDialog?.dismiss()
                    }
                }
            }, R.id.tv_confirm, R.id.content, R.id.empty_state_view)
        mBaseDialog.show()
    }


    fun showVipDialog(context: Activity, time: Long) {
        val mBaseDialog = BaseDialog.newInstance(context, R.layout.camera_vip_dialog_pay)
            .setGravity(Gravity.CENTER, 0, 0)
            .setAnimations("default")
            .setMaskValue(0.5f)
            .setText(R.id.tv_time, "您的1年会员已生效")
            .setCancelBtn(R.id.tv_cancel, R.id.tv_confirm)
            .setOnTouchOutside(true)
            .setOnClickListener(object : BaseDialog.DialogOnClickListener {
                override fun onClick(v: View?, lDialog: BaseDialog?) {
                    if (v?.id == R.id.content) {
                        lDialog?.dismiss()
                    } else if (v?.id == R.id.empty_state_view) {
                        return
                    } else {
                        // Finishes the calling activity before dismissing, so confirming the VIP
                        // dialog also closes the screen that showed it.
                        context.finish()
                        lDialog?.dismiss()
                    }
                }
            }, R.id.tv_confirm, R.id.content, R.id.empty_state_view)
        mBaseDialog.show()
    }
}
