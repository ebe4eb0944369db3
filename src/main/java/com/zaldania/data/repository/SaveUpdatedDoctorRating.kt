package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.User

/**
 * Saves the doctor's user record carrying the recalculated rating.
 */
internal suspend fun FirebaseBackend.saveUpdatedDoctorRating(doctor: User) {
    // The rating must already be recalculated on `doctor`; this only writes the whole record.
    saveUser(doctor)
}
