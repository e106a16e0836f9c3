/*
 * Collects free-text feedback. A text watcher keeps a character counter in step with the input.
 * The send button only checks that some text was typed, then shows a success toast and closes the
 * host activity.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.utils.ToastUtils
import com.peldevo.library.utils.kotterknife.bindView

class QtReportFragment : BaseFragment<MainPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.report_fragmnet
    }

    private val viewModel: QtLoginViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            QtLoginViewModel::class.java
        )
    }

    private val etFeedback: EditText by bindView(R.id.et_feedback)

    private val tvCount: TextView by bindView(R.id.tv_feedback_count)

    private val tvLoginSend: TextView by bindView(R.id.tv_login_send)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        setEditTextChange(etFeedback)
        tvLoginSend.setOnClickListener {
            // An empty field shows a prompt and keeps the screen open; any non-empty text passes,
            // even text made only of spaces.
            if (etFeedback.text.isNullOrEmpty()) {
                ToastUtils.show("请输入内容")
                return@setOnClickListener
            }
            ToastUtils.show("反馈成功")

            // Finishing the host activity ends the report screen right after the success toast.
            requireActivity().finish()
        }
    }


    private fun setEditTextChange(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, deletions included, so the counter follows each change.
            override fun afterTextChanged(s: Editable?) {
                updateCount()
            }
        })
    }

    private fun updateCount() {
        // Null text counts as 0; typing "abc" gives the label "3/200".
        val count = etFeedback.text?.length ?: 0
        tvCount.text = "${count}/200"
    }

    companion object {
        /**
         * The host activity checks for this tag so the fragment is not added twice.
         */
        val TAG: String = "QtReportFragment"
    }
}
