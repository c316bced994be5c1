package com.edu.gteach.fragment.firstfrags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.entity.Comments
import com.edu.gteach.fragment.RvCommentAdapter

/**
 * The course page's 评价 tab. It shows the very list it was given, so the host adds a comment to
 * that list and calls rvAdapter.notifyDataSetChanged().
 */
class CommentFragment : Fragment() {
    /**
     * newInstance replaces this adapter. The list is not stored in arguments, so a fragment the
     * system recreates without newInstance starts from this empty list.
     */
    var rvAdapter = RvCommentAdapter(arrayListOf(), null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            // The field is read when the view is built, so assigning rvAdapter after this point
            // does not reach the list on screen.
            adapter = rvAdapter
        }

    /** Row taps are not handled; the adapter takes this type. */
    interface OnListFragmentInteractionListener

    companion object {
        @JvmStatic
        fun newInstance(list: ArrayList<Comments>) = CommentFragment().apply {
            rvAdapter = RvCommentAdapter(list, null)
        }
    }
}
