/*
 * Lifecycle states of a consultation; a new Consultation defaults to REQUESTED.
 */
package com.zaldania.domain.model

enum class ConsultationStatus { REQUESTED, ACTIVE, COMPLETED, CANCELLED }
