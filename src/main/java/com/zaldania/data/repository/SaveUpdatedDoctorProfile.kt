package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.User

/**
 * Saves the doctor's user record carrying the edited profile.
 */
internal suspend fun FirebaseBackend.saveUpdatedDoctorProfile(updated: User) {
    // Writes the whole user record as given, so unedited fields on `updated` overwrite what is
    // stored.
    saveUser(updated)
}
