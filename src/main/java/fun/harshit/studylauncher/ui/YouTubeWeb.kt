package `fun`.harshit.studylauncher.ui

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons

/**
 * The page the player WebView loads: the YouTube iframe player, driven by [YtPlayerCtl] through
 * yLoad/yPlay/yPause/ySeek/yRate, reporting back through the [YtBridge] ("yt") as e(type, value).
 */
private const val PLAYER_PAGE = """<!doctype html><html><head>
<meta name="viewport" content="width=device-width,initial-scale=1">
<style>html,body{margin:0;height:100%;background:#000;overflow:hidden}#p{width:100%;height:100%}</style>
</head><body><div id="p"></div><script>
var p=null,q=null;
function e(t,v){yt.e(t,String(v))}
function onYouTubeIframeAPIReady(){
 p=new YT.Player('p',{width:'100%',height:'100%',playerVars:{playsinline:1,rel:0,modestbranding:1},
  events:{onReady:function(){e('ready','');if(q){yLoad(q[0],q[1]);q=null}},
   onStateChange:function(s){e('state',s.data);var d=p.getDuration();if(d>0)e('dur',d)},
   onPlaybackRateChange:function(r){e('rate',r.data)},
   onError:function(x){e('err',x.data)}}});
 setInterval(function(){if(p&&p.getCurrentTime&&p.getPlayerState()==1)e('time',p.getCurrentTime()+','+p.getDuration())},1000)}
function yLoad(id,s){if(!p||!p.loadVideoById){q=[id,s];return}p.loadVideoById({videoId:id,startSeconds:s})}
function yPlay(){if(p)p.playVideo()}
function yPause(){if(p)p.pauseVideo()}
function ySeek(s){if(p)p.seekTo(s,true)}
function yRate(r){if(p)p.setPlaybackRate(r)}
</script><script src="https://www.youtube.com/iframe_api"></script></body></html>"""

/** Makes [web] the player [ctl] drives: script on, the bridge attached, the player page loaded. */
@SuppressLint("SetJavaScriptEnabled")
internal fun attachWebView(ctl: YtPlayerCtl, web: WebView) {
    web.settings.javaScriptEnabled = true
    web.settings.mediaPlaybackRequiresUserGesture = false
    web.addJavascriptInterface(YtBridge(ctl), "yt")
    ctl.web = web
    ctl.ready = false
    // A fresh page has no video yet, so the next ready loads one even if it is the same id.
    ctl.loadedId = null
    web.loadDataWithBaseURL("https://www.youtube.com", PLAYER_PAGE, "text/html", "utf-8", null)
}

/** The video itself; once the page is ready it loads [id] from [start] seconds. */
@Composable
internal fun YtWebPlayer(ctl: YtPlayerCtl, modifier: Modifier, id: String, start: Int) {
    AndroidView(
        factory = { ctx -> WebView(ctx).also { attachWebView(ctl, it) } },
        modifier = modifier,
        onRelease = { w ->
            if (ctl.web === w) ctl.web = null
            w.destroy()
        },
    )
    LaunchedEffect(ctl.ready, id) {
        if (ctl.ready && ctl.loadedId != id) ctl.load(id, start)
    }
}

/** A plain in-app web view of [url], for videos the embedded player may not play. */
@Composable
internal fun YtWebPage(url: String, onClose: () -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        DsIconButton(onClose, "Close the web view", Modifier.padding(Ds.space.xs), icon = DsIcons.close)
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    @SuppressLint("SetJavaScriptEnabled")
                    settings.javaScriptEnabled = true
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.destroy() },
        )
    }
}
