package `fun`.harshit.studylauncher.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.core.ds.ink

/**
 * A web book read inside the launcher: a full-screen page with back, forward, reload and open in
 * the browser. It starts at [scroll] and hands the page and scroll position to [onSave] on close.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebReaderDialog(title: String, url: String, scroll: Int, onSave: (String, Int) -> Unit, onClose: () -> Unit) {
    val ctx = LocalContext.current
    val ctl = remember(url) { WebCtl().also { it.url = url; it.scroll = scroll } }
    val close = {
        val (page, y) = ctl.snapshot()
        onSave(page, y)
        onClose()
    }
    DisposableEffect(ctl) {
        onDispose {
            ctl.web?.destroy()
            ctl.web = null
        }
    }
    Dialog(
        onDismissRequest = { goBackOrDismiss(ctl, close) },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(Modifier.fillMaxSize().background(ink)) {
            DsTopBar(ctl.title.ifBlank { title }, onBack = close) {
                DsIconButton({ goBackInWeb(ctl) }, "Back", enabled = ctl.canBack, icon = DsIcons.back)
                DsIconButton({ goForwardInWeb(ctl) }, "Forward", enabled = ctl.canForward, icon = DsIcons.forward)
                DsIconButton({ reloadWeb(ctl) }, "Reload", icon = DsIcons.refresh)
                DsIconButton({ openInBrowser(ctx, ctl) }, "Open in the browser", icon = DsIcons.share)
            }
            if (ctl.loading) DsProgress(ctl.progress, Modifier.fillMaxWidth())
            AndroidView(
                factory = { c ->
                    WebView(c).apply {
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        // The saved scroll applies to the first page only.
                        var restore = ctl.scroll
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(view: WebView, page: String, favicon: Bitmap?) {
                                ctl.loading = true
                            }

                            override fun onPageFinished(view: WebView, page: String) {
                                ctl.loading = false
                                ctl.url = page
                                ctl.title = view.title.orEmpty()
                                ctl.canBack = view.canGoBack()
                                ctl.canForward = view.canGoForward()
                                if (restore > 0) {
                                    view.scrollTo(0, restore)
                                    restore = 0
                                }
                            }
                        }
                        webChromeClient = object : WebChromeClient() {
                            override fun onProgressChanged(view: WebView, newProgress: Int) {
                                ctl.progress = newProgress / 100f
                            }
                        }
                        setOnScrollChangeListener { _, _, y, _, _ -> ctl.scroll = y }
                        ctl.web = this
                        loadUrl(url)
                    }
                },
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
        }
    }
}

private fun goBackInWeb(ctl: WebCtl) {
    ctl.web?.takeIf { it.canGoBack() }?.goBack()
}

private fun goForwardInWeb(ctl: WebCtl) {
    ctl.web?.takeIf { it.canGoForward() }?.goForward()
}

private fun reloadWeb(ctl: WebCtl) {
    ctl.web?.reload()
}

// Back steps through the pages read, and closes the reader from the first one.
private fun goBackOrDismiss(ctl: WebCtl, dismiss: () -> Unit) {
    val web = ctl.web
    if (web != null && web.canGoBack()) web.goBack() else dismiss()
}

private fun openInBrowser(ctx: Context, ctl: WebCtl) {
    val (page, _) = ctl.snapshot()
    runCatching {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
