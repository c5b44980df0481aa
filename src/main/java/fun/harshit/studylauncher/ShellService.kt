package `fun`.harshit.studylauncher

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import `fun`.harshit.studylauncher.touch.TouchInjector
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/**
 * The user service Shizuku starts in its own process as the shell user (see Shizuku.args). It
 * runs shell commands, takes screenshots and holds the touch injector for the launcher over
 * [IShellService].
 */
class ShellService : IShellService.Stub() {

    /** The synthetic test-touch injector; it runs its shell commands through [exec]. */
    private val injector by lazy { TouchInjector { cmd, timeoutMs -> exec(cmd, timeoutMs) } }

    override fun touch(op: String, arg: String): String = injector.call(op, arg)

    override fun exec(cmd: String, timeoutMs: Int): Array<String> {
        val p = ProcessBuilder("sh", "-c", cmd).start()
        val out = StringBuilder()
        val err = StringBuilder()
        // Both streams are drained on their own threads so a full pipe cannot stall the process.
        val t1 = thread { out.append(p.inputStream.bufferedReader().readText()) }
        val t2 = thread { err.append(p.errorStream.bufferedReader().readText()) }
        if (!p.waitFor(timeoutMs.toLong(), TimeUnit.MILLISECONDS)) {
            p.destroyForcibly()
            t1.join(500); t2.join(500)
            return arrayOf("timeout", out.toString(), err.toString())
        }
        t1.join(); t2.join()
        return arrayOf(p.exitValue().toString(), out.toString(), err.toString())
    }

    override fun screencapJpeg(maxWidth: Int): ByteArray? {
        val p = ProcessBuilder("screencap", "-p").start()
        val png = p.inputStream.readBytes()
        p.waitFor()
        val bmp = BitmapFactory.decodeByteArray(png, 0, png.size) ?: return null
        val scaled = if (maxWidth > 0 && bmp.width > maxWidth)
            Bitmap.createScaledBitmap(bmp, maxWidth, bmp.height * maxWidth / bmp.width, true) else bmp
        val jpeg = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, jpeg)
        return jpeg.toByteArray()
    }

    /** Shizuku calls this transaction when it stops the service. */
    override fun onTransact(code: Int, data: android.os.Parcel, reply: android.os.Parcel?, flags: Int): Boolean {
        if (code == DESTROY_TRANSACTION) exitProcess(0)
        return super.onTransact(code, data, reply, flags)
    }

    private companion object {
        /** Shizuku's fixed transaction code for destroying a user service. */
        const val DESTROY_TRANSACTION = 16777115
    }
}
