/*
 * Wraps a code and message around a list of RemData records.
 */
package com.edu.gteach.entity

data class RemWordsBean(
    val code: Int,
    val data: ArrayList<RemData>,
    val msg: String
)
