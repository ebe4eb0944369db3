/*
 * Stores the consultation through backend.saveConsultation as given; nothing here catches
 * exceptions from that call.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Consultation

internal suspend fun requestConsultation(backend: FirebaseBackend, consultation: Consultation) {
    backend.run { saveConsultation(consultation) }
}
