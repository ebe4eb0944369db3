package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.Clinic

// PLACEHOLDER: to be written.
@Composable
fun PatientAppointmentsScreen(appointments: List<Appointment>, clinics: Map<String, Clinic>, onBack: () -> Unit) {
}
