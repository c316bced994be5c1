/*
 * Callback that receives the HotData of a tapped forum post.
 */
package com.edu.gteach.fragment.chatfrags

import com.edu.gteach.entity.HotData

interface BuzzItemclick {
    fun onBuzzItemclick(item: HotData)
}
