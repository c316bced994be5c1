/*
 * Shows a lesson list. Creating the view sends a curriculumList request with the user ID stored
 * under "U_ID" and the token from getTokenKey(), runs it on an IO thread, and on the main thread
 * binds the response to the RecyclerView through RvAllLessonAdapter. The host must implement
 * LessonsItemclick, which is held from onAttach until onDetach clears it.
 */
package com.edu.gteach.fragment.lessonsfrags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.RvAllLessonAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.MyCurriculumBean
import com.edu.gteach.entity.MyData
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A fragment representing a list of lessons.
 * Activities containing this fragment MUST implement the
 * [LessonsItemclick] interface.
 */
class AllLessonFragment : baseFragment() {
    
    private var listener: LessonsItemclick? = null
    /**
     * Assigned only in onNext from the response body, so it stays uninitialized and reading it
     * throws until a response arrives.
     */
    lateinit var datas: MyData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The request starts here, and its callback uses this local view, so the list is filled
        // after onCreateView has already returned the view; an absent "U_ID" is sent as 0.
        val view = inflater.inflate(R.layout.fragment_item_total_lessons_list, container, false)
        /*retrofit初始化*/
        RetrofitManger.INSTANCE.obtainRetrofitService().curriculumList(SPUtils.getInstance().getInt("U_ID", 0), getTokenKey())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<MyCurriculumBean>(activity!!) {
                override fun onNext(t: MyCurriculumBean) {
                    datas = t.data
                    // This sets the companion's type, which every AllLessonFragment shares. For
                    // example, newInstance(data, 2) makes onNext set it to 2 and pass 2 to the
                    // adapter; arguments!! throws if no arguments were set.
                    type= arguments!!.getInt("type")
                    
                    val rv = view?.findViewById<RecyclerView>(R.id.rv)
                    if (rv != null) {
                        rv.layoutManager = LinearLayoutManager(context)
                        rv.adapter = RvAllLessonAdapter(datas, listener, type)
                    }
                }
                
            })
        
        return view
    }
    
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LessonsItemclick) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement LessonsItemclick")
        }
    }
    
    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    
    
    companion object {
        const val ARG_COLUMN_COUNT = "column-count"
        /**
         * One value for the whole class, overwritten by each instance's response.
         */
        var type : Int = 0
        @JvmStatic
        fun newInstance(datas: MyData, type : Int) =
            AllLessonFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_COLUMN_COUNT, datas)
                    putInt("type",type)
                }
            }
    }
}
