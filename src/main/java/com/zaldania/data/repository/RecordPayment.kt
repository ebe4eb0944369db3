/*
 * Passes the payment to backend.savePayment unchanged; exceptions from it reach the caller.
 */
package com.zaldania.data.repository

import com.zaldania.data.firebase.FirebaseBackend
import com.zaldania.domain.model.Payment

internal suspend fun recordPayment(backend: FirebaseBackend, payment: Payment) {
    backend.run { savePayment(payment) }
}
