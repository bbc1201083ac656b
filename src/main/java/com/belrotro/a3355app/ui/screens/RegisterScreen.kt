/*
 * Register form with an account, a password and an optional nickname. AuthForm masks the password
 * and requires only the first two fields, and registerUser gets all the state holders.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun RegisterScreen(onBack: () -> Unit) {
    val account = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    AuthForm(
        "注册", onBack, listOf("账号" to account, "密码" to password, "昵称（可选）" to nickname), isLoading, errorMessage,
        { registerUser(onBack, account, password, nickname, errorMessage, isLoading) }
    )
}
