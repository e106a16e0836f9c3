/*
 * Shows orders in pages in a RecyclerView. The first request goes out in onViewCreated, and later
 * ones come from the adapter's load-more listener. Every result goes through one observer, which
 * appends the orders and advances page, or ends load-more when a page comes back empty.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.bean.QtOrder
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.qt.adapter.QtOrderAdapter
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindView

class QtOrderListFragment : BaseFragment<MainPresenter>() {
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(QtOrderViewModel::class.java)
    }
    private val recycler: RecyclerView by bindView(R.id.recycler)
    /**
     * The adapter's backing list; adapter.addData appends new orders into it.
     */
    private val list = ArrayList<QtOrder>()
    private val adapter by lazy {
        QtOrderAdapter(list)
    }
    private var isLoadingNextPage = false
    private var total = 0
    private var canLoadingMore = true
    private var page = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.setFooterView(layoutInflater.inflate(R.layout.empty_view_load_more, null))
        // Uses the current page value, which the observer has already advanced past the last
        // non-empty page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            viewModel.getOrderList(page)
        }
        // A null or empty result ends load-more and leaves page unchanged; otherwise the non-null
        // orders are appended and loading is marked complete.
        viewModel.getOrderList().observe(this, "") {
            if (it.isNullOrEmpty()) {
                adapter.loadMoreModule.loadMoreEnd(true)
                return@observe
            }
            // Example: page starts at 1, becomes 2 after the first non-empty result, so the next
            // load-more requests page 2.
            page++
            // Skip null entries before handing the page to the adapter
            val orders = ArrayList<QtOrder>()
            it.map { order ->
                if (order != null) {
                    orders.add(order)
                }
            }
            adapter.addData(orders)
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Initial request for page 1, made after the observer is attached.
        viewModel.getOrderList(page)
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_order_list_fragment
    }

    companion object {
        val TAG = "QtOrderListFragment"
    }
}
