/*
 * The two account kinds a User can hold in its role field.
 */
package com.zaldania.domain.model

enum class UserRole { DOCTOR, PATIENT }
