package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.User

/**
 * Saves the doctor's user record carrying the updated consultation fee.
 */
internal suspend fun FirebaseBackend.saveUpdatedConsultationFee(updated: User) {
    // Writes the whole user record, so every other field carried on `updated` is saved along with
    // the fee.
    saveUser(updated)
}
