/*
 * Thin suspend extension that accepts a consultation by passing it unchanged to saveConsultation.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Consultation

suspend fun FirebaseBackend.acceptConsultation(consultation: Consultation) {
    saveConsultation(consultation)
}
