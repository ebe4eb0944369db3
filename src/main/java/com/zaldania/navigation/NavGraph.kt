/*
 * Builds the app's single navigation graph. It collects the view model's flows once, picks a start
 * route from the signed-in user's role, and registers the shared, patient and doctor screens under
 * string routes. Each destination gets the controller, the view model and only the State holders
 * it needs, so all screens read the same snapshots. The host sets the slide and fade transitions
 * once, and no route overrides them; every route argument is declared as a string.
 */
package com.zaldania.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink

import com.zaldania.domain.AppConfig
import com.zaldania.domain.model.UserRole
import com.zaldania.ui.viewmodel.AppViewModel

/**
 * Must be called from a composition that owns navController, since the host binds the graph to
 * that controller.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    viewModel: AppViewModel
) {
    // The flows are collected once here. The State objects themselves, not their values, are
    // passed on, so each destination reads .value where it draws.
    val currentUser = viewModel.currentUser.collectAsState()
    val doctors = viewModel.doctors.collectAsState()
    val clinics = viewModel.clinics.collectAsState()
    val appointments = viewModel.appointments.collectAsState()
    val consultations = viewModel.consultations.collectAsState()
    val messages = viewModel.messages.collectAsState()
    val posts = viewModel.posts.collectAsState()
    val ratings = viewModel.ratings.collectAsState()
    val notifications = viewModel.notifications.collectAsState()

    // The start route is chosen from the user's role; null means no one is signed in, so the graph
    // opens on "welcome". The `when` is exhaustive over UserRole and null, so adding a role
    // without a route here will not compile.
    // A new start route rebuilds the graph and resets the back stack, so it changes only with the
    // role (sign-in, restore, logout); a doctor without an active subscription starts on the
    // subscription screen, and paying does not reset the graph.
    val user = currentUser.value
    val startDestination = remember(user?.role) {
        when (user?.role) {
            UserRole.DOCTOR -> if (user.subscriptionActive) "doctor_home" else "doctor_subscription"
            UserRole.PATIENT -> "patient_home"
            null -> "welcome"
        }
    }

    // Login and logout screens still navigate explicitly.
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
            // Inside composable the lambda's receiver is the AnimatedContentScope and it is the
            // NavBackStackEntry. The with block makes the route object the receiver, so invoke
            // resolves on it.
            with(WelcomeRoute(navController)) { invoke(it) }
        }
        composable("app_settings") {
            // The second argument list calls the object's invoke operator, passing the scope and
            // back stack entry explicitly.
            AppSettingsComposable(viewModel, navController)(this, it)
        }
        composable("patient_login") {
            PatientLoginDestination(navController, viewModel)(this, it)
        }
        composable("doctor_login") {
            DoctorLoginDestination(navController, viewModel)(this, it)
        }
        composable("notifications") {
            // The destination draws nothing while nobody is signed in.
            NotificationsDestination(navController, viewModel, currentUser, notifications)(this, it)
        }
        // A caller fills the segment, for example "payment/x". A route without that segment does
        // not match this destination.
        composable(
            "payment/{purpose}",
            arguments = listOf(navArgument("purpose") { type = NavType.StringType })
        ) {
            PaymentDestination(viewModel, navController)(this, it)
        }

        // ── Patient ─────────────────────────────────────────────────────
        composable("patient_home") {
            // This screen is called as a plain composable, so it gets neither the animation scope
            // nor the back stack entry.
            PatientHomeContent(
                navController, viewModel, currentUser,
                clinics, doctors, consultations, messages, notifications
            )
        }
        composable("patient_clinics") {
            PatientClinicsContent(navController, clinics, doctors)
        }
        // The deep link pattern is built from the literal "{clinicId}" placeholder. A matched link
        // therefore fills the same clinicId argument that in-app navigation fills.
        composable(
            "patient_clinic/{clinicId}",
            arguments = listOf(navArgument("clinicId") { type = NavType.StringType }),
            deepLinks = listOf(navDeepLink { uriPattern = AppConfig.clinicLink("{clinicId}") })
        ) {
            with(PatientClinicDetailRoute(viewModel, navController, posts, ratings)) { invoke(it) }
        }
        // Uses the same clinicId argument name as the clinic detail route, so a caller can pass
        // the detail screen's id straight through.
        composable("patient_book/{clinicId}", arguments = listOf(navArgument("clinicId") { type = NavType.StringType })) {
            with(PatientBookRoute(viewModel, navController)) { invoke(it) }
        }
        composable("patient_doctors") {
            with(PatientDoctorsRoute(navController, doctors)) { invoke(it) }
        }
        composable("patient_consult/{doctorId}", arguments = listOf(navArgument("doctorId") { type = NavType.StringType })) {
            // This entry object exposes Content instead of invoke, so it is called by name with
            // the back stack entry.
            with(PatientConsultEntry(viewModel, navController, ratings)) { Content(it) }
        }
        composable("patient_chat/{consultationId}", arguments = listOf(navArgument("consultationId") { type = NavType.StringType })) {
            with(ChatEntry(viewModel, navController, currentUser, consultations)) { Content(it) }
        }
        composable("patient_appointments") {
            with(PatientAppointmentsEntry(viewModel, navController, currentUser, clinics)) { Content(it) }
        }
        // Both segments are required and positional. "patient_rate/5/doctor" gives targetId "5"
        // and targetType "doctor".
        composable(
            "patient_rate/{targetId}/{targetType}",
            arguments = listOf(
                navArgument("targetId") { type = NavType.StringType },
                navArgument("targetType") { type = NavType.StringType }
            )
        ) {
            PatientRateComposable(viewModel, navController)(this, it)
        }

        // ── Doctor ──────────────────────────────────────────────────────
        composable("doctor_home") {
            // Receives consultations, messages and notifications as State, the same holders the
            // patient home uses.
            DoctorHomeDestination(
                viewModel, navController, currentUser,
                consultations, messages, notifications
            )(this, it)
        }
        // This route is also the start route for a doctor whose subscriptionActive is false.
        composable("doctor_subscription") {
            DoctorSubscriptionDestination(navController, viewModel)(this, it)
        }
        composable("doctor_clinics") {
            DoctorClinicsRoute(viewModel, navController, currentUser)(this, it)
        }
        composable("doctor_add_clinic") {
            DoctorClinicAddRoute(navController, viewModel, currentUser)(this, it)
        }
        // The clinic to edit comes from the path, not from view-model state.
        composable("doctor_edit_clinic/{clinicId}", arguments = listOf(navArgument("clinicId") { type = NavType.StringType })) {
            DoctorClinicEditRoute(viewModel, navController, currentUser)(this, it)
        }
        composable("doctor_edit_profile") {
            DoctorEditProfileRoute(navController, viewModel, currentUser)(this, it)
        }
        composable("doctor_posts") {
            DoctorPostsDestination(navController, viewModel, currentUser, posts)(this, it)
        }
        composable("doctor_appointments") {
            DoctorAppointmentsDestination(viewModel, navController, currentUser)(this, it)
        }
        composable("doctor_consultations") {
            DoctorConsultationsDestination(viewModel, navController, currentUser)(this, it)
        }
        // This route is separate from patient_chat, though both take consultationId, so each role
        // keeps its own chat screen and back stack entry.
        composable("doctor_chat/{consultationId}", arguments = listOf(navArgument("consultationId") { type = NavType.StringType })) {
            DoctorChatDestination(viewModel, navController, currentUser, consultations)(this, it)
        }
        composable("doctor_settings") {
            DoctorSettingsDestination(navController, viewModel, currentUser)(this, it)
        }
    }
}
