/*
 * Builds the doctor's dashboard from values the caller computes: a profile header, subscription
 * status, three counters, navigation buttons, and a list of chats showing their last message. It
 * keeps no state, and every tap only calls one of the callbacks. The counts arrive ready-made.
 * Each chat preview is worked out here, per consultation, from the full message list through
 * lastMessagePreview. StatCard is a RowScope extension so its weight can split the row.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.SubscriptionPlan
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.screens.lastMessagePreview
import com.zaldania.ui.screens.patient.ratingText
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.SectionTitle
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn

/**
 * Every callback takes no arguments except onOpenChat, which receives the whole Consultation
 * rather than its id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorHomeScreen(doctor: User, clinicsCount: Int, todayAppointmentsCount: Int, activeConsultationsCount: Int, allDoctorConsultations: List<Consultation>, allChatMessages: List<ChatMessage>, unreadNotifications: Int, onNavigateToSubscription: () -> Unit, onNavigateToClinics: () -> Unit, onNavigateToAppointments: () -> Unit, onNavigateToConsultations: () -> Unit, onOpenChat: (Consultation) -> Unit, onNavigateToNotifications: () -> Unit, onNavigateToSettings: () -> Unit, onNavigateToGlobalSettings: () -> Unit, onNavigateToEditProfile: () -> Unit, onNavigateToPosts: () -> Unit, onLogout: () -> Unit) {
    // Labels come from the LocalStrings composition local provided above this screen.
    val s = LocalStrings.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.appName) },
                actions = {
                    IconButton(onClick = onNavigateToNotifications) {
                        // The badge appears only for a positive count; zero or a negative value
                        // shows the plain bell. Counts print in full, so 120 shows as "120".
                        BadgedBox(badge = { if (unreadNotifications > 0) Badge { Text("$unreadNotifications") } }) {
                            Icon(Icons.Default.Notifications, contentDescription = s.navNotifications)
                        }
                    }
                    IconButton(onClick = onNavigateToGlobalSettings) {
                        Icon(Icons.Default.Settings, contentDescription = s.settingsTitle)
                    }
                    IconButton(onClick = onLogout) {
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = s.btnLogout)
                    }
                }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            // The whole dashboard sits in one scrolling column, so the chat list below is composed
            // in full rather than lazily.
            ScrollableFormColumn(Modifier.fillMaxSize().padding(16.dp)) {
                Text(s.welcome, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(doctor.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                doctor.specialty?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // The rating line uses the same ratingText helper as the patient screens, passing
                // the average and the number of ratings.
                Text("${s.rating} ${ratingText(doctor.averageRating, doctor.ratingCount)}")
                Spacer(Modifier.height(12.dp))

                // Subscription state: plan and expiry when active, otherwise a way to subscribe.
                Card(
                    Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
                ) {
                    Column(Modifier.padding(12.dp)) {
                        // Only the subscriptionActive flag picks the branch; plan and expiry are
                        // ignored when it is false.
                        if (doctor.subscriptionActive) {
                            // Any plan other than YEARLY is labelled monthly.
                            Text(
                                "${s.planLabel}: ${if (doctor.subscriptionPlan == SubscriptionPlan.YEARLY) s.yearly else s.monthly}",
                                fontWeight = FontWeight.Bold
                            )
                            // The expiry is printed in its toString form, and only when it is set.
                            doctor.subscriptionExpiresAt?.let { Text("${s.expires}: $it") }
                        } else {
                            Text(s.subscriptionInactiveTitle, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.error)
                            Text(s.subscriptionInactiveMsg)
                            Spacer(Modifier.height(8.dp))
                            // Shown only while the subscription is inactive, so an active doctor
                            // has no button leading to the subscription screen here.
                            AppButton(text = s.subscribeNow, loading = false, onClick = onNavigateToSubscription)
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))

                // Each StatCard takes weight(1f), so the three counters share the row width
                // equally.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    StatCard(clinicsCount, s.clinicsLabel, onNavigateToClinics)
                    // The number shown is the caller's count for today, while a tap opens the
                    // appointments screen with whatever list the caller passes there.
                    StatCard(todayAppointmentsCount, s.appointmentsLabel, onNavigateToAppointments)
                    StatCard(activeConsultationsCount, s.consultationsLabel, onNavigateToConsultations)
                }
                Spacer(Modifier.height(12.dp))

                OutlinedButton(onClick = onNavigateToPosts, modifier = Modifier.fillMaxWidth()) { Text(s.postsTitle) }
                OutlinedButton(onClick = onNavigateToEditProfile, modifier = Modifier.fillMaxWidth()) { Text(s.btnEditProfile) }
                OutlinedButton(onClick = onNavigateToSettings, modifier = Modifier.fillMaxWidth()) { Text(s.consultationSettings) }

                SectionTitle(s.navChats)
                // The section title stays even when the list is empty, with this message under it.
                if (allDoctorConsultations.isEmpty()) {
                    Text(s.emptyChats, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // One card per consultation, in the given order; no status filter is applied here.
                allDoctorConsultations.forEach { consultation ->
                    val preview = lastMessagePreview(allChatMessages, consultation.id, s)
                    Card(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clickable { onOpenChat(consultation) }
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Text(consultation.patientName, fontWeight = FontWeight.Bold)
                            // Long previews are cut to one line ending in an ellipsis.
                            Text(preview, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}

/** A count with its label; tapping opens the matching list. */
@Composable
private fun RowScope.StatCard(count: Int, label: String, onClick: () -> Unit) {
    // weight is a RowScope modifier, so StatCard can only be placed inside a Row; the whole card
    // is the tap target.
    Card(Modifier.weight(1f).clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            // The count prints as a plain integer, with no grouping or abbreviation.
            Text("$count", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Text(label)
        }
    }
}
