/*
 * Lists downloaded video files, each with a size label, a frame thumbnail and a checkbox, and lets
 * its owner select and delete them. Each checkbox listener mirrors its tick in checkedList, and
 * checkBoxes collects every bound box so selectAll can tick them all. deleteFile removes the
 * checked files from disk and from the list, then redraws. Tapping a row opens the file in an
 * outside video player through a FileProvider URI.
 */
package com.edu.gteach.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.edu.gteach.R
import java.io.File

class RvDownloadAdapter(private val mValues: MutableList<File>?) : RecyclerView.Adapter<RvDownloadAdapter.ViewHolder>() {


    /**
     * Holds the files the user has ticked, each at most once, and deleteFile acts on exactly this
     * list.
     */
    var checkedList: ArrayList<File> = ArrayList()

    /**
     * Gains one entry on every bind, including rebinds of a recycled holder.
     */
    var checkBoxes: ArrayList<CheckBox> = ArrayList()

    private val mOnClickListener: View.OnClickListener
    /**
     * Taken from the parent in onCreateViewHolder, and the click listener needs it for the
     * FileProvider call.
     */
    lateinit var mContext:Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvDownloadAdapter.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_download, parent, false)

        mContext=parent.context
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: RvDownloadAdapter.ViewHolder,
        position: Int
    ) {
        checkBoxes.add(holder.checkBox)

        val item = mValues?.get(position)
        holder.tv_download_title.text = item?.name

        // Integer division by 1,000,000: a 2,500,000-byte file shows as 2M, and anything under
        // 1,000,000 bytes shows as 0M.
        holder.tv_download_size.text = "${item!!.length() / 1000000}M"

        // Thumbnail taken from the frame at 20 ms
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(item.absolutePath)
        val bitmap = mmr.getFrameAtTime(20000)
        mmr.release()
        holder.img_download.setImageBitmap(bitmap)


        // The listener is detached first so the one left from the holder's previous file does not
        // fire when isChecked is reset for the new file.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = checkedList.contains(item)

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                // Each file is held once, also after selectAll, so unticking drops it.
                if (isChecked) { if (!checkedList.contains(item)) checkedList.add(item) }
                else checkedList.remove(item)
            }

        with(holder.mView) {
            tag = position
            setOnClickListener(mOnClickListener)
        }

    }


    override fun getItemCount(): Int = mValues?.size ?: 0

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val tv_download_title: TextView = mView.findViewById(R.id.tv_download_title)
        val tv_download_size: TextView = mView.findViewById(R.id.tv_download_size)
        val img_download: ImageView = mView.findViewById(R.id.img_download)

        val checkBox: CheckBox = mView.findViewById(R.id.checkBox)
    }

    init {

        mOnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // The tag set in onBindViewHolder gives the row's index into mValues.
                val position = v.tag as Int
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val file = File(mValues!![position].path)
                val uri = FileProvider.getUriForFile(
                    mContext,
                    mContext.applicationContext.packageName + ".fileprovider",
                    file
                )
                intent.setDataAndType(uri, "video/*")
                ActivityUtils.startActivity(intent)
            }
        }
    }

    fun selectAll() {
        if (mValues != null) {
            // Only files not yet held are added, so the list has no duplicates; ticking the boxes
            // then fires listeners that skip files already present.
            checkedList.addAll(mValues.filter { it !in checkedList })
            for (checkb in checkBoxes)
                checkb.isChecked = true
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteFile() {
        for (file in checkedList) {
            FileUtils.delete(file)
            // Removing the file from mValues drops its row, and notifyDataSetChanged redraws
            // everything because several positions may shift.
            mValues?.remove(file)
        }
        checkedList.clear()
        notifyDataSetChanged()
    }
}
