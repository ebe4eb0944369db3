/*
 * Immutable consultation between a doctor and a patient, storing fee, platform fee and doctor
 * earnings as separate amounts.
 */
package com.zaldania.domain.model

import java.time.LocalDateTime
import java.util.UUID

/**
 * The status starts as REQUESTED, and createdAt takes the local time at construction.
 */
data class Consultation(
    val id: String = UUID.randomUUID().toString(),
    val doctorId: String,
    val patientId: String,
    val patientName: String,
    val doctorName: String,
    val fee: Double,
    val platformFee: Double,
    val doctorEarnings: Double,
    val status: ConsultationStatus = ConsultationStatus.REQUESTED,
    val createdAt: LocalDateTime = LocalDateTime.now()
)
