/*
 * Checks the favourites screen against the stub server. The test logs in and records relations
 * through the doForumRelation endpoint. It then builds MyTreasureActivity through favourites() and
 * reads its laid-out rows. Row order, the state of each row's boxes and the collect count are
 * compared with the server's data. A photo tap is followed to the preview intent, and an uncollect
 * tap is awaited on the server before a second favourites() call shows the shorter list.
 */
package com.edu.gteach

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.edu.gteach.activity.MyTreasureActivity
import com.edu.gteach.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyTreasureActivityTest : AppTest() {

    /**
     * Builds and sets up a new MyTreasureActivity on each call, so a call made after a server
     * change sees a freshly loaded list.
     */
    private fun favourites(): List<View> {
        val rv = Robolectric.buildActivity(MyTreasureActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv)!!
        // The adapter is attached only once loading ends, so rows are read after polling for it.
        waitFor { rv.adapter != null }
        return laidOutRows(rv)
    }

    @Test
    fun favouritesListCollectedPostsUncollectReachesServerAndPhotoPreviews() {
        val me = loginAs("13800024001")
        // Three relations for this user: rType 2 on posts 4 and 6, and rType 1 on post 6. The box
        // checks below show rType 2 ticks collect and rType 1 ticks like, so post 6 gets both
        // boxes and post 4 only collect.
        for (q in listOf("rType=2&rFId=4", "rType=2&rFId=6", "rType=1&rFId=6")) get("api/doForumRelation?rUserId=$me&$q")
        val rows = favourites()
        assertEquals(listOf("你最喜欢的英文电影", "四级报名开始"), rows.map { it.findViewById<TextView>(R.id.tv_all_buzz_title)!!.text.toString() })
        assertTrue(texts(rows[0]).containsAll(listOf("林晓", "03-23 21:00", "推荐一部适合学英语的电影")))
        // Counts collects of post 6 across every user on the server, not only this one, since that
        // total is what the box text must show.
        val collects = StubServer.get().relations.count { it["r_type"].asInt == 2 && it["r_f_id"].asInt == 6 }
        assertEquals("$collects", rows[0].findViewById<CheckBox>(R.id.btn_all_buzz_collect)!!.text.toString())
        // each box shows its own relation: both ticked on the liked one, only collect on the other
        assertEquals(listOf(true, true, true, false), rows.flatMap { row ->
            listOf(R.id.btn_all_buzz_collect, R.id.btn_all_buzz_like).map { row.findViewById<CheckBox>(it)!!.isChecked } })

        // a photo tap opens the preview of that photo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // rows[1] is post 4, the same row whose collect relation is removed below.
        val photos = rows[1].findViewById<BGANinePhotoLayout>(R.id.grv_all_buzz_picture)!!
        photos.getChildAt(0).performClick()
        val preview = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BGAPhotoPreviewActivity::class.java.name, preview.component!!.className)
        // The preview must receive the layout's whole photo list, not only the tapped photo.
        assertEquals(photos.data, preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS"))

        // uncollecting reaches the server; the post leaves the favourites
        rows[1].findViewById<CheckBox>(R.id.btn_all_buzz_collect)!!.performClick()
        // The uncollect request finishes asynchronously, so the server is polled until this user's
        // rType 2 relation on post 4 is gone.
        waitFor { StubServer.get().relations.none { it["r_type"].asInt == 2 && it["r_f_id"].asInt == 4 && it["r_user_id"].asInt == me } }
        assertFalse(StubServer.get().relations.any { it["r_type"].asInt == 2 && it["r_f_id"].asInt == 4 && it["r_user_id"].asInt == me })
        assertEquals(listOf("你最喜欢的英文电影"), favourites().map { it.findViewById<TextView>(R.id.tv_all_buzz_title)!!.text.toString() })
    }
}
