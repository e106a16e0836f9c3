/*
 * Opens a page with a title bar above a WebView, both built in code and placed into mWebContent.
 * start() packs the title and url into an Intent. initView reads the title, builds the views and
 * keeps the WebView in mWebView. initData then loads the url through mWebView, so it does nothing
 * if it runs before initView has set that field. onDestroy destroys the WebView and clears the
 * field.
 */
package com.peldevo.library.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseActivity

/**
 * A titled page showing a web address. mWebContent is filled by WebActivity_ViewBinding.
 */
class WebActivity : BaseActivity<MainPresenter>() {

    @JvmField
    var mWebContent: FrameLayout? = null

    private var mWebView: WebView? = null

    override fun getLayoutResID() = R.layout.activity_web

    override fun initInjector() {
    }

    /**
     * The title bar and the WebView are stacked inside mWebContent.
     */
    override fun initView() {
        // A missing title extra gives an empty title instead of null.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        setTitle(title)
        val titleView = TextView(this).apply {
            text = title
            textSize = 17f
            gravity = Gravity.CENTER
            // Converts 12 density-independent pixels to device pixels; at density 2.0 this gives
            // 24 px on each side.
            val padding = (resources.displayMetrics.density * 12).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            // Links open inside this page rather than in a browser.
            webViewClient = WebViewClient()
        }
        val page = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 gives the WebView all the height left under the title.
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        // If mWebContent was never bound, the page is built but never added to the screen.
        mWebContent?.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mWebView = webView
    }

    override fun initData() {
        mWebView?.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onDestroy() {
        // Destroy the WebView first; clearing the field afterwards keeps later ?. calls off the
        // destroyed view.
        mWebView?.destroy()
        mWebView = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        fun start(activity: Activity, title: String, url: String) {
            activity.startActivity(newIntent(activity, title, url))
        }

        fun start(context: Context, title: String, url: String) {
            context.startActivity(newIntent(context, title, url))
        }

        /**
         * Both start overloads share this builder, so the extra keys always match the ones
         * initView and initData read.
         */
        private fun newIntent(context: Context, title: String, url: String): Intent {
            return Intent(context, WebActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
        }
    }
}
