/*
 * Shows the entry screen: the app's icon, name and tagline above the patient and doctor entry
 * buttons and a settings link. It keeps no state and only reports taps through the three
 * navigation callbacks. All text comes from LocalStrings, so it follows the chosen language and
 * direction.
 */
package com.zaldania.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.layout.AdaptiveContentWidth

/** First screen: the app's name and tagline, the patient and doctor entries, and settings. */
@Composable
fun WelcomeScreen(
    onNavigateToPatientLogin: () -> Unit,
    onNavigateToDoctorLogin: () -> Unit,
    onNavigateToSettings: () -> Unit,
) {
    val s = LocalStrings.current
    // The wrapper caps the column at 600dp and centres it on wide screens; the column fills the
    // capped box, so vertical centring uses the full height.
    AdaptiveContentWidth(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative, so it has no content description; the name below carries the
            // meaning.
            Icon(Icons.Default.LocalHospital, null, Modifier.size(72.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(16.dp))
            Text(s.appName, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(8.dp))
            Text(s.tagline, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(40.dp))
            // loading is fixed at false, so this button is always enabled.
            AppButton(text = s.enterPatient, loading = false, onClick = onNavigateToPatientLogin)
            Spacer(Modifier.height(12.dp))
            // The 52dp height and full width match AppButton, so the two entry buttons line up as
            // a pair.
            OutlinedButton(onClick = onNavigateToDoctorLogin, modifier = Modifier.fillMaxWidth().height(52.dp)) {
                Text(s.enterDoctor, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(24.dp))
            // Icon and label share one button, so the whole row is a single tap target, with 8dp
            // between them.
            TextButton(onClick = onNavigateToSettings) {
                Icon(Icons.Default.Settings, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(s.settingsTitle)
            }
        }
    }
}
