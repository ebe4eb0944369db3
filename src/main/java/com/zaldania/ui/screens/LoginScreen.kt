/*
 * Builds the sign-in and registration screens for patients and doctors with Jetpack Compose. Each
 * screen keeps its form fields, selected tab, error text and busy flag in rememberSaveable state,
 * and shows the registration-only fields on tab 1. On submit, a screen hands the values to the
 * caller's onLogin or onRegister together with an onDone callback. The callback's String? argument
 * becomes the shown error, with null clearing it, and it also turns the busy flag off. On the
 * sign-in tab both screens add GoogleSignInButton, which collects a name and an email in a dialog
 * and passes them to onGoogleLogin, and both screens use PasswordField for the masked password.
 */
package com.zaldania.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.zaldania.ui.components.AppButton
import com.zaldania.ui.components.AppTextField
import com.zaldania.ui.layout.AdaptiveContentWidth
import com.zaldania.ui.LocalStrings

/**
 * Renders a full-width outlined button that opens a dialog asking for a name and an email.
 * Confirming closes the dialog and passes both strings, exactly as typed, to onGoogleLogin. The
 * dialog flag and both values live in rememberSaveable, so an open dialog and its typed text
 * survive activity recreation.
 */
@Composable
fun GoogleSignInButton(onGoogleLogin: (fullName: String, email: String) -> Unit) {
    val strings = LocalStrings.current
    val showDialog = rememberSaveable { mutableStateOf(false) }
    val googleName = rememberSaveable { mutableStateOf("") }
    val googleEmail = rememberSaveable { mutableStateOf("") }

    if (showDialog.value) {
        // Confirm is enabled only when the name has a non-whitespace character and the email
        // contains '@'. For example, the name "Ana" with "a@b" enables it, while a blank name or
        // "ana.example" does not. Dismissing, cancelling and confirming all set showDialog to
        // false, but the fields are not cleared, so reopening the dialog shows the previous input.
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            title = { Text(strings.googleAccountTitle) },
            text = {
                Column {
                    AppTextField(value = googleName.value, onValueChange = { googleName.value = it }, label = strings.name)
                    Spacer(Modifier.height(8.dp))
                    AppTextField(value = googleEmail.value, onValueChange = { googleEmail.value = it }, label = strings.email)
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDialog.value = false
                        onGoogleLogin(googleName.value, googleEmail.value)
                    },
                    enabled = googleName.value.isNotBlank() && googleEmail.value.contains("@")
                ) { Text(strings.btnConfirm) }
            },
            dismissButton = {
                TextButton(onClick = { showDialog.value = false }) { Text(strings.cancel) }
            }
        )
    }

    // Tapping only opens the dialog; onGoogleLogin is reached solely through the dialog's confirm
    // button.
    OutlinedButton(
        onClick = { showDialog.value = true },
        modifier = Modifier.fillMaxWidth()
    ) {
        // The styled letter and the localized label sit side by side in the button's content row;
        // the leading spaces in the label separate them.
        Text(text = "G", fontWeight = FontWeight.Bold, color = Color(0xFF4285F4), style = MaterialTheme.typography.titleMedium)
        Text("  ${strings.googleContinueBtn}")
    }
}

/**
 * Single-line, full-width text field that masks its input until the trailing icon is tapped. The
 * text is owned by the caller through value and onValueChange; only the show/hide flag is kept
 * here. The label defaults to the localized password string.
 */
@Composable
fun PasswordField(value: String, onValueChange: (String) -> Unit, label: String = LocalStrings.current.password) {
    var visible by rememberSaveable { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon shows the action that is available: VisibilityOff while the text is
                // shown and Visibility while it is masked. It has no content description.
                Icon(if (visible) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = null)
            }
        },
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
}

/**
 * Patient screen with a two-tab form: tab 0 signs in with email and password, and tab 1 registers
 * with name, phone, email and password. The email and password state is shared by both tabs, so
 * text typed on one tab is still there after switching.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PatientLoginScreen(
    onBack: () -> Unit,
    onLogin: (email: String, password: String, onDone: (String?) -> Unit) -> Unit,
    onRegister: (fullName: String, email: String, phone: String, password: String, onDone: (String?) -> Unit) -> Unit,
    onGoogleLogin: (fullName: String, email: String) -> Unit
) {
    val strings = LocalStrings.current
    // 0 is sign-in and 1 is registration; every branch below compares against these two values.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Null means no message is shown. It is set from the onDone callback and cleared on each tab
    // switch and each submit.
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    // Drives the button's loading state. It goes true on submit and returns to false only when the
    // caller invokes onDone.
    var loading by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(strings.patientAccountTitle) },
                navigationIcon = {
                    IconButton(onBack) { Icon(Icons.Default.ArrowBack, contentDescription = strings.btnBack) }
                }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                TabRow(selectedTabIndex = tab) {
                    // Switching tabs clears any old error, so a sign-in message does not linger on
                    // the registration form, and vice versa.
                    Tab(selected = tab == 0, onClick = { tab = 0; error = null }, text = { Text(strings.signIn) })
                    Tab(selected = tab == 1, onClick = { tab = 1; error = null }, text = { Text(strings.newAccount) })
                }
                // Rendered only while error is non-null, in a fixed color, between the tabs and
                // the fields.
                error?.let { Text(it, color = Color(0xFFC62828)) }

                // Name and phone stay in state while tab 0 is selected; they are simply not
                // composed, and onLogin never receives them.
                if (tab == 1) {
                    AppTextField(value = name, onValueChange = { name = it }, label = strings.name, leadingIcon = Icons.Default.Person)
                    AppTextField(value = phone, onValueChange = { phone = it }, label = strings.phone, leadingIcon = Icons.Default.Phone)
                }
                AppTextField(value = email, onValueChange = { email = it }, label = strings.email, keyboardType = KeyboardType.Email, leadingIcon = Icons.Default.Email)
                PasswordField(password, { password = it })

                // The Spacer is itself a child of the spacedBy column, so the gap above the button
                // is 12 + 8 + 12 = 32 dp rather than 12.
                Spacer(Modifier.height(8.dp))

                // Submit clears the error and sets loading before calling out, then passes a
                // lambda as onDone. Whatever string the caller reports becomes the error, and null
                // leaves no message. The form stays in its loading state until the caller invokes
                // onDone.
                AppButton(
                    text = if (tab == 0) strings.login else strings.signup,
                    loading = loading,
                    onClick = {
                        error = null
                        loading = true
                        if (tab == 0) onLogin(email, password) { error = it; loading = false }
                        else onRegister(name, email, phone, password) { error = it; loading = false }
                    }
                )

                // The divider row and GoogleSignInButton appear only on the sign-in tab. The two
                // weight(1f) dividers split the width left over by the label evenly.
                if (tab == 0) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f))
                        Text("  ${strings.orContinueWith}  ", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f))
                    }
                    GoogleSignInButton(onGoogleLogin = onGoogleLogin)
                }
            }
        }
    }
}

/**
 * Doctor counterpart of PatientLoginScreen, with the same state and submit flow. Registration adds
 * a specialty field and passes it to onRegister between phone and password.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorLoginScreen(
    onBack: () -> Unit,
    onLogin: (email: String, password: String, onDone: (String?) -> Unit) -> Unit,
    onRegister: (fullName: String, email: String, phone: String, specialty: String, password: String, onDone: (String?) -> Unit) -> Unit,
    onGoogleLogin: (fullName: String, email: String) -> Unit
) {
    val strings = LocalStrings.current
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    // Registration-only, like name and phone. It is sent as typed, with no check that it is
    // filled.
    var specialty by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    var loading by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(strings.doctorAccountTitle) },
                navigationIcon = {
                    IconButton(onBack) { Icon(Icons.Default.ArrowBack, contentDescription = strings.btnBack) }
                }
            )
        }
    ) { padding ->
        AdaptiveContentWidth(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                TabRow(selectedTabIndex = tab) {
                    Tab(selected = tab == 0, onClick = { tab = 0; error = null }, text = { Text(strings.signIn) })
                    Tab(selected = tab == 1, onClick = { tab = 1; error = null }, text = { Text(strings.newAccount) })
                }
                error?.let { Text(it, color = Color(0xFFC62828)) }

                // Order on the registration tab is name, specialty and phone, followed by the
                // shared email and password fields.
                if (tab == 1) {
                    AppTextField(value = name, onValueChange = { name = it }, label = strings.name, leadingIcon = Icons.Default.Person)
                    AppTextField(value = specialty, onValueChange = { specialty = it }, label = strings.specialty, leadingIcon = Icons.Default.LocalHospital)
                    AppTextField(value = phone, onValueChange = { phone = it }, label = strings.phone, leadingIcon = Icons.Default.Phone)
                }
                AppTextField(value = email, onValueChange = { email = it }, label = strings.email, keyboardType = KeyboardType.Email, leadingIcon = Icons.Default.Email)
                PasswordField(password, { password = it })

                Spacer(Modifier.height(8.dp))

                // Same submit contract as the patient screen: the error is cleared and loading is
                // set first, and onDone's argument is shown as the error. Only the registration
                // label and the extra specialty argument differ.
                AppButton(
                    text = if (tab == 0) strings.login else strings.signupDoctor,
                    loading = loading,
                    onClick = {
                        error = null
                        loading = true
                        if (tab == 0) onLogin(email, password) { error = it; loading = false }
                        else onRegister(name, email, phone, specialty, password) { error = it; loading = false }
                    }
                )

                // As on the patient screen, the divider and GoogleSignInButton are composed only
                // while tab 0 is selected.
                if (tab == 0) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f))
                        Text("  ${strings.orContinueWith}  ", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f))
                    }
                    GoogleSignInButton(onGoogleLogin = onGoogleLogin)
                }
            }
        }
    }
}
