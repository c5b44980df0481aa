/*
 * Holds a cache entry's name, path, prompt prefix and model name: a returns the name, c returns
 * the path, and b writes all four into a JSONObject.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import org.json.JSONObject

internal data class ExplicitCacheMetadata(
  val name: String,
  val path: String,
  val promptPrefix: String,
  val modelName: String,
) : je {
  override fun a(): String = name

  override fun b(): JSONObject {
    val json = JSONObject()
    json.put("name", name)
    json.put("path", path)
    // The key for the prompt prefix is the public constant, so code that reads this JSON can refer
    // to it by name.
    json.put(PROMPT_PREFIX_KEY, promptPrefix)
    json.put("model_name", modelName)
    return json
  }

  override fun c(): String = path

  companion object {
    const val PROMPT_PREFIX_KEY = "prompt_prefix"
  }
}
