/*
 * Loads the URL extra in a WebView with a plain WebViewClient, so followed links stay inside the
 * view. The title bar shows the TITLE extra, or page titles as they arrive when it is missing or
 * empty. Back walks the WebView history before finishing.
 */
package com.example.config.web

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.example.config.R
import com.example.config.base.BaseActivity

/** Shows the web page of the extra [KEY_URL], titled by [KEY_TITLE] or else by the page. */
class WebActivity : BaseActivity() {

    companion object {
        const val KEY_URL = "URL"
        const val KEY_TITLE = "TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vip_web_activity)
        val titleTv = findViewById<TextView>(R.id.vip_web_title)
        val title = intent.getStringExtra(KEY_TITLE)
        titleTv.text = title.orEmpty()
        findViewById<ImageView>(R.id.vip_web_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.vip_web_view)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                // Checks the captured extra, not the TextView, so a given title is never replaced
                // by page titles.
                if (title.isNullOrEmpty()) titleTv.text = pageTitle.orEmpty()
            }
        }
        // With no URL extra the view stays blank.
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.vip_web_view)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
