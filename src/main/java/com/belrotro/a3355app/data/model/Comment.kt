package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A comment.
 */
@Serializable
data class Comment(
    val id: Int,
    val content: String,
    @SerialName("created_at") val createdAt: String,
    val user: User? = null,           // 注册用户的评论；否则为 null
    val nickname: String? = null,     // 无 user 时使用的昵称
    val avatar: String? = null,
) {
    /** 展示用昵称：注册用户优先用账号 nickname，否则用评论自带的 nickname，都没有就是"匿名用户" */
    fun displayAuthor(): String =
        user?.nickname?.takeIf { it.isNotBlank() }
            ?: nickname?.takeIf { it.isNotBlank() }
            ?: "匿名用户"
}
