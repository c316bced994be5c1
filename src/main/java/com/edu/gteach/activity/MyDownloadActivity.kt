/*
 * Lists the files in the GTeach folder at the root of external storage and shows them in a
 * RecyclerView through RvDownloadAdapter. The adapter is created once in onCreate. The select-all
 * and delete buttons reach it again by casting the RecyclerView's adapter, so those clicks depend
 * on onCreate having set it.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.fragment.RvDownloadAdapter

/**
 *Describe:我的缓存
 */
class MyDownloadActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_download)
        findViewById<TextView>(R.id.tv_title).text="我的缓存"
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_select_all).setOnClickListener(this)
        findViewById<Button>(R.id.btn_delete).setOnClickListener(this)

        val absolutePath = Environment.getExternalStorageDirectory().absolutePath
        // The path is the external storage root plus "/GTeach", e.g. "/storage/emulated/0/GTeach"
        // when the root is "/storage/emulated/0".
        val listFilesInDir = FileUtils.listFilesInDir(absolutePath+"/GTeach")
        val rvDownloadAdapter = RvDownloadAdapter(listFilesInDir)
        findViewById<RecyclerView>(R.id.rv).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter=rvDownloadAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.btn_back-> finish()
            R.id.btn_select_all->(findViewById<RecyclerView>(R.id.rv).adapter as RvDownloadAdapter).selectAll()
            // The deletion happens inside the adapter, and the toast follows once deleteFile
            // returns.
            R.id.btn_delete->{(findViewById<RecyclerView>(R.id.rv).adapter as RvDownloadAdapter).deleteFile()
                ToastUtils.showShort("删除成功")
            }
        }
    }
}
