/*
 * Builds the patient home screen from shared app state. It reads the signed-in user and narrows
 * the doctors, consultations and notifications to what that patient sees. The screen gets
 * callbacks, remembered per controller, that navigate by route or log out. Nothing is emitted
 * while there is no current user.
 */
package com.zaldania.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.User
import com.zaldania.ui.screens.patient.PatientHomeScreen
import com.zaldania.ui.viewmodel.AppViewModel

@Composable
internal fun PatientHomeContent(
    navController: NavHostController,
    viewModel: AppViewModel,
    currentUserState: State<User?>,
    clinicsState: State<List<Clinic>>,
    doctorsState: State<List<User>>,
    consultationsState: State<List<Consultation>>,
    allMessagesState: State<List<ChatMessage>>,
    allNotificationsState: State<List<AppNotification>>,
) {
    // A null user returns before anything is composed, so the screen appears only once a user is
    // present.
    val user = currentUserState.value ?: return
    // Only doctors with an active subscription are offered, while clinics and messages pass
    // through unfiltered.
    val activeDoctors = doctorsState.value.filter { it.subscriptionActive }
    val patientConsultations = consultationsState.value.filter { it.patientId == user.id }
    // Counts this user's unread notifications; for example, three notifications for the user with
    // one marked read gives 2.
    val unreadCount = allNotificationsState.value.count { it.userId == user.id && !it.read }
    PatientHomeScreen(
        patientName = user.name,
        allClinics = clinicsState.value,
        activeDoctors = activeDoctors,
        consultations = patientConsultations,
        messages = allMessagesState.value,
        unreadCount = unreadCount,
        onNavigateToClinics = remember(navController) { { navController.navigate(Routes.PATIENT_CLINICS) } },
        onNavigateToDoctors = remember(navController) { { navController.navigate(Routes.PATIENT_DOCTORS) } },
        onNavigateToAppointments = remember(navController) { { navController.navigate(Routes.PATIENT_APPOINTMENTS) } },
        onNavigateToChat = remember(navController) { { consultation: Consultation -> navController.navigate(Routes.patientChat(consultation.id)) } },
        onNavigateToNotifications = remember(navController) { { navController.navigate(Routes.NOTIFICATIONS) } },
        onNavigateToSettings = remember(navController) { { navController.navigate(Routes.APP_SETTINGS) } },
        onLogout = remember(viewModel, navController) { {
            // Logout runs before navigating, and popUpTo(0) with inclusive pops every destination
            // off the back stack, so Back from the welcome screen cannot return to a signed-in
            // screen.
            viewModel.logout(); navController.navigate(Routes.WELCOME) { popUpTo(0) { inclusive = true } }
        } },
    )
}
