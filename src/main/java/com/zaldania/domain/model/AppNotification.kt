/*
 * Holds one notification for a user; id, unread state and creation time are filled in when
 * omitted.
 */
package com.zaldania.domain.model

import java.time.LocalDateTime
import java.util.UUID

data class AppNotification(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val title: String,
    val body: String,
    val read: Boolean = false,
    val createdAt: LocalDateTime = LocalDateTime.now()
)
