package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Appointment
import com.zaldania.domain.model.AppointmentStatus

// PLACEHOLDER: to be written.
@Composable
fun DoctorAppointmentsScreen(appointments: List<Appointment>, onBack: () -> Unit, onUpdateStatus: (String, AppointmentStatus) -> Unit) {
}
