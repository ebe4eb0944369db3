/*
 * Shows the doctor's clinics as cards, each with an edit button and a foldable QR code for sharing
 * that clinic. A single saveable id decides which card's code is open, so at most one is shown at
 * a time, and tapping the same button again folds it. The code encodes the link that
 * AppConfig.clinicLink returns for the clinic id. QrCode turns that text into a ZXing bit matrix
 * once per text and paints it on a Canvas. Adding and editing are only passed on to the caller.
 */
package com.zaldania.ui.screens.doctor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zaldania.domain.AppConfig
import com.zaldania.domain.model.Clinic
import com.zaldania.ui.LocalStrings
import com.zaldania.ui.layout.AdaptiveContentWidth

/**
 * onEditClinic receives only the clinic id, so the caller must look up the clinic from it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorClinicsScreen(clinics: List<Clinic>, onBackClick: () -> Unit, onAddClinic: () -> Unit, onEditClinic: (String) -> Unit) {
    // Labels come from the LocalStrings composition local provided above this screen.
    val s = LocalStrings.current
    // Id of the clinic whose QR code is unfolded, if any.
    var qrClinicId by rememberSaveable { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.myClinicsTitle) },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.btnBack) } }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(onClick = onAddClinic) {
                Icon(Icons.Default.Add, contentDescription = null)
                Text(s.addClinic, Modifier.padding(start = 8.dp))
            }
        }
    ) { padding ->
        AdaptiveContentWidth(Modifier.fillMaxSize().padding(padding)) {
            // With no clinics only this message and the trailing spacer item are composed.
            if (clinics.isEmpty()) {
                Text(s.noClinics, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // Ids act as LazyColumn keys and must be unique in the list; qrClinicId is matched
                // against the same id.
                items(clinics, key = { it.id }) { clinic ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(clinic.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                                    Text("${clinic.city} • ${clinic.address}")
                                    Text(clinic.hoursDisplay, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                                IconButton(onClick = { onEditClinic(clinic.id) }) {
                                    Icon(Icons.Default.Edit, contentDescription = s.editClinicTitle)
                                }
                            }
                            // Tapping the open card's button sets null and closes its code.
                            // Tapping another card moves the single open id there, which closes
                            // the previous one.
                            TextButton(onClick = { qrClinicId = if (qrClinicId == clinic.id) null else clinic.id }) {
                                Icon(Icons.Default.QrCode, contentDescription = null)
                                Text("  ${s.shareQrTitle}")
                            }
                            if (qrClinicId == clinic.id) {
                                // The link is rebuilt whenever the open card recomposes. QrCode
                                // re-encodes only when the text actually differs, because its
                                // remember is keyed on that text.
                                val link = AppConfig.clinicLink(clinic.id)
                                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                                    // The link doubles as the content description, so screen
                                    // readers announce the address the code carries.
                                    QrCode(link, Modifier.size(200.dp).semantics { contentDescription = link })
                                    Spacer(Modifier.height(8.dp))
                                    Text(s.shareQrDesc, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                    }
                }
                // Room under the last card so the floating button does not cover it.
                item { Spacer(Modifier.height(80.dp)) }
            }
        }
    }
}

/** Draws [text] as a QR code: ZXing gives the module matrix, each dark module becomes a square. */
@Composable
private fun QrCode(text: String, modifier: Modifier) {
    // Width and height 0 give the smallest matrix, one cell per module, quiet zone included.
    val matrix = remember(text) { QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0) }
    // The matrix is computed outside the draw block, so each redraw reuses it.
    Canvas(modifier) {
        // Each module gets an equal share of the shorter side. For example, a matrix 29 modules
        // wide on a 580 px square gives 20 px cells. On a non-square canvas the code fills the
        // shorter side, starting from the top-left corner.
        val cell = size.minDimension / matrix.width
        // The white fill is the light colour: only dark modules are painted, so light modules and
        // the quiet zone show this fill rather than the theme background. This keeps contrast in a
        // dark theme.
        drawRect(Color.White)
        // The matrix is indexed column first, then row; true marks a dark module.
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}
