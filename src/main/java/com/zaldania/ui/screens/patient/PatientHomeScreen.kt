package com.zaldania.ui.screens.patient

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.ChatMessage

// PLACEHOLDER: to be written.
@Composable
fun PatientHomeScreen(patientName: String, allClinics: List<Clinic>, activeDoctors: List<User>, consultations: List<Consultation>, messages: List<ChatMessage>, unreadCount: Int, onNavigateToClinics: () -> Unit, onNavigateToDoctors: () -> Unit, onNavigateToAppointments: () -> Unit, onNavigateToChat: (Consultation) -> Unit, onNavigateToNotifications: () -> Unit, onNavigateToSettings: () -> Unit, onLogout: () -> Unit) {
}
