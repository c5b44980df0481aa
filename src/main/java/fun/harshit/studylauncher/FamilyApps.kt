package `fun`.harshit.studylauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object FamilyApps {
  /** Sibling apps that are installed, launchable and signed with the same
   *  certificate as this launcher. */
  var list by mutableStateOf<List<AppInfo>>(emptyList()); private set
  /** `pkg:versionCode;` entries from the last scan; an unchanged entry lets
   *  the next scan reuse the already built AppInfo. */
  private var signature = ""
  /** Store key with extra package names to include, separated by commas,
   *  semicolons, spaces or newlines. */
  const val KV_EXTRA = "family_extra"

  /** Package prefix shared by sibling apps. */
  const val PREFIX = "fun.harshit."

  /** Signing certificate of this app, or null below API 28 or when it has several signers. */
  private fun ownCert(pm: PackageManager, own: String): ByteArray? {
    if (Build.VERSION.SDK_INT < 28) return null
    // Any lookup failure yields null, which sends sameCert to the checkSignatures fallback.
    val info = runCatching { pm.getPackageInfo(own, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo }.getOrNull() ?: return null
    if (info.hasMultipleSigners()) return null
    return info.apkContentsSigners.firstOrNull()?.toByteArray()
  }

  /** True when pkg is signed with the same certificate as this app. */
  private fun sameCert(pm: PackageManager, own: String, cert: ByteArray?, pkg: String): Boolean =
    if (Build.VERSION.SDK_INT >= 28 && cert != null)
      /**
       * Raw X.509 bytes are expected here, matching what ownCert returns from
       * Signature.toByteArray.
       */
      runCatching { pm.hasSigningCertificate(pkg, cert, PackageManager.CERT_INPUT_RAW_X509) }.getOrDefault(false)
    else pm.checkSignatures(own, pkg) == PackageManager.SIGNATURE_MATCH

  /** Extra package names from [KV_EXTRA] that look like package names. */
  fun extra(): List<String> =
    Graph.store.kvGet(KV_EXTRA).orEmpty().split(',', ';', ' ', '\n')
      .map { it.trim() }.filter(Suite::looksLikePkg)

  /** Resolves a query to a sibling app: exact package, then exact label,
   *  then a label containing the query or a package ending in ".query". */
  fun find(q: String?): AppInfo? {
    // Matching ignores case and surrounding spaces. A null or blank query returns null.
    val k = q?.trim()?.lowercase().orEmpty()
    if (k.isEmpty()) return null
    // An exact package match wins over any label match, even one earlier in the list.
    list.firstOrNull { it.pkg.lowercase() == k }?.let { return it }
    list.firstOrNull { it.label.lowercase() == k }?.let { return it }
    // A suffix match needs the dot, so "notes" matches "fun.harshit.notes" but not
    // "fun.harshit.mynotes".
    return list.firstOrNull { it.label.lowercase().contains(k) || it.pkg.lowercase().endsWith(".$k") }
  }

  fun refresh() {
    scope.launch {
      // A failed scan keeps the previous list instead of clearing it.
      val r = runCatching { scan(Graph.app) }.getOrNull() ?: return@launch
      list = r.first; signature = r.second
    }
  }

  /** (apps, signature) — the signature lists pkg:versionCode of every
   *  accepted sibling, so unchanged entries can be reused next time. */
  fun scan(ctx: Context): Pair<List<AppInfo>, String> {
    val pm = ctx.packageManager
    val me = ctx.packageName
    val mine = ownCert(pm, me)
    val candidates = buildSet {
      pm.getInstalledPackages(0).forEach { if (it.packageName.startsWith(PREFIX)) add(it.packageName) }
      addAll(extra())
      // Both the running package and the launcher's own package name are removed, so the launcher
      // never lists itself.
      remove(me); remove("fun.harshit.studylauncher")
    }
    val fp = StringBuilder(); val builtApps = mutableListOf<AppInfo>()
    val previous = list; val previousSignature = signature
    candidates.toList().forEach { pkg ->
      val info = runCatching { pm.getPackageInfo(pkg, 0) }.getOrElse { return@forEach }
      if (pm.getLaunchIntentForPackage(pkg) == null) return@forEach
      if (!sameCert(pm, me, mine, pkg)) return@forEach
      @Suppress("DEPRECATION")
      val version = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
      // This is appended before label and icon are built. If either fails, the package is missing
      // from the list and is rebuilt on the next scan.
      fp.append(pkg).append(':').append(version).append(';')
      // Reuse the entry built by the last scan while the version is unchanged.
      val keepExisting = previous.firstOrNull { it.pkg == pkg && previousSignature.contains("$pkg:$version;") }
      if (keepExisting != null) { builtApps.add(keepExisting); return@forEach }
      val ai = runCatching { pm.getApplicationInfo(pkg, 0) }.getOrElse { return@forEach }
      // A missing or blank label falls back to the package name.
      val label = runCatching { pm.getApplicationLabel(ai).toString() }.getOrNull()
        ?.ifBlank { null } ?: pkg
      // An icon that cannot be loaded drops the app entirely. Icons are 144 by 144 pixels.
      val icon = runCatching { pm.getApplicationIcon(pkg).toBitmap(144, 144).asImageBitmap() }.getOrElse { return@forEach }
      builtApps.add(AppInfo(pkg, label, icon, "Suite"))
    }
    // Sorting by lowercased label keeps the order case-insensitive.
    builtApps.sortBy { it.label.lowercase() }
    return builtApps to fp.toString()
  }

  fun start(ctx: Context) {
    val app = ctx.applicationContext
    // Rescan whenever a package is added, removed or replaced; registered once.
    if (!registered) {
      registered = true
      val pf = IntentFilter().apply {
        addAction(Intent.ACTION_PACKAGE_ADDED)
        addAction(Intent.ACTION_PACKAGE_REMOVED)
        addAction(Intent.ACTION_PACKAGE_REPLACED)
        addDataScheme("package")
      }
      val pr = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) { refresh() }
      }
      // The receiver is exported so system package broadcasts reach it. A registration failure is
      // ignored, and the list then updates only on later refresh calls.
      runCatching { ContextCompat.registerReceiver(app, pr, pf, ContextCompat.RECEIVER_EXPORTED) }
    }
    // This runs on every start, even when the receiver already exists.
    refresh()
  }
  private var registered = false
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  /** Returns the suite app for pkg when its row reports an update, else null. */
  fun update(ctx: Context, pkg: String): SuiteApp? {
    val app = Suite.catalog.firstOrNull { it.pkg == pkg } ?: return null
    return app.takeIf { Suite.rowFor(ctx, it).state == SuiteState.UPDATE }
  }
}
