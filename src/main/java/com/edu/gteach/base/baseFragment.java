package com.edu.gteach.base;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;

/**
 * Base of the app's fragments; reads the logged-in user's stored id and token.
 */
public class baseFragment extends Fragment {

    /** The user id stored at login under "U_ID", 0 when nobody is logged in. */
    public int getUserId() {
        return SPUtils.getInstance().getInt("U_ID", 0);
    }

    /** The token stored under "TOKEN", "" when none is stored. */
    public String getTokenKey() {
        return SPUtils.getInstance().getString("TOKEN", "");
    }
}
