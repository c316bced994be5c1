/*
 * Shows three swipeable tabbed pages, each backed by a fragment that receives one list from the
 * WrongBean.DataBean passed in the launching Intent. onCreate reads that extra before inflating
 * the layout, then initView wires the tabs to the pager, builds each fragment with its own
 * argument Bundle and installs the adapter. The back button closes the screen.
 */
package com.edu.gteach.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.edu.gteach.R;
import com.edu.gteach.adapter.WrongVpAdapter;
import com.edu.gteach.base.BaseActivity;
import com.edu.gteach.entity.WrongBean;
import com.edu.gteach.fragment.WrongOneFragment;
import com.edu.gteach.fragment.WrongThreeFragment;
import com.edu.gteach.fragment.WrongTwoFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WrongActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageButton mBtnBack;
    private TabLayout mTabLayout2;
    private ViewPager mVp;
    private WrongBean.DataBean wrongword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put a WrongBean.DataBean under "wrongword"; initView dereferences it
        // without checking, so this read must come before initView.
        wrongword = (WrongBean.DataBean) getIntent().getParcelableExtra("wrongword");
        setContentView(R.layout.activity_wrong);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("错题");
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTabLayout2 = (TabLayout) findViewById(R.id.tabLayout2);
        mVp = (ViewPager) findViewById(R.id.vp);
        // Linked before any adapter exists; the TabLayout picks up the adapter set at the end of
        // initView and builds its tabs from it.
        mTabLayout2.setupWithViewPager(mVp);
        WrongOneFragment wrongOneFragment = new WrongOneFragment();
        Bundle bundle1 = new Bundle();
        // Each fragment gets a separate Bundle whose key matches the name of the list it carries.
        bundle1.putParcelableArrayList("mosheng",wrongword.getMosheng());
        wrongOneFragment.setArguments(bundle1);
        WrongTwoFragment wrongTwoFragment = new WrongTwoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelableArrayList("mohu",wrongword.getMohu());
        wrongTwoFragment.setArguments(bundle2);
        WrongThreeFragment wrongThreeFragment = new WrongThreeFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putParcelableArrayList("zhangwo",wrongword.getZhangwo());
        wrongThreeFragment.setArguments(bundle3);
        // List order fixes page and tab order: index 0 is mosheng, 1 is mohu, 2 is zhangwo.
        List<Fragment> frag = new ArrayList<>();
        frag.add(wrongOneFragment);
        frag.add(wrongTwoFragment);
        frag.add(wrongThreeFragment);
        WrongVpAdapter wrongVpAdapter = new WrongVpAdapter(getSupportFragmentManager(),frag);
        mVp.setAdapter(wrongVpAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this activity as its click listener.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:
        }
    }
}
