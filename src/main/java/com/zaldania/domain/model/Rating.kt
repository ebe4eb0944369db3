/*
 * An immutable star rating with a comment, left by a patient, where targetType tells whether
 * targetId holds a doctor id or a clinic id.
 */
package com.zaldania.domain.model

import java.time.LocalDateTime
import java.util.UUID

data class Rating(
    val id: String = UUID.randomUUID().toString(),
    val patientId: String,
    val patientName: String,
    val targetId: String,          // doctorId or clinicId
    val targetType: RatingTarget,
    val stars: Int,
    val comment: String,
    val createdAt: LocalDateTime = LocalDateTime.now()
)
