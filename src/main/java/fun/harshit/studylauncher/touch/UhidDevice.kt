package `fun`.harshit.studylauncher.touch

/**
 * STAND-IN. The UHID synthetic touchscreen is a kernel device (/dev/uhid) that the shell opens
 * for one gesture; this build has no such device to reach. This plain stand-in only lets the code
 * around it run: it never opens /dev/uhid, never injects, and reports every request as
 * unsupported.
 */
object UhidDevice {
    /** The name the real device would be created under. */
    const val NAME = "KeelTest Synthetic Touch (UHID)"
    const val UNSUPPORTED = "UHID_UNSUPPORTED"

    /** Why nothing can be injected through UHID here. */
    const val REASON = "the UHID touchscreen is not available in this build (stand-in device); nothing was injected"

    /** What the stand-in does with a kernel event it would have read: nothing. */
    val onKernelEvent: (String) -> String = { ev -> "ignored $ev" }
}

/**
 * STAND-IN session over [UhidDevice]: keeps the requests and what happened to them so
 * uhid_touch_result can answer, and refuses every run as unsupported.
 */
class UhidSession {
    /** One uhid_touch_run request and its producer log. */
    class Run(val requestId: String, val gesture: String) {
        val log = ArrayList<String>()
        var status = UhidDevice.UNSUPPORTED
    }

    private val runs = LinkedHashMap<String, Run>()

    /** Can the shell open /dev/uhid: never, here. */
    fun probe(): String = "${UhidDevice.UNSUPPORTED}: ${UhidDevice.REASON}"

    /** Records [requestId] and refuses it. */
    fun run(requestId: String, gesture: String): String = synchronized(runs) {
        val r = Run(requestId, gesture)
        val record: (String) -> Unit = { marker -> r.log += marker }
        record("request $gesture")
        record(UhidDevice.onKernelEvent("UHID_CREATE2"))
        record("refused: ${UhidDevice.REASON}")
        runs[requestId] = r
        while (runs.size > 50) runs.remove(runs.keys.first())
        "${UhidDevice.UNSUPPORTED}: requestId=$requestId: ${UhidDevice.REASON}"
    }

    /** Nothing runs, so there is nothing to stop. */
    fun stop(): String = "No UHID device is open (stand-in: none is ever created)."

    fun result(requestId: String): String = synchronized(runs) {
        val r = runs[requestId] ?: return "No UHID run with requestId $requestId."
        "status=${r.status}\n" + r.log.joinToString("\n")
    }
}
