/*
 * Persists the whole appointment through backend.saveAppointment; whatever status the caller set
 * is saved unchanged.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Appointment

internal suspend fun updateAppointmentStatus(backend: FirebaseBackend, appointment: Appointment) {
    backend.run { saveAppointment(appointment) }
}
