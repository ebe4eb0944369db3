/*
 * Suspend extension that books an appointment by passing it unchanged to saveAppointment.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Appointment

suspend fun FirebaseBackend.bookAppointment(appointment: Appointment) {
    saveAppointment(appointment)
}
