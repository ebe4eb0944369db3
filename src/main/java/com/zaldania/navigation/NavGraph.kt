package com.zaldania.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument

import com.zaldania.domain.model.UserRole
import com.zaldania.ui.viewmodel.AppViewModel

@Composable
fun AppNavGraph(
    navController: NavHostController,
    viewModel: AppViewModel
) {
    // Each collected state recomposes this whole graph when it changes, and the lists are passed
    // down as plain values, so screens always draw the latest snapshot without collecting
    // themselves.
    val currentUser by viewModel.currentUser.collectAsState()
    val doctors by viewModel.doctors.collectAsState()
    val clinics by viewModel.clinics.collectAsState()
    val appointments by viewModel.appointments.collectAsState()
    val consultations by viewModel.consultations.collectAsState()
    val messages by viewModel.messages.collectAsState()
    val posts by viewModel.posts.collectAsState()
    val ratings by viewModel.ratings.collectAsState()
    val notifications by viewModel.notifications.collectAsState()

    // The start route is chosen from the user's role; null means no one is signed in, so the graph
    // opens on "welcome". The `when` is exhaustive over UserRole and null, so adding a role
    // without a route here will not compile.
    val startDestination = when (currentUser?.role) {
        UserRole.DOCTOR -> "doctor_home"
        UserRole.PATIENT -> "patient_home"
        null -> "welcome"
    }

    // NavHost reads startDestination only when the graph is first built, so a later change of
    // currentUser does not move the user; login and logout screens must navigate explicitly.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        enterTransition = {
            slideInHorizontally(tween(300)) { it / 4 } + fadeIn(tween(300))
        },
        exitTransition = {
            fadeOut(tween(200))
        },
        popEnterTransition = {
            fadeIn(tween(300))
        },
        popExitTransition = {
            slideOutHorizontally(tween(250)) { it / 4 } + fadeOut(tween(250))
        }
    ) {
        // ── Auth & shared ───────────────────────────────────────────────
        composable("welcome") {
            WelcomeScreen(navController)
        }
        composable("app_settings") {
            AppSettingsScreen(viewModel, navController)
        }
        composable("patient_login") {
            PatientLoginScreen(navController, viewModel)
        }
        composable("doctor_login") {
            DoctorLoginScreen(navController, viewModel)
        }
        composable("notifications") {
            // currentUser?.id is null when nobody is signed in, so the screen must cope with a
            // null user id.
            NotificationsScreen(navController, viewModel, currentUser?.id, notifications)
        }
        // The purpose argument is not passed as a parameter; PaymentScreen must read it from the
        // back stack entry or the view model, so renaming "purpose" here breaks it silently.
        composable(
            "payment/{purpose}",
            arguments = listOf(navArgument("purpose") { type = NavType.StringType })
        ) {
            PaymentScreen(viewModel, navController)
        }

        // ── Patient ─────────────────────────────────────────────────────
        composable("patient_home") {
            // The patient and doctor homes receive the same notifications list, unfiltered by user
            // here.
            PatientHomeScreen(
                navController, viewModel, currentUser,
                clinics, doctors, consultations, messages, notifications
            )
        }
        composable("patient_clinics") {
            PatientClinicsScreen(navController, clinics, doctors)
        }
        // Routes with a path argument pass nothing from the path directly; the argument name must
        // match what the screen looks up, and a value containing "/" would not match this pattern.
        composable("patient_clinic/{clinicId}", arguments = listOf(navArgument("clinicId") { type = NavType.StringType })) {
            PatientClinicScreen(viewModel, navController, posts, ratings)
        }
        composable("patient_book/{clinicId}", arguments = listOf(navArgument("clinicId") { type = NavType.StringType })) {
            PatientBookScreen(viewModel, navController)
        }
        composable("patient_doctors") {
            PatientDoctorsScreen(navController, doctors)
        }
        composable("patient_consult/{doctorId}", arguments = listOf(navArgument("doctorId") { type = NavType.StringType })) {
            PatientConsultScreen(viewModel, navController, ratings)
        }
        composable("patient_chat/{consultationId}", arguments = listOf(navArgument("consultationId") { type = NavType.StringType })) {
            PatientChatScreen(viewModel, navController, currentUser, consultations)
        }
        composable("patient_appointments") {
            PatientAppointmentsScreen(viewModel, navController, currentUser, clinics)
        }
        // Both segments are required, so a route with an empty targetType does not match this
        // destination.
        composable(
            "patient_rate/{targetId}/{targetType}",
            arguments = listOf(
                navArgument("targetId") { type = NavType.StringType },
                navArgument("targetType") { type = NavType.StringType }
            )
        ) {
            PatientRateScreen(viewModel, navController)
        }

        // ── Doctor ──────────────────────────────────────────────────────
        composable("doctor_home") {
            DoctorHomeScreen(
                viewModel, navController, currentUser,
                consultations, messages, notifications
            )
        }
        composable("doctor_subscription") {
            DoctorSubscriptionScreen(navController, viewModel)
        }
        composable("doctor_clinics") {
            DoctorClinicsScreen(viewModel, navController, currentUser)
        }
        composable("doctor_add_clinic") {
            DoctorAddClinicScreen(navController, viewModel, currentUser)
        }
        composable("doctor_edit_clinic/{clinicId}", arguments = listOf(navArgument("clinicId") { type = NavType.StringType })) {
            DoctorEditClinicScreen(viewModel, navController, currentUser)
        }
        composable("doctor_edit_profile") {
            DoctorEditProfileScreen(navController, viewModel, currentUser)
        }
        composable("doctor_posts") {
            DoctorPostsScreen(navController, viewModel, currentUser, posts)
        }
        composable("doctor_appointments") {
            DoctorAppointmentsScreen(viewModel, navController, currentUser)
        }
        composable("doctor_consultations") {
            DoctorConsultationsScreen(viewModel, navController, currentUser)
        }
        composable("doctor_chat/{consultationId}", arguments = listOf(navArgument("consultationId") { type = NavType.StringType })) {
            DoctorChatScreen(viewModel, navController, currentUser, consultations)
        }
        composable("doctor_settings") {
            DoctorSettingsScreen(navController, viewModel, currentUser)
        }
    }
}
