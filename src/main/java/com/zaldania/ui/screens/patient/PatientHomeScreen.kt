/*
 * Builds the patient's start page only from the values passed in: a top bar with a notification
 * badge, settings and logout, a greeting, three navigation cards, and one row per consultation
 * with the doctor's name and a preview of its latest message. It keeps no state, and every tap
 * goes straight to one of the callbacks. HomeEntry draws each navigation card from an icon, a
 * title and an optional detail.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.MedicalServices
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.ChatMessage
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.Consultation
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.screens.lastMessagePreview
import com.zaldania.ui.components.SectionTitle
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn

/** Patient's start page: greeting, the three entries, and the chats of the patient's consultations. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientHomeScreen(patientName: String, allClinics: List<Clinic>, activeDoctors: List<User>, consultations: List<Consultation>, messages: List<ChatMessage>, unreadCount: Int, onNavigateToClinics: () -> Unit, onNavigateToDoctors: () -> Unit, onNavigateToAppointments: () -> Unit, onNavigateToChat: (Consultation) -> Unit, onNavigateToNotifications: () -> Unit, onNavigateToSettings: () -> Unit, onLogout: () -> Unit) {
    // Read from the composition, so a change of language recomposes every text here.
    val s = LocalStrings.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.appName) },
                actions = {
                    IconButton(onClick = onNavigateToNotifications) {
                        // The badge appears only for a positive count and shows the number itself,
                        // so 0 leaves the bell bare and 12 shows "12".
                        BadgedBox(badge = { if (unreadCount > 0) Badge { Text("$unreadCount") } }) {
                            // The badge text and this description merge into the clickable
                            // button's node, which is how the notifications test finds the badge
                            // by both at once.
                            Icon(Icons.Default.Notifications, contentDescription = s.navNotifications)
                        }
                    }
                    IconButton(onClick = onNavigateToSettings) { Icon(Icons.Default.Settings, contentDescription = s.settingsTitle) }
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = s.btnLogout) }
                }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            // The chat rows come from a plain forEach, so every consultation gets a row at once,
            // after the header and the cards.
            ScrollableFormColumn(Modifier.padding(16.dp)) {
                Text("${s.welcome} $patientName", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                Text(s.patientBanner, color = MaterialTheme.colorScheme.primary)
                Column(Modifier.padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Clinics show a bare count and doctors a count followed by the "available"
                    // word; appointments pass null, so no detail is drawn.
                    HomeEntry(Icons.Default.LocalHospital, s.tabClinics, "${allClinics.size}", onNavigateToClinics)
                    HomeEntry(Icons.Default.MedicalServices, s.tabDoctors, "${activeDoctors.size} ${s.available}", onNavigateToDoctors)
                    HomeEntry(Icons.Default.CalendarMonth, s.tabAppointments, null, onNavigateToAppointments)
                }
                SectionTitle(s.navChats)
                // With no consultations only this line shows, since the loop below draws nothing.
                if (consultations.isEmpty()) Text(s.emptyChats, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The preview gets the whole message list and the consultation id, so
                // lastMessagePreview does the matching of messages to this chat.
                consultations.forEach { c ->
                    val preview = lastMessagePreview(messages, c.id, s)
                    // clickable comes before padding, so the padded strip around the row also
                    // takes the tap.
                    Row(
                        Modifier.fillMaxWidth().clickable { onNavigateToChat(c) }.padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Decorative: the doctor's name beside it says which chat this is.
                        Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        Column(Modifier.padding(start = 12.dp)) {
                            Text(c.doctorName, fontWeight = FontWeight.Bold)
                            // A long preview is cut to one line that ends in an ellipsis.
                            Text(preview, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole card is the click target. The title takes the spare width through weight, which pushes
 * any detail to the far edge, and a null detail draws nothing.
 */
@Composable
private fun HomeEntry(icon: ImageVector, title: String, detail: String?, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, Modifier.size(32.dp), tint = MaterialTheme.colorScheme.primary)
            Text(title, Modifier.weight(1f).padding(horizontal = 12.dp), fontWeight = FontWeight.Bold)
            detail?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}
