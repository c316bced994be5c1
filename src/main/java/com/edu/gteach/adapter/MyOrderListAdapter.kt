/*
 * ListView adapter that shows order entries as rows of title, teacher and price. getView builds a
 * new row view on each call and fills it from the entry at that position, while getCount, getItem
 * and getItemId index the same list.
 */
package com.edu.gteach.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.edu.gteach.R
import com.edu.gteach.entity.OrderData

import java.util.ArrayList

class MyOrderListAdapter(val context:Context, val data: ArrayList<OrderData>):BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_my_roders, null)
        // The tv1, tv2 and tv3 ids take title, teacher and price, in that order. The price is
        // assigned before the teacher below.
        var tv_name = view.findViewById<TextView>(R.id.tv1_mycourseitem)
        var tv_teacher = view.findViewById<TextView>(R.id.tv2_mycourseitem)
        var tv_price = view.findViewById<TextView>(R.id.tv3_mycourseitem)

        tv_name.text = data[position].c_title
        tv_price.text = data[position].price
        tv_teacher.text = data[position].c_teacher

        return view
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }


}
