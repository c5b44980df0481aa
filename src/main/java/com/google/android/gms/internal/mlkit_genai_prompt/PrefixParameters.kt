/*
 * Bundles a prompt prefix with optional write and read file descriptors, each null by default.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.os.ParcelFileDescriptor

internal data class PrefixParameters
internal constructor(
  val promptPrefix: String,
  val fileDescriptorToWrite: ParcelFileDescriptor? = null,
  val fileDescriptorToRead: ParcelFileDescriptor? = null,
)
