/*
 * Requests TestBean data for the current user, keeps the latest reply in item and lists its data
 * in the RecyclerView with id rv through RvRightAdapter. The request runs in onCreateView, using
 * the rv found in the freshly inflated layout. It runs again in onResume, looking rv up through
 * the fragment's current view. Whichever reply arrives last sets both the adapter and item.
 */
package com.edu.gteach.fragment.lessonsfrags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.R
import com.edu.gteach.adapter.RvRightAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.TestBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RightFragment : baseFragment(),View.OnClickListener {
/**
 * Holds the most recent reply. Reading it before any reply has arrived throws
 * UninitializedPropertyAccessException.
 */
lateinit var item:TestBean
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_right_list, container, false)
        // The onNext callback captures this rv and writes to it even if the view has been
        // destroyed by the time the reply lands.
        val rv=view.findViewById<RecyclerView>(R.id.rv)

        // Set the adapter
        RetrofitManger.INSTANCE.obtainRetrofitService()
            .test(getUserId(),"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<TestBean>(activity!!) {
                override fun onNext(items: TestBean) {
                    item=items
                    with(rv) {
                        layoutManager = LinearLayoutManager(context)
                        adapter = RvRightAdapter(items.data)
                    }
                }
            }
            )
        return view
    }
    override fun onResume() {
        super.onResume()
        // Set the adapter
        RetrofitManger.INSTANCE.obtainRetrofitService()
            .test(getUserId(),"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<TestBean>(activity!!) {
                override fun onNext(items: TestBean) {
                    item=items
                    // Looks up rv again through the fragment's current view; nothing is set if the
                    // view is gone when the response arrives.
                    with(this@RightFragment.view?.findViewById<RecyclerView>(R.id.rv) ?: return) {
                        layoutManager = LinearLayoutManager(context)
                        adapter = RvRightAdapter(items.data)
                    }
                }
            }
            )
    }

    /**
     * The View.OnClickListener method has an empty body, so any click delivered here has no
     * effect.
     */
    override fun onClick(v: View?) {
    }
}
