/*
 * The kinds of entity a Rating can point at through its targetId.
 */
package com.zaldania.domain.model

enum class RatingTarget { DOCTOR, CLINIC }
