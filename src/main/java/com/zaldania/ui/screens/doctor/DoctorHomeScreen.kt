package com.zaldania.ui.screens.doctor

import androidx.compose.runtime.Composable
import com.zaldania.domain.model.User
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.ChatMessage

// PLACEHOLDER: to be written.
@Composable
fun DoctorHomeScreen(doctor: User, clinicsCount: Int, todayAppointmentsCount: Int, activeConsultationsCount: Int, allDoctorConsultations: List<Consultation>, allChatMessages: List<ChatMessage>, unreadNotifications: Int, onNavigateToSubscription: () -> Unit, onNavigateToClinics: () -> Unit, onNavigateToAppointments: () -> Unit, onNavigateToConsultations: () -> Unit, onOpenChat: (Consultation) -> Unit, onNavigateToNotifications: () -> Unit, onNavigateToSettings: () -> Unit, onNavigateToGlobalSettings: () -> Unit, onNavigateToEditProfile: () -> Unit, onNavigateToPosts: () -> Unit, onLogout: () -> Unit) {
}
