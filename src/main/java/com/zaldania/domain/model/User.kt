/*
 * One immutable account type serves both doctors and patients, and role tells which; doctor-only
 * fields such as specialty and consultationFee default to null or zero, and subscription fields
 * stay empty until set.
 */
package com.zaldania.domain.model

import java.time.LocalDate
import java.util.UUID

data class User(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val email: String,
    val phone: String,
    val role: UserRole,
    val specialty: String? = null,
    val consultationFee: Double = 0.0,
    val subscriptionActive: Boolean = false,
    val subscriptionPlan: SubscriptionPlan? = null,
    val subscriptionExpiresAt: LocalDate? = null,
    val averageRating: Double = 0.0,
    val ratingCount: Int = 0,
    val address: String = "",
    val photoUri: String? = null
)
