/*
 * A static contact page that only inflates activity_com; TAG, the class's simple name, lets
 * ComplaintPhoneActivity find an existing instance.
 */
package com.peldevo.library.ui.qt

import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter

//投诉电话

class ComplaintPhoneFragment : BaseFragment<MainPresenter?>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_com
    }


    companion object {
        val TAG = ComplaintPhoneFragment::class.java.simpleName
    }


}
