// Stands in for the Shizuku app (moe.shizuku.privileged.api) and the server it starts: the binder it
// sends to the launcher's ShizukuProvider ("sendBinder"), which the launcher's rikka.shizuku client
// then talks to (IShizukuService). It keeps whether the launcher is allowed, answers a permission request
// with the user's answer in the dialog it would show ([userAllows]), and starts the user service the
// launcher names (its ShellService) in this process, as the server starts it as the shell user.
// [start] installs the app and sends the binder, as the app does once the user taps Start.
package stubs

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import moe.shizuku.api.BinderContainer
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection
import org.robolectric.Shadows.shadowOf
import java.util.Collections

class ShizukuServer : IShizukuService.Stub() {
    @Volatile var allowed = false
        private set
    /** What the user taps in the permission dialog: Allow (true) or Deny. */
    @Volatile var userAllows = true
    /** The permission requests received, by request code. */
    val requests: MutableList<Int> = Collections.synchronizedList(ArrayList())
    private val apps = ArrayList<IShizukuApplication>()
    private val services = HashMap<String, IBinder>()

    override fun getVersion() = 13
    override fun getUid() = SHELL_UID
    override fun checkPermission(permission: String?) = PackageManager.PERMISSION_GRANTED
    override fun getSELinuxContext() = "u:r:shell:s0"
    override fun checkSelfPermission() = allowed
    override fun shouldShowRequestPermissionRationale() = !allowed && requests.isNotEmpty() && !userAllows

    override fun attachApplication(app: IShizukuApplication, args: Bundle?) {
        synchronized(apps) { apps += app }
        app.bindApplication(Bundle().apply {
            putInt("shizuku:attach-reply-uid", SHELL_UID)
            putInt("shizuku:attach-reply-version", 13)
            putInt("shizuku:attach-reply-patch-version", 0)
            putString("shizuku:attach-reply-secontext", getSELinuxContext())
            putBoolean("shizuku:attach-reply-permission-granted", allowed)
            putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false)
        })
    }

    override fun requestPermission(requestCode: Int) {
        requests += requestCode
        // The user answers the dialog later; the reply comes from the server's own thread, not the caller's.
        Thread {
            allowed = userAllows
            val reply = Bundle().apply { putBoolean("shizuku:request-permission-reply-allowed", allowed) }
            synchronized(apps) { apps.toList() }.forEach { it.dispatchRequestPermissionResult(requestCode, reply) }
        }.start()
    }

    /** Starts the named user service once (a daemon keeps running) and hands its binder to the connection. */
    override fun addUserService(conn: IShizukuServiceConnection, args: Bundle): Int {
        if (!allowed) throw SecurityException("Permission denied")
        val cls = args.getParcelable<android.content.ComponentName>("shizuku:user-service-arg-component")?.className
            ?: throw IllegalArgumentException("component is required")
        val binder = synchronized(services) {
            services.getOrPut(cls) { Class.forName(cls).getDeclaredConstructor().newInstance() as IBinder }
        }
        conn.connected(binder)
        return 0
    }

    override fun removeUserService(conn: IShizukuServiceConnection?, args: Bundle?): Int = 0
    override fun newProcess(cmd: Array<out String>?, env: Array<out String>?, dir: String?): IRemoteProcess = throw UnsupportedOperationException("newProcess")
    override fun getSystemProperty(name: String?, defaultValue: String?) = defaultValue
    override fun setSystemProperty(name: String?, value: String?) {}
    override fun exit() {}
    override fun attachUserService(binder: IBinder?, options: Bundle?) {}
    override fun dispatchPackageChanged(intent: android.content.Intent?) {}
    override fun isHidden(uid: Int) = false
    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) {}
    override fun getFlagsForUid(uid: Int, mask: Int) = 0
    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) {}

    companion object {
        const val PKG = "moe.shizuku.privileged.api"
        private const val SHELL_UID = 2000

        /** The Shizuku app installed and started: its server's binder sent to [app]'s ShizukuProvider. */
        fun start(app: Application): ShizukuServer {
            val ai = ApplicationInfo().apply { packageName = PKG; nonLocalizedLabel = "Shizuku"; flags = ApplicationInfo.FLAG_INSTALLED }
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = PKG; applicationInfo = ai; versionName = "13.5.4" })
            val server = ShizukuServer()
            app.contentResolver.call(Uri.parse("content://${app.packageName}.shizuku"), "sendBinder", null,
                Bundle().apply { putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", BinderContainer(server)) })
            return server
        }
    }
}
