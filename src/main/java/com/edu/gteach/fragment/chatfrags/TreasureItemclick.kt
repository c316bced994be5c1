/*
 * Callback for a tapped treasure list item, which receives that item's data bean.
 */
package com.edu.gteach.fragment.chatfrags

import com.edu.gteach.entity.TreasureBean

interface TreasureItemclick {
    fun onTreasureItemclick(item: TreasureBean.DataBean)
}
