/*
 * Collects a clinic's details in text fields and hands a single Clinic to onSave. Every field
 * starts from existingClinic, or empty, and lives in rememberSaveable state, so typed text
 * survives rotation. Save builds the clinic, calls onSave, then sets saved. That flag swaps the
 * button for a confirmation and starts the effect that closes the form after a short delay.
 * Coordinates stay as text until save, when they are parsed into numbers.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zaldania.domain.model.Clinic
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn
import kotlinx.coroutines.delay

/** Adds a clinic, or edits [existingClinic] when given (keeping its id and ratings). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorClinicFormScreen(doctorId: String, existingClinic: Clinic? = null, onBackClick: () -> Unit, onSave: (Clinic) -> Unit) {
    val s = LocalStrings.current
    // The initial value is read only on first composition, so a later change to existingClinic
    // does not refill fields that are already showing.
    var name by rememberSaveable { mutableStateOf(existingClinic?.name.orEmpty()) }
    var city by rememberSaveable { mutableStateOf(existingClinic?.city.orEmpty()) }
    var address by rememberSaveable { mutableStateOf(existingClinic?.address.orEmpty()) }
    var phone by rememberSaveable { mutableStateOf(existingClinic?.phone.orEmpty()) }
    var hours by rememberSaveable { mutableStateOf(existingClinic?.workingHours.orEmpty()) }
    var opens by rememberSaveable { mutableStateOf(existingClinic?.openTime.orEmpty()) }
    var closes by rememberSaveable { mutableStateOf(existingClinic?.closeTime.orEmpty()) }
    // Coordinates are edited as text: a stored 31.5 becomes "31.5", and a new clinic starts with
    // an empty field.
    var latitude by rememberSaveable { mutableStateOf(existingClinic?.latitude?.toString().orEmpty()) }
    var longitude by rememberSaveable { mutableStateOf(existingClinic?.longitude?.toString().orEmpty()) }
    var description by rememberSaveable { mutableStateOf(existingClinic?.description.orEmpty()) }
    // saved is saveable as well. If the screen rotates during the delay, the confirmation stays
    // and the effect below runs again from the start.
    var saved by rememberSaveable { mutableStateOf(false) }

    // After saving, clinicSaved stays visible briefly, then the form closes.
    LaunchedEffect(saved) {
        // The effect also runs on first composition, while saved is false, and then does nothing.
        // It waits only once saved becomes true, and leaving the screen before the 1200 ms are up
        // cancels the wait.
        if (saved) {
            delay(1200)
            onBackClick()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (existingClinic == null) s.addClinic else s.editClinicTitle) },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            ScrollableFormColumn(Modifier.fillMaxSize().padding(16.dp)) {
                AppTextField(name, { name = it }, s.clinicNameLabel)
                AppTextField(city, { city = it }, s.cityLabel)
                AppTextField(address, { address = it }, s.addressFieldLabel)
                AppTextField(phone, { phone = it }, s.clinicPhoneLabel, keyboardType = KeyboardType.Phone)
                AppTextField(hours, { hours = it }, s.hoursLabel)
                AppTextField(opens, { opens = it }, s.opensAtLabel)
                AppTextField(closes, { closes = it }, s.closesAtLabel)
                AppTextField(latitude, { latitude = it }, s.latitudeLabel, keyboardType = KeyboardType.Decimal)
                AppTextField(longitude, { longitude = it }, s.longitudeLabel, keyboardType = KeyboardType.Decimal)
                AppTextField(description, { description = it }, s.clinicDescriptionLabel)
                Spacer(Modifier.height(16.dp))
                // Once saved, the button is gone, so a second tap cannot call onSave again during
                // the delay.
                if (saved) {
                    Text(s.clinicSaved, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                } else {
                    // Text that is not a valid Double, such as "", "abc" or "31,5" with a comma,
                    // is saved as 0.0. When editing, existingClinic is copied, so properties not
                    // set here keep their values. Otherwise a new Clinic is built for doctorId,
                    // and everything else is left to Clinic's defaults. onSave runs before saved
                    // flips, so the caller receives the clinic before the confirmation appears.
                    AppButton(text = s.saveClinic, loading = false, onClick = {
                        val lat = latitude.toDoubleOrNull() ?: 0.0
                        val lng = longitude.toDoubleOrNull() ?: 0.0
                        val clinic = existingClinic?.copy(
                            name = name, city = city, address = address, phone = phone, workingHours = hours,
                            openTime = opens, closeTime = closes, latitude = lat, longitude = lng, description = description
                        ) ?: Clinic(
                            doctorId = doctorId, name = name, city = city, address = address, phone = phone, workingHours = hours,
                            openTime = opens, closeTime = closes, latitude = lat, longitude = lng, description = description
                        )
                        onSave(clinic)
                        saved = true
                    })
                }
            }
        }
    }
}
