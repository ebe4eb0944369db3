/*
 * Renders the doctor's home screen as one navigation destination. Invoking it reads the signed-in
 * user and shared lists from State holders, derives counts and filtered lists through the view
 * model and local filters, and passes them to DoctorHomeScreen. Reading each .value inside the
 * composable ties recomposition to those states. Each screen callback maps to a fixed route string
 * or a Routes helper. Logout calls the view model's logout before navigating away.
 */
package com.zaldania.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldania.domain.model.AppNotification
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.User
import com.zaldania.domain.model.UserRole
import com.zaldania.ui.screens.doctor.DoctorHomeScreen
import com.zaldania.ui.viewmodel.AppViewModel

/**
 * Fields hold State wrappers rather than plain values, so each invocation reads the latest lists
 * instead of a snapshot taken when the destination was built.
 */
class DoctorHomeDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
    private val currentUser: State<User?>,
    private val consultations: State<List<Consultation>>,
    private val allMessages: State<List<ChatMessage>>,
    private val allNotifications: State<List<AppNotification>>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Nothing is shown while no user is signed in
        val user = currentUser.value ?: return
        // These three counts come from view model lookups keyed by the doctor's id, with the role
        // fixed to DOCTOR.
        val clinicsCount = viewModel.clinicsForDoctor(user.id).size
        val appointmentsCount = viewModel.appointmentsForUser(user.id, UserRole.DOCTOR).size
        val activeCount = viewModel.consultationsForUser(user.id, UserRole.DOCTOR).size
        // This list is filtered locally from the shared consultations state by doctorId,
        // separately from the view model count above.
        val doctorConsultations = consultations.value.filter { it.doctorId == user.id }
        // Messages are passed unfiltered, so the screen receives every chat message, not only this
        // doctor's.
        val allChatMessages = allMessages.value
        // Only notifications owned by this user that are unread count: with three for the user and
        // one read, the badge shows 2.
        val unreadCount = allNotifications.value.count { it.userId == user.id && !it.read }
        // On logout, popUpTo(0) with inclusive clears the whole back stack, so back from the
        // welcome route cannot return to doctor screens.
        DoctorHomeScreen(
            doctor = user,
            clinicsCount = clinicsCount,
            todayAppointmentsCount = appointmentsCount,
            activeConsultationsCount = activeCount,
            allDoctorConsultations = doctorConsultations,
            allChatMessages = allChatMessages,
            unreadNotifications = unreadCount,
            onNavigateToSubscription = { navController.navigate("doctor_subscription") },
            onNavigateToClinics = { navController.navigate("doctor_clinics") },
            onNavigateToAppointments = { navController.navigate("doctor_appointments") },
            onNavigateToConsultations = { navController.navigate("doctor_consultations") },
            onOpenChat = { c -> navController.navigate(Routes.doctorChat(c.id)) },
            onNavigateToNotifications = { navController.navigate("notifications") },
            onNavigateToSettings = { navController.navigate("doctor_settings") },
            onNavigateToGlobalSettings = { navController.navigate("app_settings") },
            onNavigateToEditProfile = { navController.navigate("doctor_edit_profile") },
            onNavigateToPosts = { navController.navigate("doctor_posts") },
            onLogout = { viewModel.logout(); navController.navigate("welcome") { popUpTo(0) { inclusive = true } } }
        )
    }
}
