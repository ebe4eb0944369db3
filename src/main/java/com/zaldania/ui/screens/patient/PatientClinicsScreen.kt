/*
 * A list of clinics for patients. Each card shows the name, the doctor, the city with the rating,
 * and the hours, and a tap passes the clinic id to onNavigateToClinic. Doctors arrive as a map and
 * are looked up by clinic.doctorId. The file also holds ratingText, which the detail and
 * consultation screens use too.
 */
package com.zaldania.ui.screens.patient

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.Clinic
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.layout.AdaptiveContentWidth

/** "★ 4.5 (12)": average with one decimal and the number of ratings. */
internal fun ratingText(average: Double, count: Int) = "★ ${"%.1f".format(average)} ($count)"

/**
 * There is no empty-state text here, so an empty clinic list shows just the top bar over a blank
 * area.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientClinicsScreen(clinics: List<Clinic>, doctors: Map<String, User>, onBack: () -> Unit, onNavigateToClinic: (String) -> Unit) {
    val s = LocalStrings.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.tabClinics) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            LazyColumn(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by clinic id, which must be unique within the list.
                items(clinics, key = { it.id }) { clinic ->
                    Card(Modifier.fillMaxWidth().clickable { onNavigateToClinic(clinic.id) }) {
                        Column(Modifier.padding(16.dp)) {
                            Text(clinic.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            // A doctorId missing from the map drops the doctor line instead of
                            // failing.
                            doctors[clinic.doctorId]?.let { Text("${s.doctorLabel}: ${it.name}") }
                            // ratingText formats with "%.1f" in the default locale, so the decimal
                            // mark follows the device; in a German locale, for example, it gives
                            // "★ 4,5 (12)".
                            Text("${clinic.city} • ${ratingText(clinic.averageRating, clinic.ratingCount)}")
                            Text("${s.workingHours}: ${clinic.hoursDisplay}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}
