/*
 * A callback that receives a tapped lesson item, which may be null.
 */
package com.edu.gteach.fragment.lessonsfrags

import com.edu.gteach.entity.MyCurriculum

interface LessonsItemclick {
    fun onLessonsItemclick(item: MyCurriculum?)
}
