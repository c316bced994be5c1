/*
 * Holds one order row with its teacher, title, id and price as text.
 */
package com.edu.gteach.entity

data class OrderData(
    val c_teacher: String,
    val c_title: String,
    val id: Int,
    val price: String
)
