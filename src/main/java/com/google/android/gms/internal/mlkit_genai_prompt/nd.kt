/*
 * Runs one of several unrelated tasks, chosen by the integer d, with the objects h and j cast to
 * what that task needs. Tasks include delivering a future's outcome to a callback or continuation,
 * draining a reference queue, finishing a scheduled job, unlinking a binder death recipient,
 * handling a connection result, copying bytes between file descriptors, registering a listener and
 * starting an animation. Each branch casts without checks, so a d paired with objects of other
 * types throws ClassCastException. Only code 0 changes toString.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import C4.j
import Q2.m_2
import Q2.w_2
import V0.M
import android.animation.ValueAnimator
import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Pair
import android.view.View
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import java.io.FileOutputStream
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ExecutionException
import l1.b_2
import l4.x_2
import n4.n_2

internal class nd(
  @JvmField val d: Int,
  @JvmField val h: Any?,
  @JvmField val j: Any?,
) : Runnable {

  // Same as the primary constructor, with the two objects given in reverse order.
  constructor(d: Int, j: Any?, h: Any?, argumentFirst: Boolean) : this(d, h, j)

  /**
   * Selects the else branch of run through code 11, storing the view as h and the animator as j.
   */
  constructor(
    view: View, firstExtra: t1.U_2, secondExtra: r2.b_2, animator: ValueAnimator) :
          this(11, view, animator) {
  }

  override fun run() {
    when (d) {
      0 -> {
        val future = h as x_2;
        val callback = j as md;
        // If a Cd future already reports a failure cause through a(), that cause goes to c and the
        // result is never read.
        if (future is Cd) {
          val cause = (future as Cd).a();
          if (cause != null) {
            callback.c(cause);
            return;
          }
        }
        val result: Any?
        try {
          result = G_2.e(future)
        } catch (e: ExecutionException) {
          val cause = e.getCause()
          callback.c(cause)
          return
        } catch (t: Throwable) {
          callback.c(t)
          return
        }
        callback.h(result)
      }

      1 -> {
        val r: ReferenceQueue<*> = this.h as ReferenceQueue<*>
        val set = this.j as Set<*>

        // Drain enqueued references until the tracked set is empty.
        while (set.isNotEmpty()) {
          // An interrupt is ignored and the loop retries, so the thread keeps going until the set
          // is empty.
          try {
            // remove blocks until a reference is enqueued, and the reference is cleared only when
            // taking it out of its a collection succeeds.
            val ref = r.remove() as j
            if (ref.a.remove(ref)) {
              ref.clear()
            }
          } catch (e: InterruptedException) {
          }
        }
      }

      2 -> {
        val jobInfoSchedulerService = h as JobInfoSchedulerService
        // The false argument tells JobScheduler not to reschedule the job.
        val jobParameters = j as JobParameters?
        jobInfoSchedulerService.jobFinished(jobParameters, false)
      }

      3 -> {
        val c = h as A0.C_2;
        val messenger = c.h as Messenger;
        val key = messenger.binder;
        val c2 = j as A0.C_2;
        val service = c2.h as w_2;
        // The service keys its l map by the messenger's binder, and an entry that is removed also
        // has its death recipient unlinked.
        val t = service.l.remove(key) as m_2?;
        if (t != null) {
          val messenger1 = t.l.h as Messenger
          val binder = messenger1.binder
          binder.unlinkToDeath(t, 0)
        }
      }

      4 -> {
        val g = j as D.C_2;
        val map = (g.f as Q3.c_2).q
        val entry = map.get(g.c as Q3.a_2) as Q3.g_2?
        if (entry != null) {
          val result = h as O3.a_2;
          val statusCode = result.h;
          // Status 0 means success, and any other result is passed to the entry's l unchanged.
          if (statusCode == 0) {
            g.a = true
            val client = g.b as P3.a_2
            // When k() is true, b is called only if an accessor is stored; otherwise b is called
            // with null and client.a().
            if (client.k()) {
              if (g.a) {
                val accessor = g.d as R3.d_2?
                if (accessor != null) {
                  client.b(accessor, g.e as Set<*>)
                }
              }
            } else {
              try {
                client.b(null, client.a())
              } catch (e: SecurityException) {
                Log.e("GoogleApiManager", "Failed to get service from broker. ", e)
                client.c("Failed to get service from broker.")
                val statusError1 = O3.a_2(10, null, null)
                entry.l(statusError1, null)
              }
            }
          } else {
            entry.l(result, null);
          }
        }
      }

      5 -> {
        val pair = h as Pair<*, *>
        var success = true
        try {
          // The pair holds the input and output descriptors, and the use blocks close both streams
          // even when the copy fails.
          val inputFd = pair.first as ParcelFileDescriptor
          val outputFd = pair.second as ParcelFileDescriptor
          FileOutputStream(outputFd.fileDescriptor).use { outputStream ->
            ParcelFileDescriptor.AutoCloseInputStream(inputFd).use { inputStream ->
              val buffer = ByteArray(8192)
              var read: Int;
              // Copies in 8192-byte chunks until read returns -1 and writes only the bytes read on
              // each pass; a 10000-byte file goes as 8192 and then 1808.
              while ((inputStream.read(buffer).also { read = it }) != -1) {
                outputStream.write(buffer, 0, read)
              }
            }
          }
        } catch (e: Exception) {
          // Any failure, a bad cast included, is logged and reported as false instead of being
          // thrown.
          Log.e("DataTransporter", "Failed to transport the file", e)
          success = false
        }
        val rd = (j as me).d as Rd
        // If rd.n holds no zd, the outcome is dropped.
        val future = rd.n.get(null) as zd?
        future?.i(success)
      }

      6 -> {
        val c = j as f4.c_2;
        // The removal holds the lock c.b while it changes the map.
        synchronized(c.b) {
          val holder = c.c
          @Suppress("UNCHECKED_CAST")
          val map = (holder.j_2 as J.v_2).j_2 as MutableMap<Any?, Any?>
          map.remove(holder.h as f4.a_2)
        }
      }

      7 -> {
        val continuation = h as h5.l_2;
        continuation.D(j as i5.c_2)
      }

      8 -> {
        val future = h as x_2;
        val continuation = j as h5.l_2;
        // A cancelled future goes to k(null) instead of resumeWith.
        if (future.isCancelled()) {
          continuation.k(null)
        } else {
          try {
            val input: Any? = a.a_2.H(future)
            val result = Result.success(input)
            continuation.resumeWith(result)
          } catch (e: ExecutionException) {
            val cause = e.cause
            val exception = cause!!
            // The continuation fails with the unwrapped cause, not with the ExecutionException.
            val createFailure = Result.failure<Any?>(exception)
            continuation.resumeWith(createFailure)
          }
        }
      }

      9 -> {
        val observable = h as n_2;
        val reference = j as t4.a_2;
        synchronized(observable) {
          val listeners = observable.b
          // While b is null, the weak reference is queued in a; once b exists, its referent is
          // added to b directly.
          if (listeners == null) {
            observable.a.add(reference)
          } else {
            listeners.add(reference.get())
          }
        }
      }

      10 -> {
        val requestMetadata = h as M;
        val contextBuilder = requestMetadata.d as b_2?;
        // Nothing happens when the metadata has no d builder, and the typeface passed on may be
        // null.
        if (contextBuilder != null) {
          val typeface = j as Typeface?
          contextBuilder.e(typeface)
        }
      }

      else -> {
        // Code 11 from the view constructor and any other code not listed above land here.
        val targetView = h as View
        t1.P.g(targetView)
        val animator = j as ValueAnimator
        animator.start()
      }
    }
  }

  override fun toString(): String {
    // Only code 0 builds a custom string, through O7 objects that carry the callback; every other
    // code uses the default.
    return when (d) {
      0 -> {
        val helper = O7(nd::class.java.simpleName, 6);
        val holder = O7(5);
        (helper.k as O7).k = holder;
        helper.k = holder;
        holder.j_2 = j as md?;
        helper.toString()
      }

      else -> {
        super.toString()
      }
    }
  }
}
