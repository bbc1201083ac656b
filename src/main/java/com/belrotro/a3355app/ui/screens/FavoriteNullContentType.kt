package com.belrotro.a3355app.ui.screens

/** items 的默认 contentType：始终返回 null。 */
object FavoriteNullContentType : (Any?) -> Nothing? {
    /**
     * The argument is ignored, so every favorite item has the same null content type.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
