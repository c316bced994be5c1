/*
 * Wraps a code and message around a list of TestData records.
 */
package com.edu.gteach.entity

data class TestBean(
    val code: Int,
    val data: ArrayList<TestData>,
    val msg: String
)
