/*
 * Shows each CurriculumVideo as a row with its name and two cleared text fields, and reports a row
 * tap to the listener along with the whole list and the tapped position. All rows share one click
 * listener, and each row view's tag, set during binding, carries its position.
 */
package com.edu.gteach.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.edu.gteach.R
import com.edu.gteach.entity.CurriculumVideo
import com.edu.gteach.fragment.firstfrags.PracticeFragment

/**
 * [RecyclerView.Adapter] that can display a [CurriculumVideo] and makes a call to the
 * specified [PracticeFragment.OnPractiseInteractionListener].
 */
class RvPractiseAdapter(
    private val mValues: ArrayList<CurriculumVideo>?,
    private val mListener: PracticeFragment.OnPractiseInteractionListener?
) : RecyclerView.Adapter<RvPractiseAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {
        // The position is read back from the tag that onBindViewHolder stores, and the full list
        // is passed rather than the item, so the receiver must index it itself.
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as Int
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener!!.onListFragmentInteraction(mValues, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_practise_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Because mValues is nullable, item and its name may be null, and the name field then
        // shows no text.
        val item = mValues?.get(position)
        holder.mLessonName.text = item?.curriculum_video_name
        // These two fields are cleared on every bind, so a recycled row never keeps text from an
        // earlier item.
        holder.mVideoTime.text = ""
        holder.mUnderstand.text = ""

        with(holder.mView) {
            // The tag is rewritten on each bind, so a recycled view reports its current position
            // and not the one it was first bound to.
            tag = position
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues!!.size

    /**
     * The three text views are looked up once per inflated row and reused on every later bind.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mLessonName: TextView = mView.findViewById(R.id.tv_name)
        val mVideoTime: TextView = mView.findViewById(R.id.video_time)
        val mUnderstand: TextView = mView.findViewById(R.id.tv_content)

    }
}
