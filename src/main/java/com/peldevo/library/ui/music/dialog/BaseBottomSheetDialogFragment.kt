/*
 * Base for bottom sheet dialogs: subclasses name a layout that onCreateView inflates once into
 * mRootView, and the dialog window and sheet container are made transparent so only that layout
 * draws. showIt and show attach it to an activity; only show stores mContext.
 */
package com.peldevo.library.ui.music.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    lateinit var mContext:AppCompatActivity
    var mRootView: View? = null

    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    abstract fun getLayoutResId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the first inflated view, so a recreated fragment view reuses it instead of
        // inflating again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutResId(), container, false)
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return mRootView
    }

    fun showIt(context: AppCompatActivity) {
        val fragmentManager = context.supportFragmentManager
        this.show(fragmentManager,"dialog")
    }

    fun show(context: AppCompatActivity) {
        mContext = context
        val ft: FragmentTransaction = context.supportFragmentManager.beginTransaction()
        ft.add(this, tag)
        // Does not throw after the activity has saved state; the add may then be lost.
        ft.commitAllowingStateLoss()
    }
}
