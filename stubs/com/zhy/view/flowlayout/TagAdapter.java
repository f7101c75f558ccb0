// Replacement for the zhy FlowLayout library's TagAdapter (not served here): the tags' data, their views and the preselected positions.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    final Set<Integer> mCheckedPosList = new HashSet<>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 设置选中的位置并刷新显示(不回调OnSelectListener)
     */
    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        Set<Integer> copy = set == null ? new HashSet<>() : new HashSet<>(set);
        mCheckedPosList.clear();
        mCheckedPosList.addAll(copy);
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }
}
