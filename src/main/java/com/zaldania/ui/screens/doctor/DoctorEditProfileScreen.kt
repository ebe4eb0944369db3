/*
 * Edits the doctor's name, specialty, address and photo. The fields start from user and live in
 * saveable state. A photo picked through the system content picker is kept as a URI string and
 * shown in place of the current one. Save passes all four values to onSave and then calls
 * onBackClick at once, without waiting for the save to finish.
 */
package com.zaldania.ui.screens.doctor

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zaldania.domain.model.User
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.layout.ScrollableFormColumn

/** Edits name, specialty, address and photo; a null image keeps the current photo. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorEditProfileScreen(user: User, onBackClick: () -> Unit, onSave: (name: String, specialty: String, address: String, imageUri: String?) -> Unit) {
    val s = LocalStrings.current
    var name by rememberSaveable { mutableStateOf(user.name) }
    // A doctor with no specialty starts with an empty field, so saving without typing one passes
    // "" rather than null.
    var specialty by rememberSaveable { mutableStateOf(user.specialty.orEmpty()) }
    var address by rememberSaveable { mutableStateOf(user.address) }
    // Stays null unless a picture is picked, which is how onSave learns that the photo did not
    // change. A String can go into saved state directly.
    var imageUri by rememberSaveable { mutableStateOf<String?>(null) }
    // GetContent returns null when the user backs out of the picker. That result is ignored, so an
    // image picked earlier stays selected.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) imageUri = uri.toString()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.btnEditProfile) },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            // The preview shows the picked image if there is one, otherwise the stored photo. With
            // neither, no image and no spacer are drawn.
            ScrollableFormColumn(Modifier.fillMaxSize().padding(16.dp)) {
                (imageUri ?: user.photoUri)?.let { uri ->
                    AsyncImage(
                        model = uri,
                        contentDescription = null,
                        modifier = Modifier.size(96.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.height(8.dp))
                }
                OutlinedButton(onClick = { picker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Default.Image, contentDescription = null)
                    Text("  ${s.chooseImageBtn}")
                }
                Spacer(Modifier.height(8.dp))
                AppTextField(name, { name = it }, s.name)
                AppTextField(specialty, { specialty = it }, s.specialty)
                AppTextField(address, { address = it }, s.addressFieldLabel)
                Spacer(Modifier.height(16.dp))
                // onSave is called before onBackClick, so the values reach the caller before the
                // screen closes.
                AppButton(text = s.btnSave, loading = false, onClick = {
                    onSave(name, specialty, address, imageUri)
                    onBackClick()
                })
            }
        }
    }
}
