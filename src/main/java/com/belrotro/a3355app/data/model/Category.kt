package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * 一个分类（顶级或子分类）。
 *
 * 子分类复用相同结构：当 children 为空时就是叶子节点。
 *
 * @Serializable：告诉 kotlinx.serialization 这个类的字段能被序列化和反序列化。
 * 这里用主构造函数的 val 自动生成 getter。
 */
@Serializable
data class Category(
    val id: Int,
    val name: String,
    val slug: String,
    val children: List<Category> = emptyList(),
)
