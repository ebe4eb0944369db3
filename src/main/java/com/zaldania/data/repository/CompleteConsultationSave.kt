/*
 * Suspend extension that completes a consultation through saveConsultation, the same call that
 * acceptConsultation makes.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Consultation

suspend fun FirebaseBackend.completeConsultationSave(consultation: Consultation) {
    saveConsultation(consultation)
}
