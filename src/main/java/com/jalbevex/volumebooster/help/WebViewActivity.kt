/*
 * Shows a web page in a WebView; the launching intent supplies the address and can ask to hide the
 * close button. The companion factories build one intent per help page, and only the chat support
 * one hides the close button. Links clicked in the page open in the same WebView through
 * PageWebViewClient, and back ends the activity.
 */
package com.jalbevex.volumebooster.help

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.activities.BaseActivity
import com.jalbevex.volumebooster.analytics.AnalyticsProvider

/**
 * Shows url page in webview.
 *
 */
class WebViewActivity : BaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // Hide the close button when requested
        val hideCloseButton = intent.getBooleanExtra("HideCloseButton", false)
        // The extra defaults to false, so the close button stays visible unless the intent sets
        // it.
        if (hideCloseButton) {
            findViewById<View>(R.id.close).visibility = View.GONE
        }

        // Set up webview client
        val webView = findViewById<WebView>(R.id.webview)
        // The client is set before loading so links in the first page stay in this WebView instead
        // of going to an external browser.
        webView.webViewClient = PageWebViewClient()

        // Load the requested page
        webView.loadUrl(intent.getStringExtra("PageUrl"))

        // Support javascript
        val settings = webView.settings
        settings.javaScriptEnabled = true

        // Track page
        AnalyticsProvider.getTracker(this).trackPage()
    }

    override fun back(view: View) {
        finish()
    }

    class PageWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Loading the url here and returning true keeps each navigation inside this WebView.
            view?.loadUrl(url)
            return true
        }
    }

    companion object WebViewIntentFactory {
        fun newFaqIntent(context: Context): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("PageUrl", "https://knowledge.appmaker.example/helpcenter/faqs")
            return intent
        }

        fun newHearOwnVoiceIntent(context: Context): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("PageUrl",
                    "https://knowledge.appmaker.example/helpcenter/hear-my-own-voice")
            return intent
        }

        fun newFeedbackIntent(context: Context): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("PageUrl",
                    "https://share.hsforms.com/YOUR_FORM_ID")
            return intent
        }

        fun newChatSupportIntent(context: Context): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("PageUrl",
                    "https://appmaker.example/index.php/chat-support/")
            intent.putExtra("HideCloseButton", true)
            return intent
        }
    }
}
