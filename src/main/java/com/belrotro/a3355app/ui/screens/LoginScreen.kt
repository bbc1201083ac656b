/*
 * Provides the shared login/register form and the login screen built on it. AuthForm draws one
 * text field per entry, masks the second one, shows the error line, and on submit clears the
 * error, sets isLoading and launches the caller's suspend onSubmit. AuthForm never clears
 * isLoading itself, so the button stays disabled until onSubmit's code resets it. LoginScreen owns
 * the field, loading and error state and passes those holders to submitLogin.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** Login/register form: fields[0] is the account, fields[1] the (masked) password. */
@Composable
internal fun AuthForm(
    title: String,
    onBack: () -> Unit,
    fields: List<Pair<String, MutableState<String>>>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    onSubmit: suspend () -> Unit,
    footer: @Composable () -> Unit = {}
) {
    // This scope belongs to the composition, so leaving the screen cancels a submit still in
    // progress.
    val scope = rememberCoroutineScope()
    BackTitlePage(title, onBack) { modifier ->
        Column(
            modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only index 1 is masked; in the register list the nickname, at index 2, shows as
            // plain text.
            fields.forEachIndexed { i, (label, state) ->
                OutlinedTextField(
                    state.value, { state.value = it }, Modifier.fillMaxWidth(),
                    label = { Text(label) }, singleLine = true,
                    visualTransformation = if (i == 1) PasswordVisualTransformation() else VisualTransformation.None
                )
            }
            // An empty or blank message hides the line, so "" means no error.
            if (errorMessage.value.isNotBlank()) {
                Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
            }
            // Only the account and password are checked. If either is blank the tap does nothing
            // and shows no message, and any further fields may stay empty.
            Button(
                onClick = {
                    if (fields[0].second.value.isNotBlank() && fields[1].second.value.isNotBlank()) {
                        errorMessage.value = ""
                        isLoading.value = true
                        scope.launch { onSubmit() }
                    }
                },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth()
            ) { Text(title) }
            if (isLoading.value) CircularProgressIndicator()
            // Callers put extra actions here, below the button and spinner.
            footer()
        }
    }
}

/**
 * The state is remembered here and handed as holders to both AuthForm and submitLogin, which work
 * on the same values.
 */
@Composable
fun LoginScreen(onBack: () -> Unit, onRegister: () -> Unit) {
    val account = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    AuthForm(
        "登录", onBack, listOf("账号" to account, "密码" to password), isLoading, errorMessage,
        { submitLogin(account, password, isLoading, errorMessage, onBack) }
    ) {
        TextButton(onClick = onRegister) { Text("没有账号？去注册") }
    }
}
