/*
 * Registers an account from the screen's form states and reports the outcome through those states.
 * On success it saves the user and token and navigates back; otherwise it writes an error message.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.MutableState
import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.data.model.RegisterRequest
import com.belrotro.a3355app.data.model.User

suspend fun registerUser(
    onBack: () -> Unit,
    accountState: MutableState<String>,
    passwordState: MutableState<String>,
    nicknameState: MutableState<String>,
    errorMessageState: MutableState<String>,
    isLoadingState: MutableState<Boolean>
) {
    try {
        // The request sends a blank nickname as null rather than as an empty string.
        val response = RetrofitClient.apiService.register(
            RegisterRequest(
                account = accountState.value,
                password = passwordState.value,
                nickname = nicknameState.value.ifBlank { null }
            )
        )
        // The user can arrive in either user or data; user wins when both are set.
        val registeredUser = response.user ?: response.data
        if (response.success && registeredUser != null) {
            UserManager.setUser(registeredUser, response.token)
            onBack()
        } else {
            // A failed response without its own error falls back to a generic failure text.
            errorMessageState.value = response.error ?: "注册失败"
        }
    } catch (e: Exception) {
        // Any thrown exception is shown with its message instead of propagating to the caller.
        errorMessageState.value = "网络错误: ${e.message}"
    } finally {
        // The flag is only cleared here, whatever the outcome; setting it to true is left to the
        // caller.
        isLoadingState.value = false
    }
}
