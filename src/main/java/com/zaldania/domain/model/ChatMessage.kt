/*
 * Holds one message in a consultation chat, which is TEXT unless another MessageType is given.
 */
package com.zaldania.domain.model

import java.time.LocalDateTime
import java.util.UUID

/**
 * mediaUri stays null and videoDurationSec stays 0 when not set; sentAt takes the local time at
 * creation.
 */
data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val consultationId: String,
    val senderId: String,
    val senderName: String,
    val content: String,
    val type: MessageType = MessageType.TEXT,
    val mediaUri: String? = null,
    val videoDurationSec: Int = 0,
    val sentAt: LocalDateTime = LocalDateTime.now()
)
