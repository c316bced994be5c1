package com.edu.gteach.fragment.lessonsfrags

import com.edu.gteach.entity.C

/**
 * Called with the item of a tapped lesson row.
 */
interface LessonsItemclick {
    fun onLessonsItemclick(item: C?)
}
