/*
 * Builds the profile menu. It shows the current user's display name and account, or a login button
 * when no one is logged in, followed by a fixed list of entries. Each entry, like the login
 * button, passes a route string to onNavigate.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrotro.a3355app.data.local.UserManager

/**
 * onNavigate receives these route strings exactly as written.
 */
private val profileEntries = listOf(
    "观看历史" to "history",
    "我的收藏" to "favorites",
    "我的下载" to "downloads",
    "设置" to "settings",
    "关于" to "about"
)

@Composable
fun ProfileScreen(onBack: () -> Unit, onNavigate: (String) -> Unit) {
    BackTitlePage("我的", onBack) { modifier ->
        Column(modifier) {
            // currentUser is read while composing, and it decides between the user block and the
            // login button.
            val user = UserManager.currentUser
            if (user != null) {
                Column(Modifier.padding(16.dp)) {
                    // Falls back to the username only when the nickname is null; an empty nickname
                    // is shown as it is.
                    Text(user.nickname ?: user.username, style = MaterialTheme.typography.titleLarge)
                    Text("账号: ${user.username}", style = MaterialTheme.typography.bodyMedium)
                }
            } else {
                // Passes the route "login" to onNavigate.
                Button(onClick = { onNavigate("login") }, modifier = Modifier.padding(16.dp)) { Text("登录/注册") }
            }
            HorizontalDivider()
            profileEntries.forEach { (title, route) ->
                ListItem(headlineContent = { Text(title) }, modifier = Modifier.clickable { onNavigate(route) })
            }
        }
    }
}
