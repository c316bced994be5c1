package com.edu.gteach.fragment.firstfrags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.R
import com.edu.gteach.entity.CurriculumVideo

/**
 * The course page's 课程安排 tab: one row per video (name and duration); a tap hands the video to
 * the host activity, which must implement [OnListClickListener].
 */
class ArrangeFragment : Fragment() {
    private var listener: OnListClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If the arguments or the list are missing, the list is empty, so the tab shows no rows
        // and does not throw.
        val videos = arguments?.getParcelableArrayList<CurriculumVideo>(ARG_LIST) ?: arrayListOf()
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // This holder keeps no view references, so each bind looks up the rows' TextViews
                // again.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fragment_practise_item, parent, false)) {}

                override fun getItemCount() = videos.size

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = videos[position]
                    // The `!!` means fragment_practise_item must contain tv_name and video_time;
                    // without them, binding throws.
                    holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = item.curriculum_video_name
                    holder.itemView.findViewById<TextView>(R.id.video_time)!!.text = item.curriculum_video_duration
                    // The listener is read at tap time, so a tap after onDetach does nothing.
                    holder.itemView.setOnClickListener { listener?.onListItemClick(item) }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnListClickListener throws ClassCastException here, at
        // attach time, not at the first tap.
        listener = context as OnListClickListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnListClickListener {
        fun onListItemClick(item: CurriculumVideo?)
        /**
         * Nothing in this fragment calls this; hosts still have to implement it.
         */
        fun onChildItemClick(videoPath: String?)
    }

    companion object {
        private const val ARG_LIST = "list"

        @JvmStatic
        fun newInstance(list: ArrayList<CurriculumVideo>) = ArrangeFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(ARG_LIST, list) }
        }
    }
}
