/*
 * Saves the clinic as given through backend.saveClinic, the same call updateClinicRating makes.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Clinic

internal suspend fun updateClinic(backend: FirebaseBackend, clinic: Clinic) {
    backend.run { saveClinic(clinic) }
}
