/*
 * Shows a course's practice videos as a vertical list. newInstance puts the list into the
 * arguments bundle, and onCreateView reads it back and hands it, with the host listener, to
 * RvPractiseAdapter. onAttach casts the host to the listener, and the framework runs it before
 * onCreateView, so the adapter receives the host. onDetach clears the listener again.
 */
package com.edu.gteach.fragment.firstfrags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.entity.CurriculumVideo
import com.edu.gteach.fragment.RvPractiseAdapter

/**
 * The course page's 习题练习 tab: the videos listed by [RvPractiseAdapter]; a tap goes to the host
 * activity, which must implement [OnPractiseInteractionListener].
 */
class PracticeFragment : Fragment() {
    private var listener: OnPractiseInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            // A missing arguments bundle or list entry gives an empty list, not null. The listener
            // is read here, at view creation, so an adapter built before onAttach would hold null.
            adapter = RvPractiseAdapter(arguments?.getParcelableArrayList<CurriculumVideo>(ARG_LIST) ?: arrayListOf(), listener)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host activity does not implement the
        // interface.
        listener = context as OnPractiseInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnPractiseInteractionListener {
        fun onListFragmentInteraction(list: ArrayList<CurriculumVideo>?, item: Int?)
    }

    companion object {
        private const val ARG_LIST = "list"

        @JvmStatic
        fun newInstance(list: ArrayList<CurriculumVideo>) = PracticeFragment().apply {
            // Keeping the list in arguments rather than a field lets it survive the framework
            // recreating the fragment.
            arguments = Bundle().apply { putParcelableArrayList(ARG_LIST, list) }
        }
    }
}
