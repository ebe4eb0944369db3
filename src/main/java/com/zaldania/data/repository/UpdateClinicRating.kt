/*
 * Saves the whole clinic via backend.saveClinic; the rating itself is not computed here.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Clinic

internal suspend fun updateClinicRating(backend: FirebaseBackend, clinic: Clinic) {
    backend.run { saveClinic(clinic) }
}
