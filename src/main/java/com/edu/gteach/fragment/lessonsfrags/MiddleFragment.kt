/*
 * Loads a RemWordsBean list for the current user and shows it in the RecyclerView that is the root
 * of fragment_middle_list, keeping the reply in remWordsBean. Button taps inside each row come
 * back to onItemChildClick through the adapter. The practise button fetches that row's word list
 * and opens RemWordsActivity with it. The wrong button fetches WrongBean data and opens
 * WrongActivity. The list is loaded in both onCreateView and onResume, and the click handlers read
 * the row data from whichever reply was stored last.
 */
package com.edu.gteach.fragment.lessonsfrags

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.edu.gteach.R
import com.edu.gteach.activity.RemWordsActivity
import com.edu.gteach.activity.WrongActivity
import com.edu.gteach.adapter.RvMiddleAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.RemWordsBean
import com.edu.gteach.entity.WordsListBean
import com.edu.gteach.entity.WrongBean
import com.edu.gteach.fragment.dummy.DummyContent
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MiddleFragment : baseFragment(),BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The position indexes remWordsBean.data, which must already be loaded, since reading the
     * lateinit property earlier throws. Positions line up because the adapter was built from the
     * same items.data that was stored.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // A null view matches no branch, so the tap is ignored.
        when(view?.id) {
            R.id.btn_start_practise -> {
                // The request sends the row's id with the user id and token. Inside onNext,
                // position is read again against whatever remWordsBean holds when the reply
                // arrives.
                RetrofitManger.INSTANCE.obtainRetrofitService()
                    .getWordsList(remWordsBean.data[position].id,getUserId(),getTokenKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : MyObserver<WordsListBean>(activity!!) {
                        override fun onNext(items: WordsListBean) {
                            val intent = Intent(activity, RemWordsActivity::class.java)
                            // The word list goes under "wordlist" as a parcelable array list, and
                            // the row's words_wrong_count goes under "wordstep". RemWordsActivity
                            // must read these same keys.
                            intent.putParcelableArrayListExtra("wordlist",items.data.list)
                            intent.putExtra("wordstep",remWordsBean.data[position].words_wrong_count)
                            startActivity(intent)
                        }
                    }
                    )
            }
            R.id.btn_wrong -> {
                RetrofitManger.INSTANCE.obtainRetrofitService()
                    .wrongWord(getTokenKey(),getUserId(),remWordsBean.data[position].id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : MyObserver<WrongBean>(activity!!) {
                        override fun onNext(items: WrongBean) {
                            val intent = Intent(activity, WrongActivity::class.java)
                            // items.data is sent under "wrongword". putExtra accepts it only as a
                            // Parcelable, Serializable or other Bundle-supported type.
                            intent.putExtra("wrongword",items.data)
                            startActivity(intent)
                        }
                    }
                    )
            }
        }
    }

    /**
     * Defaults to 1 when no arguments are set. If arguments exist without the key, getInt yields
     * 0; newInstance(2) yields 2.
     */
    private var columnCount = 1
lateinit var remWordsBean:RemWordsBean

    private var listener: OnListFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set the adapter

        val view = inflater.inflate(R.layout.fragment_middle_list, container, false)

        // onNext captures the local view, so the cast requires fragment_middle_list's root to be a
        // RecyclerView, or a ClassCastException is thrown. It also writes to that view even after
        // the fragment's view has been destroyed.
        RetrofitManger.INSTANCE.obtainRetrofitService()
            .remWords(getUserId(), getTokenKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<RemWordsBean>(activity!!) {
                override fun onNext(items: RemWordsBean) {
                    with(view as RecyclerView) {
                        layoutManager = LinearLayoutManager(context)
                        // Each row uses the fragment_middle layout. The child-click listener is
                        // set before binding, so row buttons route to onItemChildClick from the
                        // start.
                        val adapter = RvMiddleAdapter(items.data, R.layout.fragment_middle)
                        adapter.setOnItemChildClickListener(this@MiddleFragment)
                        this.adapter = adapter
                        // The reply is stored in the same main-thread callback that installs the
                        // adapter. No row tap can be handled before the data it indexes is in
                        // place.
                        remWordsBean = items
                        adapter.bindToRecyclerView(this)
                    }
                }
            }
            )
        return view
    }

    override fun onResume() {
        super.onResume()
        // Repeats the load from onCreateView, so the first display fetches twice and the later
        // response replaces the adapter and remWordsBean. A response that arrives after the view
        // is gone sets nothing.
        RetrofitManger.INSTANCE.obtainRetrofitService()
            .remWords(getUserId(), getTokenKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<RemWordsBean>(activity!!) {
                override fun onNext(items: RemWordsBean) {
                    // Here view is the fragment's current view, not the local captured in
                    // onCreateView. A safe cast is used, so a non-RecyclerView root also returns
                    // early.
                    with(view as? RecyclerView ?: return) {
                        layoutManager = LinearLayoutManager(context)
                        val adapter = RvMiddleAdapter(items.data, R.layout.fragment_middle)
                        adapter.setOnItemChildClickListener(this@MiddleFragment)
                        this.adapter = adapter
                        remWordsBean = items
                        adapter.bindToRecyclerView(this)
                    }
                }
            }
            )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the listener reference once the fragment is detached from its activity.
        listener = null
    }

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: DummyContent.DummyItem)
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            MiddleFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
