/*
 * Lists the four states an appointment can be in.
 */
package com.zaldania.domain.model

enum class AppointmentStatus { PENDING, CONFIRMED, CANCELLED, COMPLETED }
