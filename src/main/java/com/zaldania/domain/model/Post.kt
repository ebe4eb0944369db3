/*
 * An immutable post by a doctor; id and createdAt default to a new random UUID and the current
 * local time.
 */
package com.zaldania.domain.model

import java.time.LocalDateTime
import java.util.UUID

data class Post(
    val id: String = UUID.randomUUID().toString(),
    val doctorId: String,
    val content: String,
    val imageUri: String? = null,
    val pinned: Boolean = false,
    val createdAt: LocalDateTime = LocalDateTime.now()
)
