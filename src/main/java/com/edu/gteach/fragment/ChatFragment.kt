/*
 * Hosts a three-page tabbed pager (BuzzFragment, NewsFragment, TopicFragment), together with a
 * floating button and a search bar. onCreateView fills chatList, gives it to VpChatAdapter on the
 * child fragment manager and binds the TabLayout to the pager. Clicks on both views go through the
 * single onClick, which opens WritePaperActivity for a result or opens SearchActivity. Two
 * optional strings travel from newInstance through the argument Bundle to onCreate, and onDetach
 * empties chatList and drops the listener.
 */
package com.edu.gteach.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.edu.gteach.R
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.WritePaperActivity
import com.edu.gteach.adapter.VpChatAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.fragment.chatfrags.BuzzFragment
import com.edu.gteach.fragment.chatfrags.NewsFragment
import com.edu.gteach.fragment.chatfrags.TopicFragment
import com.google.android.material.tabs.TabLayout

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ChatFragment : baseFragment(), View.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    private var chatList: ArrayList<Fragment> = ArrayList()

    /**
     * Only btn_float and search_bar2 register this listener, so the when covers every view that
     * can reach it.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_float -> {
                val intent = Intent(activity, WritePaperActivity::class.java)
                // Request code 1 comes back with the result of WritePaperActivity.
                startActivityForResult(intent, 1)
            }

            R.id.search_bar2 -> {
                // FirstFragment puts 1 under the same SEARCH extra, so the two search bars send
                // different values to SearchActivity.
                ActivityUtils.startActivity(Intent(activity, SearchActivity::class.java).putExtra("SEARCH", 2))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are set only by newInstance; a fragment built without them leaves both params
        // null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_chat, container, false)

        val tbChat = view.findViewById<TabLayout>(R.id.tb_chat)
        val vpChat = view.findViewById<ViewPager>(R.id.vp_chat)
        val mSearchBar2 = view.findViewById<TextView>(R.id.search_bar2)
        val btnFloat = view.findViewById<ImageView>(R.id.btn_float)
        btnFloat.setOnClickListener(this)
        mSearchBar2.setOnClickListener(this)
        // A limit of 4 is larger than the three pages, so every page stays alive when the user
        // swipes away from it.
        vpChat.offscreenPageLimit = 4
        val fragment1 = BuzzFragment()
        val fragment2 = NewsFragment()
        val fragment3 = TopicFragment()
        // The order of adding sets the page order, and with it the tab order: Buzz at 0, News at
        // 1, Topic at 2.
        chatList.add(fragment1)
        chatList.add(fragment2)
        chatList.add(fragment3)

        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        vpChat.adapter = VpChatAdapter(childFragmentManager, chatList)

        // Tabs are built from the adapter's pages and titles, and tapping a tab and swiping the
        // pager stay in step.
        tbChat.setupWithViewPager(vpChat)
        return view
    }


    /**
     * Forwards the uri to the listener only when one is set; with a null listener the call does
     * nothing.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Emptying the list here means the next attach starts adding pages to an empty list.
        chatList.clear()
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ChatFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChatFragment().apply {
                // The Bundle is stored as the fragment's arguments, which onCreate reads back
                // under the same two keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }

    }
}
