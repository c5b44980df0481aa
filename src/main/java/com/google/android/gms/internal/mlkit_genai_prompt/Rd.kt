/*
 * Turns a request into an AICore prefix operation, using parameters stored per PromptKey in o. p
 * looks up the entry for the request and validates its prefix text and nullable descriptor. It
 * then binds a new handler to this instance and returns an Sa built from the three. f maps a
 * PromptException from the base call to 0, and r accepts only a Ta result. An entry must be in o
 * for the key before p runs.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import coroutines.Coroutines
import coroutines.ExecutorTask
import prompt.PromptException
import requests.PromptKey
import service.ServiceContext
import java.util.concurrent.ConcurrentHashMap

class Rd(promptRequestId: Int, serviceContext: ServiceContext) :
  i9(promptRequestId, serviceContext) {
  val n = ConcurrentHashMap<Any, Any>()
  /**
   * Concurrent map from request key to the prefix text (a) and descriptor (b) that p reads.
   */
  val o = ConcurrentHashMap<PromptKey, m_2>()

  init {
    Coroutines.create(ExecutorTask(d.workerExecutor))
  }

  override suspend fun f(): Any? {
    return try {
      super.f()
    } catch (e: PromptException) {
      0
    }
  }

  override fun l(aiCoreClient: jb, aiFeature: Oa): cb {
    return Wa(
      aiCoreClient,
      aiFeature,
      s9(9),
    )
  }

  override fun p(request: o_2, aiCoreResult: Y8): Any {
    // The request must itself be a PromptKey or the cast throws ClassCastException; an absent key
    // raises code -103.
    val prefixParams = o[request as PromptKey] ?: throw PromptException(
        "Prefix parameters not found for request",
        -103,
        null,
      )
    val promptPrefix = prefixParams.a
    if (promptPrefix.isEmpty()) {
      throw PromptException("Prompt prefix is empty", 0, null)
    }
    // The limit counts characters, not tokens: 32000 passes, 32001 raises code 12.
    if (promptPrefix.length > 32000) {
      throw PromptException("Prompt prefix length exceeds the limit. Please check the countTokens API.", 12, null)
    }

    val pfd = prefixParams.b
    if (pfd == null) {
      throw PromptException(
        "File descriptor to write is null",
        -103,
        null,
      )
    }
    // Every required property bit is set, so the check below always passes
    val setBits = (1 or 2 or 4 or 0x10 or 0x20 or 0x40 or 8 or 0x80).toByte()
    val handler = me()
    // The handler gets a back-reference to this instance before it is passed to Sa.
    handler.d = this
    if (setBits.toInt() == -1) {
      return Sa(pfd, promptPrefix, handler)
    }
    val missing = StringBuilder()
    if ((setBits.toInt() and 1) == 0) {
      missing.append(" temperature")
    }
    if ((setBits.toInt() and 2) == 0) {
      missing.append(" topK")
    }
    if ((setBits.toInt() and 4) == 0) {
      missing.append(" targetReplyLengthMax")
    }
    if ((setBits.toInt() and 8) == 0) {
      missing.append(" numSamples")
    }
    if ((setBits.toInt() and 0x10) == 0) {
      missing.append(" preferredImageWidth")
    }
    if ((setBits.toInt() and 0x20) == 0) {
      missing.append(" preferredImageHeight")
    }
    if ((setBits.toInt() and 0x40) == 0) {
      missing.append(" numSoftTokens")
    }
    if ((setBits.toInt() and 0x80) == 0) {
      missing.append(" tokenOffset")
    }
    throw IllegalStateException("Missing required properties:" + missing.toString())
  }

  override fun r(aicoreResult: Any?): Any {
    // A result that is not a Ta throws ClassCastException instead of returning true.
    aicoreResult as Ta
    return true
  }
}
