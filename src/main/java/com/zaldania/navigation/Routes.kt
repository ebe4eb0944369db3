/*
 * Holds every navigation route string. Fixed routes are plain constants, and parameterised
 * templates mark their arguments in braces. Each builder function fills those placeholders to give
 * a concrete route. A builder must produce the same path segments as its template, or navigation
 * to it will not match that destination.
 */
package com.zaldania.navigation

/** Route templates and helpers used by [AppNavGraph] and screen navigation callbacks. */
object Routes {
    const val WELCOME = "welcome"
    const val PATIENT_LOGIN = "patient_login"
    const val PATIENT_HOME = "patient_home"
    const val PATIENT_CLINICS = "patient_clinics"
    const val PATIENT_CLINIC_DETAIL = "patient_clinic/{clinicId}"
    const val PATIENT_BOOK = "patient_book/{clinicId}"
    const val PATIENT_DOCTORS = "patient_doctors"
    const val PATIENT_CONSULT = "patient_consult/{doctorId}"
    const val PATIENT_APPOINTMENTS = "patient_appointments"
    const val PATIENT_CHAT = "patient_chat/{consultationId}"
    /**
     * Has two path arguments in order; patientRate fills targetId first, so patientRate("a7", "t")
     * gives patient_rate/a7/t.
     */
    const val PATIENT_RATE = "patient_rate/{targetId}/{targetType}"
    const val NOTIFICATIONS = "notifications"
    const val DOCTOR_LOGIN = "doctor_login"
    const val DOCTOR_HOME = "doctor_home"
    const val DOCTOR_CONSULTATIONS = "doctor_consultations"
    const val DOCTOR_APPOINTMENTS = "doctor_appointments"
    const val DOCTOR_CHAT = "doctor_chat/{consultationId}"
    const val DOCTOR_POSTS = "doctor_posts"
    const val DOCTOR_CLINICS = "doctor_clinics"
    const val DOCTOR_EDIT_CLINIC = "doctor_edit_clinic/{clinicId}"
    const val DOCTOR_ADD_CLINIC = "doctor_add_clinic"
    const val DOCTOR_EDIT_PROFILE = "doctor_edit_profile"
    const val DOCTOR_SUBSCRIPTION = "doctor_subscription"
    const val DOCTOR_SETTINGS = "doctor_settings"
    const val APP_SETTINGS = "app_settings"
    const val PAYMENT = "payment/{purpose}"

    /**
     * Builders insert the argument as given, without encoding, so an id must not contain '/' or it
     * would split into extra path segments.
     */
    fun patientClinicDetail(clinicId: String) = "patient_clinic/$clinicId"
    fun patientBook(clinicId: String) = "patient_book/$clinicId"
    fun patientConsult(doctorId: String) = "patient_consult/$doctorId"
    fun patientChat(consultationId: String) = "patient_chat/$consultationId"
    fun patientRate(targetId: String, targetType: String) = "patient_rate/$targetId/$targetType"
    fun doctorChat(consultationId: String) = "doctor_chat/$consultationId"
    fun doctorEditClinic(clinicId: String) = "doctor_edit_clinic/$clinicId"
    fun payment(purpose: String) = "payment/$purpose"
}
