/*
 * Shows each string in the given list as one text row from the simple_item layout. The list is
 * read by position at bind time, so the caller must notify the adapter after changing it.
 */
package com.edu.gteach.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.R

class RvSimpleAdapter(val value: ArrayList<String>) :
        RecyclerView.Adapter<RvSimpleAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.simple_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return value.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvEx.text = value[position]
    }

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Looked up once when the holder is created; the cast throws if tv_ex is missing or is not
         * a TextView.
         */
        val tvEx = mView.findViewById(R.id.tv_ex) as TextView

    }


}
