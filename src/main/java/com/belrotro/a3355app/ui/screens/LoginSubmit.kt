/*
 * Sends the typed account and password as a login request; on acceptance stores the user with the
 * token and leaves the screen, otherwise writes an error, and in every case clears isLoading in
 * finally.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.MutableState

import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.data.model.LoginRequest

/**
 * 提交登录。成功后 `UserManager.setUser(user, token)` 保存 token + user，
 * 然后回调 onBack 关闭登录页；失败时写入错误信息，最后结束加载状态。
 */
internal suspend fun submitLogin(
    account: MutableState<String>,
    password: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    onBack: () -> Unit
) {
    try {
        val response = RetrofitClient.apiService.login(
            LoginRequest(
                account = account.value,
                password = password.value
            )
        )
        // The user may arrive in user or data, with user preferred; success with neither counts as
        // a failure.
        val resolvedUser = response.user ?: response.data
        if (response.success && resolvedUser != null) {
            UserManager.setUser(resolvedUser, response.token)
            onBack()
        } else {
            errorMessage.value = response.error ?: "登录失败"
        }
    } catch (e: Exception) {
        // A null exception message prints as null.
        errorMessage.value = "网络错误: ${e.message}"
    } finally {
        isLoading.value = false
    }
}
