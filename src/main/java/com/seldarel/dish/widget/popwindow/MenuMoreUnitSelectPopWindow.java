/*
 * Shows a centered dialog that lists a dish's specifications as single-select tags and reports the
 * chosen position through OnFoodSpecAffirmClick. The constructor inflates the layout and wires the
 * buttons in handleLogic. It then shows an inner CustomPopWindow at once over the activity's decor
 * view, so the context must be an AppCompatActivity. setSpecMenuUnits is called afterwards to fill
 * in the tags. The confirming button, which the stored preference flag can swap with the cancel
 * button, closes the dialog and passes on the selected positions. The other button and the close
 * icon only close the dialog, with no callback.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

/**
 * 多规格规格选择
 */
public class MenuMoreUnitSelectPopWindow extends CustomPopWindow {

    private OnFoodSpecAffirmClick onFoodSpecAffirmClick;
    private ImageView imgTableCleanAffirmClose;
    private TextView tvTableCleanAffirmEnter;
    private TextView tvTableCleanAffirmCancel;
    private TagFlowLayout tflMenuUnits;
    private TagAdapter<MenuSpec> unitsAdapter = null;
    /**
     * The backing list shared with unitsAdapter. It is refilled in place, so the adapter sees new
     * specs without being recreated.
     */
    private ArrayList<MenuSpec> menuSpecs = new ArrayList<>();
    private boolean isEnterCancelChange = false;

    private CustomPopWindow popWindow;

    public MenuMoreUnitSelectPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_more_unit_select, null);
        handleLogic(contentView);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(width, height)//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnFoodSpecAffirmClick(OnFoodSpecAffirmClick onFoodSpecAffirmClick) {
        this.onFoodSpecAffirmClick = onFoodSpecAffirmClick;
    }

    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // With the flag off this button confirms; with it on, the button only closes the
                // dialog. The callback also needs both the listener and the tag layout to exist.
                if (id == R.id.tvTableCleanAffirmEnter) {
                    dismiss();
                    if (!isEnterCancelChange) {
                        // 确认
                        if (onFoodSpecAffirmClick != null && tflMenuUnits != null) {
                            // Passes positions in menuSpecs, not MenuSpec objects. Since only one
                            // tag may be selected, the set holds at most one index, for example
                            // {0} for the first spec.
                            onFoodSpecAffirmClick.menuSpecAffirmClick(tflMenuUnits.getSelectedList());
                        }
                    }

                } else if (id == R.id.tvTableCleanAffirmCancel) {
                    // With the flag on, the cancel-id button is the one that confirms and reports
                    // the selection.
                    dismiss();
                    if (isEnterCancelChange) {
                        // 确认
                        if (onFoodSpecAffirmClick != null && tflMenuUnits != null) {
                            onFoodSpecAffirmClick.menuSpecAffirmClick(tflMenuUnits.getSelectedList());
                        }
                    }

                } else if (id == R.id.imgTableCleanAffirmClose) {
                    // The close icon only closes the dialog and never reports a selection.
                    dismiss();

                }
            }
        };
        imgTableCleanAffirmClose = contentView.findViewById(R.id.imgTableCleanAffirmClose);
        tvTableCleanAffirmEnter = contentView.findViewById(R.id.tvTableCleanAffirmEnter);
        tvTableCleanAffirmCancel = contentView.findViewById(R.id.tvTableCleanAffirmCancel);
        tflMenuUnits = contentView.findViewById(R.id.tflMenuUnits);

        imgTableCleanAffirmClose.setOnClickListener(onClickListener);
        tvTableCleanAffirmEnter.setOnClickListener(onClickListener);
        tvTableCleanAffirmCancel.setOnClickListener(onClickListener);

        if (isEnterCancelChange) {
            TextViewUtil.setCancelTextView(tvTableCleanAffirmEnter);
            TextViewUtil.setEnterTextView(tvTableCleanAffirmCancel);
        }

    }

    /**
     * 设置规格信息
     */
    public void setSpecMenuUnits(ArrayList<MenuSpec> menuSpecs) {
        if (tflMenuUnits != null) {
            // A null or empty list keeps the previously shown specs instead of clearing them.
            if (!EmptyUtils.isEmpty(menuSpecs)) {
                this.menuSpecs.clear();
                this.menuSpecs.addAll(menuSpecs);
            }
            tflMenuUnits.setMaxSelectCount(1);
            if (unitsAdapter == null) {
                // The adapter is created only on the first call, and each tag is a TextView
                // showing the spec's unit.
                unitsAdapter = new TagAdapter<MenuSpec>(this.menuSpecs) {
                    @Override
                    public View getView(FlowLayout parent, int position, MenuSpec ms) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuUnits.getContext()).inflate(R.layout.list_item_menu_more_unit,
                                tflMenuUnits, false);
                        tv.setText(ms.unit);
                        return tv;
                    }
                };
            }
            // The adapter is set again on every call, because it is never notified when menuSpecs
            // is refilled.
            tflMenuUnits.setAdapter(unitsAdapter);

            // Preselects the first spec, so confirming without touching the tags reports position
            // 0.
            unitsAdapter.setSelectedList(0);
        }
    }

    /**
     * 显示
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        // Closes the base window and then the inner one. After that, show does nothing and no
        // further selection can be confirmed.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 多规格选择确定回调
     */
    public interface OnFoodSpecAffirmClick {

        /**
         * 确认
         *
         * @param set 当前选中
         */
        void menuSpecAffirmClick(Set<Integer> set);
    }
}
