/*
 * Lets the user type a redemption code and submits it through QtOrderViewModel.getChange. The
 * result comes back through the changeSuccess LiveData. When the result is true, the activity
 * shows a dialog, asks QtLoginViewModel for reqLogin2 and clears the input. Both view models are
 * scoped to this activity and created lazily.
 */
package com.peldevo.library.ui.qt

import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.ui.music.dialog.DialogUtil
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.ToastUtils
import com.peldevo.library.utils.kotterknife.bindView

class QtChangeActivity: BaseTitleActivity() {
    override fun getTitleText(): String = "兑换"
    private val viewModel: QtOrderViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(QtOrderViewModel::class.java)
    }
    private val loginViewModel: QtLoginViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(QtLoginViewModel::class.java)
    }
    private val change: FrameLayout by bindView(R.id.fl_change)
    private val editText: EditText by bindView(R.id.et_content)
    override fun getLayoutContentID(): Int = R.layout.qt_order_list_view

    override fun initView() {
        super.initView()
        change.setOnClickListener {
            // Only an exactly empty string is rejected. Whitespace such as "  " passes the check
            // and is sent unchanged.
            if(editText.text.toString().length==0){
                ToastUtils.show("请输入兑换码")
                return@setOnClickListener
            }
            viewModel.getChange(editText.text.toString())
        }
        // The observer is registered once, with this activity as owner. A false result does
        // nothing, so the typed code stays in the field for correction.
        viewModel.changeSuccess.observe(this,"changeSuccess"){
            if(it){
                DialogUtil.showChangeDialog(this, 0L)
                loginViewModel.reqLogin2()
                // The field is cleared last. A second tap therefore sends an empty code, and the
                // length check above stops it.
                editText.setText("")
            }
        }
    }
}
