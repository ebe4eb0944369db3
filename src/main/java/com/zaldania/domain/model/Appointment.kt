/*
 * Holds one booking that ties a clinic, doctor and patient to a date and time.
 */
package com.zaldania.domain.model

import java.time.LocalDate
import java.time.LocalTime
import java.util.UUID

/**
 * Each copy built without an id gets a fresh random UUID and starts as PENDING.
 */
data class Appointment(
    val id: String = UUID.randomUUID().toString(),
    val clinicId: String,
    val doctorId: String,
    val patientId: String,
    val patientName: String,
    val date: LocalDate,
    val time: LocalTime,
    val notes: String = "",
    val status: AppointmentStatus = AppointmentStatus.PENDING
)
