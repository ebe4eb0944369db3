/*
 * What a Payment pays for: a consultation, an appointment or a subscription.
 */
package com.zaldania.domain.model

enum class PaymentPurpose { CONSULTATION, APPOINTMENT, SUBSCRIPTION }
