package com.edu.gteach.entity

/**
 * Course of the user's course lists; the same record as [C].
 */
typealias Curriculum2 = C
