package com.seldarel.dish.takeout.base;

import android.support.v4.app.Fragment;

/**
 * 外卖模块 Fragment 基类
 */
public class BaseFragment extends Fragment {
}
