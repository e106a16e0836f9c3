package com.peldevo.library.ui.main.qt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.peldevo.library.api.net.IpManager

/**
 * "领童书" tab: a WebView filling the tab, showing the server's book page.
 */
class H5Fragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // Links open inside this page.
            webViewClient = WebViewClient()
            loadUrl(IpManager.defaultIP + "h5/book")
        }
    }
}
