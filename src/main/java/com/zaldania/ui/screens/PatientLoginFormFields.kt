/*
 * Draws the patient sign-in and sign-up form into the caller's layout, with every value held in
 * state objects the caller owns, so the values outlive this composable. Tab 0 asks for email and
 * password; tab 1 adds name and phone. The main button turns on loading and hands the typed
 * values, with a result callback, to onLogin or onRegister, which report back through that
 * callback.
 */
package com.zaldania.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zaldania.domain.AppStrings
import com.zaldania.ui.components.AppTextField

/**
 * Stateless form for patient login and registration, the patient twin of DoctorLoginScreenContent;
 * an empty error means no message.
 */
@Composable
internal fun PatientLoginFormFields(
    strings: AppStrings,
    nameState: MutableState<String>,
    emailState: MutableState<String>,
    phoneState: MutableState<String>,
    passwordState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String>,
    tabState: MutableIntState,
    onLogin: (String, String, (String) -> Unit) -> Unit,
    onRegister: (String, String, String, String, (String) -> Unit) -> Unit,
    onGoogleLogin: (String, String) -> Unit
) {
    // Delegating to the caller's states lets each assignment here write straight into them.
    var name by nameState
    var email by emailState
    var phone by phoneState
    var password by passwordState
    var loading by loadingState
    var error by errorState
    var tab by tabState

    Text(strings.patientInfo, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyLarge)
    Spacer(Modifier.height(16.dp))

    TabRow(selectedTabIndex = tab) {
        // Switching tabs clears the error but keeps typed values, so name and phone entered on tab
        // 1 survive a visit to tab 0.
        Tab(selected = tab == 0, onClick = { tab = 0; error = "" }) { Text(strings.signIn, modifier = Modifier.padding(16.dp)) }
        Tab(selected = tab == 1, onClick = { tab = 1; error = "" }) { Text(strings.newAccount, modifier = Modifier.padding(16.dp)) }
    }
    Spacer(Modifier.height(24.dp))

    if (tab == 1) {
        AppTextField(name, { name = it }, strings.name)
        Spacer(Modifier.height(12.dp))
    }
    AppTextField(email, { email = it }, strings.email)
    Spacer(Modifier.height(12.dp))

    if (tab == 1) {
        AppTextField(phone, { phone = it }, strings.phone)
        Spacer(Modifier.height(12.dp))
    }
    PasswordField(password, { password = it })
    if (error.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        Text(error, color = MaterialTheme.colorScheme.error)
    }
    Spacer(Modifier.height(32.dp))

    // Six characters is the minimum: a 5-character password keeps both actions disabled and shows
    // the hint below, while a 6-character one passes.
    val canLogin = email.isNotBlank() && password.length >= 6
    // Registration needs everything login needs plus a non-blank name and phone; this check is
    // used only on tab 1, where those fields are shown.
    val canRegister = canLogin && name.isNotBlank() && phone.isNotBlank()

    // Within this form only cb sets loading back to false and shows its message, so the spinner
    // stays until the caller invokes it; values are passed untrimmed.
    Button(
        onClick = {
            loading = true; error = ""
            val cb: (String) -> Unit = { e -> loading = false; error = e }
            if (tab == 0) onLogin(email, password, cb) else onRegister(name, email, phone, password, cb)
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !loading && if (tab == 0) canLogin else canRegister
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(24.dp), MaterialTheme.colorScheme.onPrimary, 2.dp)
        else Text(if (tab == 0) strings.login else strings.signup)
    }
    Spacer(Modifier.height(12.dp))
    GoogleSignInButton(onGoogleLogin)
    // The hint shows only once typing starts, so an empty field gets no warning.
    if (password.isNotEmpty() && password.length < 6) {
        Spacer(Modifier.height(8.dp))
        Text(strings.passwordTooShort, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}
