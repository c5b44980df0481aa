/*
 * Lays the current chapter out as side-scrolling pages in a WebView by injecting a JavaScript
 * engine, then runs any jump, search or read-aloud step that was waiting for that chapter. Kotlin
 * state becomes one JSON settings object for bk.apply; the engine builds the column flow once per
 * document, indexes its text nodes by character offset, measures columns and pages, and reports
 * page, page count, anchor and text length back through window.Android.onState. Touch, selection,
 * pinch and link events reach Kotlin through the other window.Android callbacks. Taps in the outer
 * 28% on either side turn pages, a swipe turns once it passes 15% of the width or 0.45 px per ms,
 * and a turn that would pass either end is reported through onEdge instead. The start anchor is
 * read once and reset, and each pending request is cleared before its call, so each runs once per
 * layout.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.util.Log
import android.webkit.WebView
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Anno
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.ReaderDoc
import org.json.JSONObject

/**
 * The paged reader's one way of getting a page on screen.
 *
 * It injects the layout engine ([PAGER_JS], installed once per document as `window.bk`) into the
 * WebView together with a `bk.apply` call carrying this layout's settings. Positions are character
 * based and measured with real `Range` rects:
 *
 *   - the flow content is split into its text nodes (with their character starts);
 *   - a page is a starting character offset (the reader's durable position), and the page index is
 *     the real column `floor(clientLeft / pitch)` of that character;
 *   - turning is a transform jump of one whole stride;
 *   - setHl paints every annotation as a `Highlight` in the CSS Custom Highlight API.
 *
 * The result of the injection goes to [PagedBody]'s debug line: empty on success, the error otherwise.
 */
internal fun layoutPagedBody(
    views: Array<WebView?>,
    css: String,
    cols: Int,
    margin: Int,
    gutter: Float,
    bandDp: Float,
    ms: Int,
    ready: MutableState<Boolean>,
    startAnchor: MutableIntState,
    chapter: MutableIntState,
    annos: MutableState<List<Anno>>,
    dbg: MutableState<String>,
    pendingId: MutableState<String?>,
    pendingFind: MutableState<Pair<String, Int>?>,
    ttsResume: MutableState<Boolean>,
    last: Int,
    snack: DsSnack,
    ttsAt: IntArray,
    tts: ReaderTts,
    ttsPlaying: MutableState<Boolean>,
    doc: ReaderDoc,
    shown: MutableState<Boolean>,
    page: MutableIntState,
    pages: MutableIntState,
    anchor: MutableIntState,
    sel: MutableState<Sel?>,
    ttsOn: MutableState<Boolean>
) {
    // Only the first WebView is laid out; when it is not attached there is nothing to inject into,
    // so the call ends before any state is touched.
    val wv = views[0] ?: return
    // Until the page is ready nothing is injected, and the start anchor and pending requests stay
    // as they are, so a later call still finds them.
    if (!ready.value) return
    // One injection does everything: builds the flow once (guarded by window.bk.v), then lays this
    // chapter out at the start anchor. The start anchor is used up here.
    val anchorOff = startAnchor.intValue
    // Setting -1 tells bk.apply to keep its own last anchor if it has laid out before, or to start
    // at offset 0 otherwise, so a later call without a new start anchor keeps the reader's place.
    // apply maps the anchor to a page. With a 1080 px view, two columns, margin 20 and gutter 24,
    // each column is 500 px with a 40 px gap, so the pitch is 540 and one turn moves 1080. A
    // character 1100 px right of the flow's left edge is in column floor(1101/540)=2, which is
    // page floor(2/2)=1.
    startAnchor.intValue = -1
    // PAGER_JS returns at once when window.bk with v 3 is already installed, so only bk.apply runs
    // again. vt and vb both get the band truncated to whole dp. An ms of 0 turns off the turn
    // animation. fs is the base size that a pinch scales, kept between 12 and 34 px. Page count is
    // the content's right extent over the pitch: an extent of 2200 gives ceil(2199/540)=5 columns,
    // so ceil(5/2)=3 pages. setHl has its own try, so a highlight error still returns 'ok'. Any
    // other error returns 'ERR ', the message and up to 240 characters of the stack.
    val js = "(function(){try{\n" +
        PAGER_JS +
        "\n;bk.apply(" + JSONObject()
        .put("css", css).put("n", cols).put("margin", margin).put("gutter", gutter.toDouble())
        .put("vt", bandDp.toInt()).put("vb", bandDp.toInt()).put("ms", ms)
        // base text size for the pinch gesture
        .put("fs", BookPrefs.size)
        .put("anchor", anchorOff).toString() + ")" +
        ";try{bk.setHl(" + annoJson(annos, chapter.intValue) + ");}catch(e2){}" +
        "return 'ok';}catch(e){return 'ERR '+e+' '+((e&&e.stack)||'').slice(0,240);}})()"
    // Layout runs synchronously inside the script, so this callback sees its outcome. The
    // exception is a viewport of zero size: apply then retries after 80 ms and returns early, and
    // 'ok' still comes back. apply also lays out again from its current anchor 60 ms after fonts
    // are ready, after each pending image loads or fails, and at 400 ms. Each of these is dropped
    // once a newer apply has raised the token.
    wv.evaluateJavascript(js) { result ->
        val r = result.trim('"')
        // The callback gets the return value JSON-encoded, so a string arrives wrapped in quotes.
        // Trimming them lets 'ok' match and shows an error without its quotes. Setting the line
        // empty on success clears an error left by an earlier injection.
        dbg.value = if (r == "ok") "" else r
        Log.d("BookPager", "apply: $r")
    }
    // A jump to an element id that was waiting for this chapter.
    pendingId.value?.let {
        // The request is cleared before the call, so the jump runs once even if layout runs again.
        // bk.goId looks up the id, falling back to the first element with that name. It takes the
        // page of the column that holds the element's left edge, capped at the last page, and sets
        // the anchor to that page's first character. When nothing matches it returns false, and
        // that result is ignored here.
        pendingId.value = null
        // JSONObject.quote yields a quoted, escaped string literal, so the id reaches the script
        // as plain text even when it contains quotes or backslashes.
        wv.evaluateJavascript("bk.goId(${JSONObject.quote(it)})", null)
    }
    // A search waiting for this chapter: go to its nth occurrence here.
    pendingFind.value?.let { (needle, nth) ->
        pendingFind.value = null
        // bk.find lowercases the text and folds every run of white space, including no-break and
        // zero-width-no-break spaces, into one space. It does the same to the needle. nth counts
        // from zero, so nth=2 picks the third match. With fewer matches it keeps the last one
        // found: nth=5 with three matches goes to the third. It turns to that match's page and
        // marks it as the 'bk-find' highlight. An empty needle or no match returns -1 and nothing
        // moves.
        wv.evaluateJavascript("bk.find(${JSONObject.quote(needle)},$nth)", null)
    }
    // Read-aloud continuing into this chapter.
    if (ttsResume.value) {
        // The flag is cleared first, like the other pending requests, so read-aloud is carried
        // into this chapter only once.
        ttsResume.value = false
        // ttsNext gets the same state holders this layout uses. For read-aloud the engine offers
        // bk.chunk and bk.tts. bk.chunk returns the next piece from an offset as 'start|end|text',
        // or an empty string at the chapter's end. Each piece ends after the first sentence mark
        // found between 60 and 420 characters ahead, otherwise at the last white space before 420.
        // bk.tts marks a range as 'bk-tts' and turns to its page, or removes the mark when the
        // start is negative.
        ttsNext(last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor, pendingId, ready, shown, page, pages, anchor, sel, ttsOn, 0)
    }
}

// The layout engine itself. Installed once per document; all its state is reached through `window.bk`.
private val PAGER_JS = """
(function(){
if(window.bk&&window.bk.v===3){return;}
var S={v:3,W:0,H:0,n:1,colW:0,gap:0,pitch:0,fh:0,pages:1,page:0,len:0,anchor:0,c:null,tok:0,nodes:[],starts:[],annos:[],laidOut:false,ms:0};
var view=null,flow=null,styleEl=null,rg=document.createRange(),ps=null,g=null,selT=0,lateT=0;
function A(){return window.Android||null;}
function log(m){var a=A();if(a&&a.onLog)a.onLog(m);}
function dist(a,b){var x=a.clientX-b.clientX,y=a.clientY-b.clientY;return Math.sqrt(x*x+y*y);}

function build(){
  if(flow)return;
  var b=document.body;
  if(!document.head){document.documentElement.insertBefore(document.createElement('head'),b);}
  if(!document.querySelector('meta[name=viewport]')){var m=document.createElement('meta');m.name='viewport';m.content='width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no';document.head.appendChild(m);}
  var x=b.querySelectorAll('script,noscript');for(var i=0;i<x.length;i++){if(x[i].parentNode)x[i].parentNode.removeChild(x[i]);}
  var st=b.querySelectorAll('style');for(var j=0;j<st.length;j++){document.head.appendChild(st[j]);}
  view=document.createElement('div');view.id='bk-view';
  flow=document.createElement('div');flow.id='bk-flow';
  while(b.firstChild){flow.appendChild(b.firstChild);}
  view.appendChild(flow);b.appendChild(view);
  styleEl=document.createElement('style');styleEl.id='bk-style';document.head.appendChild(styleEl);
  indexText();bindTouch();
  document.addEventListener('selectionchange',function(){clearTimeout(selT);selT=setTimeout(sendSel,140);});
}
function indexText(){
  S.nodes=[];S.starts=[];var t=0,w=document.createTreeWalker(flow,NodeFilter.SHOW_TEXT,null,false),n;
  while((n=w.nextNode())){S.nodes.push(n);S.starts.push(t);t+=n.nodeValue.length;}
  S.len=t;
}
function nodeIdx(off){
  var lo=0,hi=S.nodes.length-1,r=0;
  while(lo<=hi){var m=(lo+hi)>>1;if(S.starts[m]<=off){r=m;lo=m+1;}else hi=m-1;}
  return r;
}
function flowLeft(){return flow.getBoundingClientRect().left;}

// column index (0-based, across the whole chapter) of the character at (node, o); -1 when it has no box
function colAt(node,o,fl){
  var L=node.nodeValue.length;if(L===0)return -1;
  var a=Math.max(0,Math.min(o,L-1));
  rg.setStart(node,a);rg.setEnd(node,a+1);
  var rs=rg.getClientRects();if(!rs.length)return -1;
  return Math.floor((rs[0].left-fl+1)/S.pitch);
}
// like colAt but skips forward over white space (which has no box at line ends)
function colNs(node,o,fl){
  var t=node.nodeValue,L=t.length,i=o;
  while(i<L&&/\s/.test(t.charAt(i)))i++;
  if(i>=L)i=Math.min(o,L-1);
  var c=colAt(node,i,fl);
  return c;
}
function lastNs(t){var i=t.length-1;while(i>0&&/\s/.test(t.charAt(i)))i--;return i;}
function offOfPage(p){
  if(!S.nodes.length)return 0;
  var target=p*S.n,fl=flowLeft(),lo=0,hi=S.nodes.length-1,ans=-1;
  while(lo<=hi){
    var mid=(lo+hi)>>1,nd=S.nodes[mid];
    var c=/\S/.test(nd.nodeValue)?colAt(nd,lastNs(nd.nodeValue),fl):-2;
    if(c===-2){ // whitespace only: look at the next node that has text
      var k=mid+1;while(k<=hi&&!/\S/.test(S.nodes[k].nodeValue))k++;
      if(k>hi){hi=mid-1;continue;}
      c=colAt(S.nodes[k],lastNs(S.nodes[k].nodeValue),fl);
    }
    if(c<0)c=0;
    if(c>=target){ans=mid;hi=mid-1;}else lo=mid+1;
  }
  if(ans<0)return Math.max(0,S.len-1);
  var node=S.nodes[ans],L=node.nodeValue.length,a=0,b=L-1,r=L-1;
  while(a<=b){var m=(a+b)>>1,cc=colNs(node,m,fl);if(cc<0)cc=0;if(cc>=target){r=m;b=m-1;}else a=m+1;}
  return S.starts[ans]+r;
}
function pageOfOff(off){
  if(off<=0||!S.nodes.length)return 0;
  if(off>=S.len)return S.pages-1;
  var i=nodeIdx(off),nd=S.nodes[i],c=colNs(nd,off-S.starts[i],flowLeft());
  if(c<0)return 0;
  return Math.max(0,Math.min(S.pages-1,Math.floor(c/S.n)));
}

function geometry(){
  var c=S.c,de=document.documentElement;
  S.W=Math.round(window.innerWidth)||de.clientWidth;S.H=Math.round(window.innerHeight)||de.clientHeight;
  var W=S.W,H=S.H,n=c.n,g2=Math.max(2*c.margin,c.gutter||0);
  var colW=Math.floor((W-n*g2)/n);if(colW<120)colW=Math.max(60,Math.floor(W/n)-16);
  var gap=(W-n*colW)/n;
  S.n=n;S.colW=colW;S.gap=gap;S.pitch=colW+gap;
  var h=Math.max(100,H-c.vt-c.vb);S.fh=h;
  view.style.cssText='position:fixed;left:0;top:0;width:'+W+'px;height:'+H+'px;overflow:hidden;margin:0;padding:0;';
  flow.style.cssText='position:absolute;left:'+(gap/2)+'px;top:'+c.vt+'px;width:'+(n*colW+(n-1)*gap)+'px;height:'+h+'px;column-count:'+n+';column-width:auto;column-gap:'+gap+'px;column-fill:auto;margin:0;padding:0;box-sizing:content-box;';
  var mh=Math.max(60,h-8);
  var im=document.getElementById('bk-img');if(!im){im=document.createElement('style');im.id='bk-img';document.head.appendChild(im);}
  var mw=Math.max(40,Math.floor(S.colW));im.textContent='#bk-flow img,#bk-flow svg,#bk-flow video,#bk-flow image{max-width:'+mw+'px!important;max-height:'+mh+'px!important;width:auto;height:auto!important;object-fit:contain!important;box-sizing:border-box!important;}#bk-flow figure,#bk-flow table{max-width:'+mw+'px!important;}#bk-flow figure{max-height:'+mh+'px;}#bk-flow img[width],#bk-flow img[height]{width:auto;height:auto!important;}';
}
function measure(){
  flow.style.transition='none';flow.style.transform='none';
  // trust what the browser really laid out: the used column width and gap (they can differ from the numbers asked for)
  try{var cs=getComputedStyle(flow),cw=parseFloat(cs.columnWidth),cg=parseFloat(cs.columnGap);if(cg!==cg)cg=S.gap;if(cw>20&&cw<S.W+1){S.colW=cw;S.gap=cg;S.pitch=cw+cg;}}catch(e){}
  var sw=flow.scrollWidth,right=0;
  try{var rr=document.createRange();rr.selectNodeContents(flow);var br=rr.getBoundingClientRect();right=br.right-flow.getBoundingClientRect().left;}catch(e){}
  var ext=Math.max(sw,right),C=Math.max(1,Math.ceil((ext-1)/S.pitch));
  S.pages=Math.max(1,Math.ceil(C/S.n));
  log('W='+S.W+' H='+S.H+' n='+S.n+' colW='+S.colW+' gap='+S.gap.toFixed(2)+' pitch='+S.pitch.toFixed(2)+' stride='+(S.n*S.pitch).toFixed(2)+' sw='+sw+' right='+Math.round(right)+' cols='+C+' pages='+S.pages);
}
function go(p,anim){
  p=Math.max(0,Math.min(S.pages-1,p));S.page=p;
  flow.style.transition=(anim&&S.ms>0)?('transform '+S.ms+'ms cubic-bezier(.22,.8,.24,1)'):'none';
  flow.style.transform='translate3d('+(-p*S.n*S.pitch)+'px,0,0)';
  return p;
}
function report(){var a=A();if(a)a.onState(S.tok,S.page,S.pages,S.anchor,S.len);}
function doLayout(anchor){
  geometry();measure();
  var p=pageOfOff(anchor);go(p,false);S.laidOut=true;S.anchor=(anchor>=S.len||anchor<=0)?offOfPage(p):anchor;report();
}
function apply(c){
  S.c=c;build();
  var anchor=(c.anchor>=0)?c.anchor:(S.laidOut?S.anchor:0);
  styleEl.textContent=c.css;
  document.documentElement.style.removeProperty('font-size');
  S.ms=c.ms;S.tok++;var tok=S.tok;
  if(!(window.innerWidth||document.documentElement.clientWidth)||!(window.innerHeight||document.documentElement.clientHeight)){setTimeout(function(){if(tok===S.tok)apply(c);},80);return;}
  doLayout(anchor);
  var again=function(){clearTimeout(lateT);lateT=setTimeout(function(){if(tok!==S.tok)return;indexText();doLayout(S.anchor);},60);};
  if(document.fonts&&document.fonts.ready){document.fonts.ready.then(again);}
  setTimeout(again,400);
  var im=flow.getElementsByTagName('img');
  for(var i=0;i<im.length;i++){if(!im[i].complete){im[i].addEventListener('load',again);im[i].addEventListener('error',again);}}
  renderHl();
}
function turn(d){
  var p=S.page+d;if(p<0||p>=S.pages)return false;
  go(p,true);S.anchor=offOfPage(p);report();return true;
}
function goId(id){
  var el=document.getElementById(id);if(!el){var nm=document.getElementsByName(id);if(nm.length)el=nm[0];}
  if(!el)return false;
  var r=el.getBoundingClientRect(),col=Math.max(0,Math.floor((r.left-flowLeft()+1)/S.pitch)),p=Math.min(S.pages-1,Math.floor(col/S.n));
  go(p,false);S.anchor=offOfPage(p);report();return true;
}
function goOff(off){var p=pageOfOff(off);go(p,false);S.anchor=offOfPage(p);report();return true;}

// ---- selection and highlights
function posOf(c,o){
  if(c.nodeType===3){var i=S.nodes.indexOf(c);if(i>=0)return S.starts[i]+o;}
  var r=document.createRange();r.setStart(flow,0);r.setEnd(c,o);return r.toString().length;
}
function sendSel(){
  var a=A();if(!a)return;var s=window.getSelection();
  if(!s||s.isCollapsed||s.rangeCount===0||!flow.contains(s.anchorNode)){a.onSel('',0,0,0,0,0,0);return;}
  var r=s.getRangeAt(0),txt=s.toString();
  if(!/\S/.test(txt)){a.onSel('',0,0,0,0,0,0);return;}
  var rs=r.getClientRects(),br=r.getBoundingClientRect(),f=rs.length?rs[0]:br,l=rs.length?rs[rs.length-1]:br;
  var lft=Math.max(0,br.left),rgt=Math.min(S.W,br.right);
  a.onSel(txt,posOf(r.startContainer,r.startOffset),posOf(r.endContainer,r.endOffset),lft,f.top,rgt,l.bottom);
}
function clearSel(){var s=window.getSelection();if(s)s.removeAllRanges();var a=A();if(a)a.onSel('',0,0,0,0,0,0);}
function ptOf(off){var i=nodeIdx(off);return {n:S.nodes[i],o:off-S.starts[i]};}
function rangeOf(s,e){
  if(!S.nodes.length||e<=s)return null;
  try{var a=ptOf(Math.max(0,s)),b=ptOf(Math.min(S.len,e)-1),r=document.createRange();
    r.setStart(a.n,Math.min(a.o,a.n.nodeValue.length));r.setEnd(b.n,Math.min(b.o+1,b.n.nodeValue.length));return r;}catch(x){return null;}
}
function renderHl(){
  var H=window.Highlight,reg=window.CSS&&window.CSS.highlights;if(!H||!reg)return;
  var k,gr=[[],[],[],[]];
  for(k=0;k<4;k++){reg.delete('bk-'+k);}
  S.annos.forEach(function(a){var r=rangeOf(a.s,a.e);if(r)gr[((a.c%4)+4)%4].push(r);});
  for(k=0;k<4;k++){if(gr[k].length){var h=new H();gr[k].forEach(function(r){h.add(r);});reg.set('bk-'+k,h);}}
}
function setHl(arr){S.annos=arr||[];renderHl();}
function full(){var a=[],i;for(i=0;i<S.nodes.length;i++)a.push(S.nodes[i].nodeValue);return a.join('');}
function snip(off){var f=full();return f.substr(Math.max(0,off),140).replace(/\s+/g,' ').trim();}
// nth occurrence of q (case-insensitive, white space collapsed like the Kotlin search); goes to its page and marks it
function find(q,nth){
  var f=full(),norm='',map=[],i,ws=/[\s\u00A0\u2007\u202F\uFEFF]/,prev=false;
  for(i=0;i<f.length;i++){var ch=f.charAt(i);if(ws.test(ch)){if(!prev){norm+=' ';map.push(i);}prev=true;}else{norm+=ch.toLowerCase();map.push(i);prev=false;}}
  var needle=String(q).replace(/[\s\u00A0\u2007\u202F\uFEFF]+/g,' ').toLowerCase().trim(),idx=-1,k=0,from=0;
  if(needle.length<1)return -1;
  while(true){var j=norm.indexOf(needle,from);if(j<0)break;idx=j;if(k>=nth)break;k++;from=j+needle.length;}
  if(idx<0)return -1;
  var s0=map[idx],e0=map[Math.min(map.length-1,idx+needle.length-1)]+1;
  goOff(s0);
  var H=window.Highlight,reg=window.CSS&&window.CSS.highlights;
  if(H&&reg){var r=rangeOf(s0,e0);if(r){var h=new H();h.add(r);reg.set('bk-find',h);}}
  return s0;
}
function clearFind(){var reg=window.CSS&&window.CSS.highlights;if(reg)reg.delete('bk-find');}
// read aloud: the next sentence-sized chunk starting at off, as 'start|end|text' (or '' at the end of the chapter)
function chunk(off){
  var f=full(),n=f.length,s=Math.max(0,off);
  while(s<n&&/\s/.test(f.charAt(s)))s++;
  if(s>=n)return '';
  var e=Math.min(n,s+420),min=Math.min(n,s+60),i,found=-1;
  for(i=min;i<e;i++){var c=f.charAt(i);if((c==='.'||c==='!'||c==='?'||c==='\u2026'||c==='\n')&&(i+1>=n||/[\s"'\u201D\u2019)]/.test(f.charAt(i+1)))){found=i+1;break;}}
  if(found<0){for(i=e;i>min;i--){if(/\s/.test(f.charAt(i))){found=i;break;}}}
  if(found<0)found=e;
  return s+'|'+found+'|'+f.substring(s,found).replace(/\s+/g,' ');
}
function tts(s,e){
  var H=window.Highlight,reg=window.CSS&&window.CSS.highlights;
  if(s<0){if(reg)reg.delete('bk-tts');return;}
  if(H&&reg){var r=rangeOf(s,e);if(r){var h=new H();h.add(r);reg.set('bk-tts',h);}}
  var p=pageOfOff(s);if(p!==S.page){go(p,true);S.anchor=offOfPage(p);report();}
}

// ---- touch: swipe follows the finger, taps turn pages or toggle the bars, two fingers change the text size
function pinchStart(t){ps={d:Math.max(1,dist(t[0],t[1])),base:S.c.fs,cur:S.c.fs};}
function pinchMove(t){
  var k=dist(t[0],t[1])/ps.d,ns=Math.max(12,Math.min(34,Math.round(ps.base*k)));
  if(ns!==ps.cur){ps.cur=ns;document.documentElement.style.setProperty('font-size',ns+'px','important');doLayout(S.anchor);var a=A();if(a)a.onPinch(ns,false);}
}
function pinchEnd(){if(ps){var a=A(),v=ps.cur;ps=null;if(a)a.onPinch(v,true);}}
function bindTouch(){
  var el=document;
  el.addEventListener('touchstart',function(e){
    if(e.touches.length>=2){g=null;if(!ps)pinchStart(e.touches);return;}
    if(ps)return;
    var t=e.touches[0],s=window.getSelection();
    g={x:t.clientX,y:t.clientY,t:Date.now(),dx:0,mode:0,sel:!!(s&&!s.isCollapsed&&s.toString().length>0),tg:e.target,vx:0,lx:t.clientX,lt:Date.now()};
  },{passive:true});
  el.addEventListener('touchmove',function(e){
    if(ps){if(e.touches.length>=2)pinchMove(e.touches);e.preventDefault();return;}
    if(!g||e.touches.length!==1)return;
    var t=e.touches[0],dx=t.clientX-g.x,dy=t.clientY-g.y;
    if(g.mode===0){
      if(g.sel||Date.now()-g.t>380){g.mode=3;return;}
      if(Math.abs(dx)>14&&Math.abs(dx)>Math.abs(dy)*1.2){g.mode=1;flow.style.transition='none';}
      else if(Math.abs(dy)>14){g.mode=2;}
    }
    if(g.mode===1){
      e.preventDefault();
      var d2=dx;if((S.page===0&&dx>0)||(S.page===S.pages-1&&dx<0))d2=dx*0.25;
      flow.style.transform='translate3d('+(-S.page*S.W+d2)+'px,0,0)';
      var now=Date.now();g.dx=dx;g.vx=(t.clientX-g.lx)/Math.max(1,now-g.lt);g.lx=t.clientX;g.lt=now;
    }
  },{passive:false});
  el.addEventListener('touchend',function(e){
    var a=A();
    if(ps){if(e.touches.length<2)pinchEnd();g=null;return;}
    if(!g)return;var G=g;g=null;
    if(G.mode===1){
      var d=G.dx,v=G.vx,dir=0;
      if(d<-S.W*0.15||v<-0.45)dir=1;else if(d>S.W*0.15||v>0.45)dir=-1;
      if(dir!==0){var p=S.page+dir;if(p<0||p>=S.pages){go(S.page,true);if(a)a.onEdge(dir);}else{go(p,true);S.anchor=offOfPage(p);report();}}
      else go(S.page,true);
      return;
    }
    if(G.mode!==0||G.sel||!a)return;
    if(Date.now()-G.t>400)return;
    var ct=e.changedTouches[0],x=ct.clientX,y=ct.clientY,n=G.tg;
    while(n&&n!==document){if(n.tagName==='A'&&n.getAttribute&&n.getAttribute('href')){a.onLink(n.getAttribute('href'),n.href||'');return;}n=n.parentNode;}
    if(S.annos.length&&document.caretRangeFromPoint){
      var cr=document.caretRangeFromPoint(x,y);
      if(cr){var o=posOf(cr.startContainer,cr.startOffset);for(var i=0;i<S.annos.length;i++){var an=S.annos[i];if(an.s<=o&&o<an.e){a.onAnno(an.id);return;}}}
    }
    if(x<S.W*0.28){if(!turn(-1))a.onEdge(-1);}
    else if(x>S.W*0.72){if(!turn(1))a.onEdge(1);}
    else a.onTap();
  },{passive:true});
  el.addEventListener('touchcancel',function(){if(g&&g.mode===1)go(S.page,true);g=null;if(ps)pinchEnd();},{passive:true});
}

window.bk={v:3,apply:apply,turn:turn,goId:goId,goOff:goOff,setHl:setHl,clearSel:clearSel,snip:snip,find:find,clearFind:clearFind,chunk:chunk,tts:tts,state:function(){return S.page+'|'+S.pages+'|'+S.anchor+'|'+S.len;}};
})();
""".trimIndent()
