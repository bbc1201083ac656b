package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Response shape can vary; keep permissive
@Serializable
data class PostCommentResponse(
  val success: Boolean? = null,
  val data: Comment? = null,
  val comment: Comment? = null,
  val error: String? = null,
  val message: String? = null,
  // Bare comment record fields, used when neither `data` nor `comment` is present
  val id: Int? = null,
  val content: String? = null,
  @SerialName("created_at") val createdAt: String? = null,
  val user: User? = null,
) {
  fun toComment(): Comment? {
    // Prefers `data`, then `comment`. Builds from bare fields only when id, content and createdAt
    // are all present. Otherwise returns null; user may be null.
    return data ?: comment ?: (
      if (id != null && content != null && createdAt != null) Comment(
        id = id,
        content = content,
        createdAt = createdAt,
        user = user
      ) else null
    )
  }
}
