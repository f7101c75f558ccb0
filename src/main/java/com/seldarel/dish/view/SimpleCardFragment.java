/*
 * Shows only a centred title: getInstance stores the title in the arguments bundle, and
 * onCreateView builds a plain TextView from it.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 营业报表中暂无内容的标签页，只显示标题
 */
public class SimpleCardFragment extends Fragment {
    private static final String TITLE = "title";

    public static SimpleCardFragment getInstance(String title) {
        SimpleCardFragment fragment = new SimpleCardFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        // The title is read from the arguments, so it survives when the framework recreates the
        // fragment. With no arguments the text is blank.
        tvTitle.setText(getArguments() == null ? "" : getArguments().getString(TITLE));
        return tvTitle;
    }
}
