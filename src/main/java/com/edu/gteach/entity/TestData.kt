/*
 * Holds one test item with price text, content, picture, score and step.
 */
package com.edu.gteach.entity

data class TestData(
    val id: Int,
    val name: String,
    val et_price: String,
    val content: String,
    val pic_path: String,
    val score: Int,
    val step: Int
)
