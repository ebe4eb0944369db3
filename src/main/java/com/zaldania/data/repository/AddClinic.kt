/*
 * Suspend extension that adds a clinic by passing it straight to saveClinic.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Clinic

suspend fun FirebaseBackend.addClinic(clinic: Clinic) {
    saveClinic(clinic)
}
