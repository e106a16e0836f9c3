/*
 * Shows a bottom sheet where the user picks a sleep timer from a fixed list, marks the row
 * matching QtCountDownUtils.type as selected, and starts a countdown when a row is tapped. The
 * list is built at construction, and onCreate wraps it in the adapter. onCreateView inflates the
 * layout and finds the views. onActivityCreated syncs the selection, attaches the adapter and
 * click handlers, and then obtains the sheet behavior. onStart uses that behavior to open the
 * sheet fully expanded.
 */
package com.peldevo.library.ui.music

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.bean.Timer
import com.peldevo.library.ui.music.qt.TimerAdapter
import com.peldevo.library.utils.QtCountDownUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TimerDialog : BottomSheetDialogFragment() {
    private var timerList: MutableList<Timer> = mutableListOf()
    private var mAdapter: TimerAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var closeTV: TextView
    private var mBehavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null

    companion object {
        fun newInstance(): TimerDialog {
            val args = Bundle()
            val fragment = TimerDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * List order is significant. The click handler passes the row position to startCountDownById,
     * so each entry's index acts as its timer id. type 0 is no timer, -1 is stop after the current
     * sound, and other values are minutes.
     */
    init{
        timerList.add(Timer().apply {
            name = "不定时"
            type = 0
        })

        timerList.add(Timer().apply {
            name = "播完当前声音"
            type = -1
        })

        timerList.add(Timer().apply {
            name = "10分钟后"
            type = 10
        })

        timerList.add(Timer().apply {
            name = "20分钟后"
            type = 20
        })

        timerList.add(Timer().apply {
            name = "30分钟后"
            type = 30
        })

        timerList.add(Timer().apply {
            name = "60分钟后"
            type = 60
        })


        timerList.add(Timer().apply {
            name = "90分钟后"
            type = 90
        })


    }

    override fun onStart() {
        super.onStart()
        // The fragment's view sits inside the sheet container, so clearing the container's
        // background lets the transparent window set in onCreateView show through around the
        // layout.
        val parent = view?.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        // mBehavior is assigned in onActivityCreated, which runs before onStart, so here the sheet
        // opens fully expanded instead of at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The adapter receives this same list instance, so select flags changed later appear once
        // the adapter is notified.
        mAdapter = TimerAdapter(timerList)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // -10 means no countdown is running, so "不定时" is selected
        timerList.forEach {
            // Every other entry is selected only when its type equals the running one; for
            // example, type 30 selects only the "30分钟后" row.
            if(QtCountDownUtils.type==-10&&it.type==0){
                it.select=true
            }else{
                it.select=QtCountDownUtils.type==it.type
            }

        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        // With type 30 the first selected index is 4, so the list scrolls to that row.
        recyclerView.scrollToPosition(timerList.indexOfFirst { it.select })
        //绑定适配器的监听器
        initListener()
        // The behavior comes from the parent of rootView, the sheet container, which exists only
        // after the view has been attached.
        mBehavior = BottomSheetBehavior.from(rootView?.parent as View)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached on the fragment and reused on later calls, while the view
        // lookups below run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_time_queue, container, false)
        }
        rootView?.apply {
            recyclerView = findViewById<RecyclerView>(R.id.rcv_songs)
            closeTV = findViewById<TextView>(R.id.tv_close)
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    private fun initListener() {
        mAdapter?.setOnItemClickListener() { adapter, view, i ->
                val clickTimer=timerList[i]
                timerList.forEach { timer ->
                    timer.select = timer.type==clickTimer.type
                }
                // The row index is passed, not the type; for example, tapping "60分钟后" passes 5.
                QtCountDownUtils.startCountDownById(i)
                // The previous selection may be on any row, so all rows are rebound rather than
                // just the tapped one.
                adapter.notifyDataSetChanged()
        }

        closeTV.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // Closes the dialog window directly instead of going through the fragment's own dismissal.
        dialog?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Adds the sheet to the activity's support fragment manager under the tag "dialog".
     */
    fun showIt(context: AppCompatActivity) {
        val manager = context.supportFragmentManager
        show(manager, "dialog")
    }


}
