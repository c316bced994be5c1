/*
 * Lists the current user's orders and opens the detail screen for a tapped row. onCreate requests
 * the list for the user id stored under "U_ID" in SPUtils. On success it keeps the response in
 * orderListBean and binds its data to the ListView. A row tap passes that order's id as the "id"
 * extra, which MyOrderDetailActivity reads.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.MyOrderListAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.OrderListBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Describe:我的订单
 */
class MyOrdersActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Assigned only in the success branch of the request. Rows exist only after that, so
     * onItemClick reads it once it is set.
     */
    private lateinit var orderListBean: OrderListBean
    var c_id: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        findViewById<TextView>(R.id.tv_title).text = "我的订单"
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<ListView>(R.id.list).onItemClickListener = this
        RetrofitManger.INSTANCE.obtainRetrofitService().ORDERLIST(SPUtils.getInstance().getInt("U_ID"))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<OrderListBean>(this) {
                override fun onNext(t: OrderListBean) {
                    if (t.code == 0) {
                        orderListBean = t
                        // The adapter and orderListBean share the same t.data list, so a row
                        // position indexes the matching order.
                        val myOrderListAdapter = MyOrderListAdapter(this@MyOrdersActivity, t.data)
                        findViewById<ListView>(R.id.list).adapter = myOrderListAdapter
                    } else {
                        ToastUtils.showShort(t.msg)
                    }
                }
            })

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        startActivity(
            Intent(this, MyOrderDetailActivity::class.java).putExtra(
                "id",
                orderListBean.data.get(position).id
            )
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
        }
    }
}
