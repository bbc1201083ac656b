package com.belrotro.a3355app.ui.screens

// Default content type for grid items: always null
internal class CategoryScreenNullContentType : (Any?) -> Any? {
    /**
     * Null for every item puts all grid items under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
