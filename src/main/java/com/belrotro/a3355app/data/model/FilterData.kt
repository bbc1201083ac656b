package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * 筛选条件数据类
 */
@Serializable
data class FilterData(
    val type: Category? = null,           // 主分类
    val subtype: Category? = null,        // 子分类
    val year: String? = null,             // 年份
    val area: String? = null,             // 地区
    val language: String? = null,         // 语言
    val sort: String? = null,             // 排序
    val keyword: String? = null           // 关键词
)
