/*
 * Immutable clinic record tied to a doctor, holding location, contact and rating data, plus a
 * derived string for showing opening hours.
 */
package com.zaldania.domain.model

import java.util.UUID

/**
 * The id defaults to a fresh random UUID string; the rating starts at 0.0 over 0 ratings.
 */
data class Clinic(
    val id: String = UUID.randomUUID().toString(),
    val doctorId: String,
    val name: String,
    val address: String,
    val city: String,
    val latitude: Double,
    val longitude: Double,
    val phone: String,
    val workingHours: String,
    val description: String,
    val openTime: String = "",
    val closeTime: String = "",
    val averageRating: Double = 0.0,
    val ratingCount: Int = 0
) {
    /** "open - close" when both times are set, otherwise [workingHours]. */
    val hoursDisplay: String get() = if (openTime.isNotBlank() && closeTime.isNotBlank())
        "$openTime - $closeTime" else workingHours
}
