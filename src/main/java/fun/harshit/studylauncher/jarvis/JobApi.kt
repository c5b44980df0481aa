/*
 * Declares a suspending lookup that maps a job id to a nullable JobStatus.
 */
package `fun`.harshit.studylauncher.jarvis

import java.io.UnsupportedEncodingException
import kotlin.jvm.Throws

interface JobApi {
    @Throws(UnsupportedEncodingException::class)
    suspend fun status(jobId: String): JobStatus?
}
