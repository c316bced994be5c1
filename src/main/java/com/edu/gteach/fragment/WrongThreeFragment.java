/*
 * Shows ZhangwoBean entries from the fragment arguments in a ListView. onCreateView inflates the
 * layout and pulls the list under "zhangwo", and initView then attaches it through a
 * ZhangwoListAdapter.
 */
package com.edu.gteach.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.edu.gteach.R;
import com.edu.gteach.adapter.ZhangwoListAdapter;
import com.edu.gteach.base.baseFragment;
import com.edu.gteach.entity.WrongBean;

import java.util.ArrayList;

public class WrongThreeFragment extends baseFragment {
    private ArrayList<WrongBean.DataBean.ZhangwoBean> arrayList;
    private ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wrong_three, container, false);
        // Requires the fragment to have arguments set; without them getArguments returns null and
        // this line throws, while an absent key just yields null.
        arrayList = getArguments().getParcelableArrayList("zhangwo");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mList = view.findViewById(R.id.list);
        //if数据为空
        if (arrayList == null) {
            // An empty list stands in for missing data, so the list view shows no rows rather than
            // crashing.
            arrayList = new ArrayList<>();
        }
        ZhangwoListAdapter zhangwoListAdapter = new ZhangwoListAdapter(getActivity(), arrayList);
        mList.setAdapter(zhangwoListAdapter);
    }
}
