/*
 * Lesson page that swaps one of three child fragments into the stub_frag container, according to
 * the checked button of its radioGroup. The three children are created once, together with the
 * fragment, and are public along with radioGroup; FirstFragment reaches them through MainActivity
 * to move between pages from outside. onCreateView wires the listener, shows leftFragment first,
 * sets the title and hides the back button. Arguments from newInstance are read in onCreate.
 */
package com.edu.gteach.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.edu.gteach.R
import com.edu.gteach.base.baseFragment
import com.edu.gteach.fragment.lessonsfrags.LeftFragment
import com.edu.gteach.fragment.lessonsfrags.MiddleFragment
import com.edu.gteach.fragment.lessonsfrags.RightFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LessonFragment : baseFragment(), RadioGroup.OnCheckedChangeListener {
   private var param1: String? = null
   private var param2: String? = null
   private var listener: OnFragmentInteractionListener? = null
   private var fragmentList: ArrayList<Fragment> = ArrayList()

   /**
    * Built once per LessonFragment, so switching pages reuses the same instances and their fields,
    * such as leftFragment's mTabLayout.
    */
   val leftFragment = LeftFragment()
   val middleFragment = MiddleFragment()
   val rightFragment = RightFragment()

   /**
    * Assigned in onCreateView; reading it before the view exists throws
    * UninitializedPropertyAccessException.
    */
   lateinit var radioGroup: RadioGroup
   /**
    * Each branch replaces whatever stub_frag holds with the chosen child. A checked id other than
    * these three leaves the container as it is.
    */
   override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
      when (checkedId) {
         R.id.rbtn_left -> {
            FragmentUtils.replace(childFragmentManager, leftFragment, R.id.stub_frag)
         }
         R.id.rbtn_middle -> {
            FragmentUtils.replace(childFragmentManager, middleFragment, R.id.stub_frag)
         }
         R.id.rbtn_right -> {
            FragmentUtils.replace(childFragmentManager, rightFragment, R.id.stub_frag)
         }
      }

   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      arguments?.let {
         param1 = it.getString(ARG_PARAM1)
         param2 = it.getString(ARG_PARAM2)
      }
   }


   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      // Inflate the layout for this fragment
      val view = inflater.inflate(R.layout.fragment_lesson, container, false)

      val mTvTitle: TextView = view.findViewById(R.id.top_title)
      val mBtnBack: ImageButton = view.findViewById(R.id.left_btn)
      radioGroup = view.findViewById(R.id.radioGroup2)
      radioGroup.setOnCheckedChangeListener(this)
      // leftFragment is shown directly rather than by checking a button, so onCheckedChanged does
      // not run for this first page.
      FragmentUtils.replace(childFragmentManager, leftFragment, R.id.stub_frag)
      mTvTitle.text = "德课堂"
      mBtnBack.visibility = View.GONE
      return view
   }


   fun onButtonPressed(uri: Uri) {
      listener?.onFragmentInteraction(uri)
   }


   override fun onAttach(context: Context) {
      super.onAttach(context)
   }

   override fun onDetach() {
      super.onDetach()
      listener = null
      fragmentList.clear()
   }

   interface OnFragmentInteractionListener {
      fun onFragmentInteraction(uri: Uri)
   }

   companion object {
      /**
       * Packs both strings into the arguments Bundle, which onCreate reads back under the same
       * keys.
       */
      @JvmStatic
      fun newInstance(param1: String, param2: String) =
         LessonFragment().apply {
            arguments = Bundle().apply {
               putString(ARG_PARAM1, param1)
               putString(ARG_PARAM2, param2)
            }
         }
   }
}
