/*
 * Groups course entries into three typed lists: all, free and non-free.
 */
package com.edu.gteach.entity

data class FnData(

    val all: ArrayList<All>,
    val free: ArrayList<Free>,
    val no_free: ArrayList<NoFree>
)
