package com.edu.gteach.entity

/**
 * Word of a word book; the same record as [Word].
 */
typealias Y = Word
