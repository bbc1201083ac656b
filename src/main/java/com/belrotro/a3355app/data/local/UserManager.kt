/*
 * Holds the signed-in user and its auth token for the whole process. setUser replaces both
 * together, and logout clears both.
 */
package com.belrotro.a3355app.data.local

import androidx.compose.runtime.mutableStateOf
import com.belrotro.a3355app.data.model.User

/**
 * Singleton that holds the currently logged-in user.
 * Observable: survives recompositions.
 */
object UserManager {

    /**
     * Only the user is Compose state, so currentUser reads can trigger recomposition, while token
     * changes are not observed.
     */
    private val currentUserState = mutableStateOf<User?>(null)

    val currentUser: User?
        get() = currentUserState.value

    private var _token: String? = null
    val token: String? get() = _token

    /**
     * A call without authToken clears any earlier token.
     */
    fun setUser(user: User?, authToken: String? = null) {
        currentUserState.value = user
        _token = authToken
    }

    fun logout() {
        currentUserState.value = null
        _token = null
    }
}
