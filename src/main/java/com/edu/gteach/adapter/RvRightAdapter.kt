/*
 * Shows each TestData exercise set as a card with its name, content, background image and a price
 * or start button. Tapping the button requests that set's exercise list through the Retrofit
 * service on an io thread. The result comes back on the main thread, and the code then opens
 * RichActivity with the list, or shows a toast when the list is empty. The Context saved in
 * onCreateViewHolder is shared by binding and by the click callback, so a holder must have been
 * created before any bind or click uses it.
 */
package com.edu.gteach.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.TestData
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RvRightAdapter(private val mValues: ArrayList<TestData>) :
        RecyclerView.Adapter<RvRightAdapter.ViewHolder>() {
    /**
     * Overwritten by each onCreateViewHolder call with the parent's context. The `!!` uses below
     * depend on it being set, and the observer casts it to FragmentActivity, so the RecyclerView
     * must live inside one.
     */
    var mContext:Context ?= null
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_right_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mNameView.text = item.name
        holder.mContentView.text = item.content
        // Exact string match: only "0.00" counts as free, so "0" or "0.0" would take the paid
        // branch; a value like "12.50" shows as "￥12.50" on the money background.
        if (item.et_price.equals("0.00")) {
            holder.mBtnTestBuy.text = "开始练习"
            holder.mBtnTestBuy.background = mContext!!.resources.getDrawable(R.drawable.btn_free_bg)
        } else {
            holder.mBtnTestBuy.text = "￥" + item.et_price
            holder.mBtnTestBuy.background = mContext!!.resources.getDrawable(R.drawable.btn_money_bg)
        }
        Glide.with(holder.mView).load(item.pic_path).into(holder.mBackground)
        // Set again on every bind so the listener captures the item now at this position, not the
        // one a recycled holder last showed.
        holder.mBtnTestBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val service = RetrofitManger.INSTANCE.obtainRetrofitService()
                // The second argument is passed as null, and the user id and token are read from
                // the default SPUtils store at click time.
                service.exercisesList(item.id, null
                        , SPUtils.getInstance().getInt("U_ID")
                        , SPUtils.getInstance().getString("TOKEN"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<ExerciseListBean>((mContext as FragmentActivity?)!!) {
                            // The Intent is built before the emptiness check, so it is simply
                            // discarded when there are no exercises.
                            override fun onNext(t: ExerciseListBean) {
                                val intent = Intent(mContext, RichActivity::class.java)
                                intent.putExtra("rich", t)
                                intent.putExtra("e_id", item.id)
                                intent.putExtra("step", item.step)
                                val data = t.data
                                // An empty list shows a toast instead of opening the exercise
                                // screen.
                                if (data.list.size<=0){
                                    ToastUtils.showShort("没有习题")
                                }else{
                                    mContext?.startActivity(intent)
                                }

                            }
                        })


            }

        })
    }

    override fun getItemCount(): Int {
        return mValues.size
    }
    /**
     * Inner, so each holder keeps a reference to the adapter; the four views are looked up once
     * per holder rather than on every bind.
     */
    inner  class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mNameView: TextView
        val mContentView: TextView
        val mBtnTestBuy: TextView
        val mBackground: ImageView

        init {
            mNameView = mView.findViewById(R.id.tv_test_name)
            mContentView = mView.findViewById(R.id.tv_test_content)
            mBtnTestBuy = mView.findViewById(R.id.btn_exercise_buy)
            mBackground = mView.findViewById(R.id.img_test_bg)
        }

    }


}
