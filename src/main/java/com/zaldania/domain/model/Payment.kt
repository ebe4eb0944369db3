/*
 * Immutable USD payment by a user, tagged with its purpose; the id and createdAt default to a
 * random UUID and now.
 */
package com.zaldania.domain.model

import java.time.LocalDateTime
import java.util.UUID

data class Payment(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val amountUsd: Double,
    val purpose: PaymentPurpose,
    val cardLast4: String,
    val createdAt: LocalDateTime = LocalDateTime.now()
)
