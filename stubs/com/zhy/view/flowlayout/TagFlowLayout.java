// Replacement for the zhy FlowLayout library's TagFlowLayout (not served here): tags from a TagAdapter, single or limited multiple selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    /**
     * The library's max_select XML attribute is not read here; only setMaxSelectCount changes this
     * limit.
     */
    private int mSelectedMax = -1;// -1为不限制数量
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.mLayout = this;
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        return mTagAdapter == null ? new HashSet<>() : new HashSet<>(mTagAdapter.mCheckedPosList);
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            tagViewContainer.setLayoutParams(tagView.getLayoutParams() != null
                    ? generateLayoutParams(tagView.getLayoutParams()) : generateDefaultLayoutParams());
            tagViewContainer.addView(tagView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagViewContainer.setChecked(mTagAdapter.mCheckedPosList.contains(i));
            final int position = i;
            // The tag click listener receives the wrapping TagView container, whereas the library
            // hands over the adapter's own tag view.
            tagViewContainer.setOnClickListener(v -> {
                doSelect(position);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(tagViewContainer);
        }
    }

    /**
     * 点击切换选中:已选中则取消;单选时改选当前;达到最大数量时不再选中
     */
    private void doSelect(int position) {
        Set<Integer> selected = mTagAdapter.mCheckedPosList;
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (mSelectedMax == 1) {
            selected.clear();
            selected.add(position);
        } else if (mSelectedMax > 0 && selected.size() >= mSelectedMax) {
            return;
        } else {
            selected.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(selected.contains(i));
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}
