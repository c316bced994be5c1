/*
 * A RecyclerView adapter whose view holder type builds on the BaseViewHolder class from the
 * BaseRecyclerViewAdapterHelper library.
 */
package com.edu.gteach.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder

class TreasureRvAdapter : RecyclerView.Adapter<TreasureRvAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreasureRvAdapter.ViewHolder {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: TreasureRvAdapter.ViewHolder, position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * As an inner class, each holder keeps a reference to the adapter that created it.
     */
    inner class ViewHolder(val mView: View) : BaseViewHolder(mView) {

    }
}
