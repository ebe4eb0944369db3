/*
 * Result of Pricing.consultationBreakdown, where platformFee plus doctorEarnings equals totalFee.
 */
package com.zaldania.domain

data class ConsultationBreakdown(
    val totalFee: Double,
    val platformFee: Double,
    val doctorEarnings: Double
)
