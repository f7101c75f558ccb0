/*
 * Shows one row per QueueTakeData entry with its times, queue number, table type, contact fields,
 * people count, operator, memo and a formatted wait duration. Data arrives through
 * setQueueTakeData, which turns null into an empty list, or through the append and refill methods,
 * each followed by notifyDataSetChanged. getView inflates a row once, caches its views in a
 * ViewHolder tag, then binds the current item; for items with queueStatus 1 it shows an operation
 * bar whose four buttons pass that item to the registered OnQueueInfoEventListener.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueTakeNumInfoListAdapter extends BaseAdapter {

    private List<QueueTakeData> queueTakeData = new ArrayList<>();

    public QueueTakeNumInfoListAdapter() {
    }

    /**
     * 取号操作监听
     */
    private OnQueueInfoEventListener queueInfoEventListener;

    /**
     * The field is read when a button is clicked, not when the row is bound, so a listener set
     * after rows are drawn still gets clicks, and while it is null the buttons do nothing.
     */
    public void setQueueInfoEventListener(OnQueueInfoEventListener queueInfoEventListener) {
        this.queueInfoEventListener = queueInfoEventListener;
    }

    /**
     * Turning null into an empty list keeps getCount, getItem and the add methods off a null list;
     * a non-null list is kept by reference, not copied.
     */
    public void setQueueTakeData(List<QueueTakeData> queueTakeData) {
        this.queueTakeData = queueTakeData == null ? new ArrayList<>() : queueTakeData;
        notifyDataSetChanged();
    }

    public void addQueueTakeData(List<QueueTakeData> queueTakeData) {
        this.queueTakeData.addAll(queueTakeData);
        notifyDataSetChanged();
    }

    /**
     * Refills the list held now rather than replacing the reference, so a list that came in
     * through setQueueTakeData is cleared on the caller's side too.
     */
    public void addNewQueueTakeData(List<QueueTakeData> queueTakeData) {
        this.queueTakeData.clear();
        this.queueTakeData.addAll(queueTakeData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queueTakeData == null ? 0 : queueTakeData.size();
    }

    @Override
    public QueueTakeData getItem(int position) {
        return queueTakeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // view keeps the incoming recycled row; in the recycled branch its tag supplies the
        // ViewHolder built when that row was first inflated.
        View view = convertView;
        Context context = parent.getContext();
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_queue_table_number_info, parent, false);
            mViewHolder.tvQueueInfoStartTime = convertView.findViewById(R.id.tvQueueInfoStartTime);
            mViewHolder.llQueueInfoFrontTable = convertView.findViewById(R.id.llQueueInfoFrontTable);
            mViewHolder.tvQueueInfoFrontTable = convertView.findViewById(R.id.tvQueueInfoFrontTable);
            mViewHolder.llQueueInfoNoNeedWait = convertView.findViewById(R.id.llQueueInfoNoNeedWait);
            mViewHolder.tvQueueInfoTableType = convertView.findViewById(R.id.tvQueueInfoTableType);
            mViewHolder.tvQueueInfoExpectTime = convertView.findViewById(R.id.tvQueueInfoExpectTime);
            mViewHolder.tvQueueInfoQueueNum = convertView.findViewById(R.id.tvQueueInfoQueueNum);

            mViewHolder.tvQueueInfoWaitTime = convertView.findViewById(R.id.tvQueueInfoWaitTime);
            mViewHolder.tvQueueInfoNickName = convertView.findViewById(R.id.tvQueueInfoNickName);
            mViewHolder.tvQueueInfoPhone = convertView.findViewById(R.id.tvQueueInfoPhone);
            mViewHolder.tvQueueInfoPeople = convertView.findViewById(R.id.tvQueueInfoPeople);
            mViewHolder.tvQueueInfoOpMan = convertView.findViewById(R.id.tvQueueInfoOpMan);
            mViewHolder.tvQueueInfoMemo = convertView.findViewById(R.id.tvQueueInfoMemo);

            mViewHolder.llQueueInfoOperation = convertView.findViewById(R.id.llQueueInfoOperation);
            mViewHolder.tvQueueInfoCallBillReprint = convertView.findViewById(R.id.tvQueueInfoCallBillReprint);
            mViewHolder.tvQueueInfoCallNum = convertView.findViewById(R.id.tvQueueInfoCallNum);
            mViewHolder.tvQueueInfoVerification = convertView.findViewById(R.id.tvQueueInfoVerification);
            mViewHolder.tvQueueInfoCancel = convertView.findViewById(R.id.tvQueueInfoCancel);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
            convertView = view;
        }

        // The item is held in a local so the click lambdas further down capture this row's entry;
        // getItem throws for a position outside the list.
        QueueTakeData queueTakeItem = getItem(position);
        // Each field is bound when EmptyUtils reports it non-empty and cleared otherwise.
        if (!EmptyUtils.isEmpty(queueTakeItem)) {

            if (!EmptyUtils.isEmpty(queueTakeItem.startTime)) {
                mViewHolder.tvQueueInfoStartTime.setText(StringUtil.getValueDefaultAcross(queueTakeItem.startTime));
            } else {
                mViewHolder.tvQueueInfoStartTime.setText("");
            }

            // frontTable chooses between two layouts: a nonzero count such as 3 shows the
            // front-table layout with that value and hides the no-wait layout, while 0 does the
            // reverse. There is no else branch, so an empty frontTable keeps both visibilities
            // from the previous binding.
            if (!EmptyUtils.isEmpty(queueTakeItem.frontTable)) {
                if (queueTakeItem.frontTable != 0) {
                    mViewHolder.llQueueInfoFrontTable.setVisibility(View.VISIBLE);
                    mViewHolder.llQueueInfoNoNeedWait.setVisibility(View.GONE);
                    mViewHolder.tvQueueInfoFrontTable.setText(StringUtil.getValueDefaultAcross(queueTakeItem.frontTable));
                } else {
                    mViewHolder.llQueueInfoFrontTable.setVisibility(View.GONE);
                    mViewHolder.llQueueInfoNoNeedWait.setVisibility(View.VISIBLE);
                }
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.expectTime)) {
                mViewHolder.tvQueueInfoExpectTime.setText(StringUtil.getValueDefaultAcross(queueTakeItem.expectTime));
            } else {
                mViewHolder.tvQueueInfoExpectTime.setText("");
            }

            // An empty waitTime leaves the wait text unchanged, since there is no else branch.
            if (!EmptyUtils.isEmpty(queueTakeItem.waitTime)) {
                String waitTimeStr = "";
                // waitTime is split as minutes with integer arithmetic, each part followed by its
                // unit suffix. For 1500: 1500 / 24 / 60 = 1, 1500 % 1440 / 60 = 1, 1500 % 60 = 0,
                // giving one day, one hour and zero minutes. For 75 the middle branch gives 1 hour
                // and 15 minutes, and for 45 only the minutes branch runs.
                if (queueTakeItem.waitTime >= 24 * 60) {
                    // 天
                    waitTimeStr = queueTakeItem.waitTime / 24 / 60 + "\u5929";

                    // 时
                    waitTimeStr = waitTimeStr + queueTakeItem.waitTime % (24 * 60) / 60 + "\u65f6";

                    // 分
                    waitTimeStr = waitTimeStr + queueTakeItem.waitTime % 60 + "\u5206\u949f";

                } else if (queueTakeItem.waitTime >= 60) {

                    // 时
                    waitTimeStr = queueTakeItem.waitTime % (24 * 60) / 60 + "\u65f6";

                    // 分
                    waitTimeStr = waitTimeStr + queueTakeItem.waitTime % 60 + "\u5206\u949f";
                } else {
                    waitTimeStr = queueTakeItem.waitTime + "\u5206\u949f";
                }
                // The built string is never empty here, since every branch appends a suffix.
                mViewHolder.tvQueueInfoWaitTime.setText(StringUtil.getValueDefaultAcross(waitTimeStr));
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.queueNum)) {
                mViewHolder.tvQueueInfoQueueNum.setText(StringUtil.getValueDefaultAcross(queueTakeItem.queueNum));
            } else {
                mViewHolder.tvQueueInfoQueueNum.setText("");
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.typeName)) {
                mViewHolder.tvQueueInfoTableType.setText(StringUtil.getValueDefaultAcross(queueTakeItem.typeName));
            } else {
                mViewHolder.tvQueueInfoTableType.setText("");
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.nickName)) {
                mViewHolder.tvQueueInfoNickName.setText(StringUtil.getValueDefaultAcross(queueTakeItem.nickName));
            } else {
                mViewHolder.tvQueueInfoNickName.setText("");
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.phone)) {
                mViewHolder.tvQueueInfoPhone.setText(StringUtil.getValueDefaultAcross(queueTakeItem.phone));
            } else {
                mViewHolder.tvQueueInfoPhone.setText("");
            }

            // peopleNum has no else branch, so an empty value keeps the previous text of a
            // recycled row.
            if (!EmptyUtils.isEmpty(queueTakeItem.peopleNum)) {
                mViewHolder.tvQueueInfoPeople.setText(StringUtil.getValueDefaultAcross(queueTakeItem.peopleNum));
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.opMan)) {
                mViewHolder.tvQueueInfoOpMan.setText(StringUtil.getValueDefaultAcross(queueTakeItem.opMan));
            } else {
                mViewHolder.tvQueueInfoOpMan.setText("");
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.memo)) {
                mViewHolder.tvQueueInfoMemo.setText(StringUtil.getValueDefaultAcross(queueTakeItem.memo));
            } else {
                mViewHolder.tvQueueInfoMemo.setText("");
            }

            if (!EmptyUtils.isEmpty(queueTakeItem.queueStatus)) {
                // Only queueStatus 1 shows the operation bar; any other non-empty status hides it,
                // and an empty status leaves its visibility as it was.
                if (queueTakeItem.queueStatus == 1) {
                    // The four click listeners below are set again on every binding, so a recycled
                    // row's buttons act on the item it now shows; each lambda captures
                    // queueTakeItem.
                    mViewHolder.llQueueInfoOperation.setVisibility(View.VISIBLE);

                    // 补单
                    mViewHolder.tvQueueInfoCallBillReprint.setOnClickListener(view1 -> {
                        if (queueInfoEventListener != null) {
                            queueInfoEventListener.queueInfoCallBillReprint(queueTakeItem);
                        }
                    });

                    // 叫号
                    mViewHolder.tvQueueInfoCallNum.setOnClickListener(view2 -> {
                        if (queueInfoEventListener != null) {
                            queueInfoEventListener.queueInfoCallNum(queueTakeItem);
                        }
                    });

                    // 核销
                    mViewHolder.tvQueueInfoVerification.setOnClickListener(view3 -> {
                        if (queueInfoEventListener != null) {
                            queueInfoEventListener.queueInfoVerification(queueTakeItem);
                        }
                    });

                    // 取消
                    mViewHolder.tvQueueInfoCancel.setOnClickListener(view3 -> {
                        if (queueInfoEventListener != null) {
                            queueInfoEventListener.queueInfoCancel(queueTakeItem);
                        }
                    });
                } else {
                    mViewHolder.llQueueInfoOperation.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Callbacks for the four operation buttons; each receives the QueueTakeData that was bound to
     * the row when its listener was set.
     */
    public interface OnQueueInfoEventListener {
        // 补单
        void queueInfoCallBillReprint(QueueTakeData queueTakeData);

        // 叫号
        void queueInfoCallNum(QueueTakeData queueTakeData);

        // 核销
        void queueInfoVerification(QueueTakeData queueTakeData);

        // 取消
        void queueInfoCancel(QueueTakeData queueTakeData);
    }

    /**
     * Caches every child view the row binds so findViewById runs only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        TextView tvQueueInfoStartTime;
        LinearLayout llQueueInfoFrontTable;
        TextView tvQueueInfoFrontTable;
        LinearLayout llQueueInfoNoNeedWait;
        TextView tvQueueInfoTableType;
        TextView tvQueueInfoExpectTime;
        TextView tvQueueInfoQueueNum;
        TextView tvQueueInfoWaitTime;
        TextView tvQueueInfoNickName;
        TextView tvQueueInfoPhone;
        TextView tvQueueInfoPeople;
        TextView tvQueueInfoOpMan;
        TextView tvQueueInfoMemo;
        LinearLayout llQueueInfoOperation;
        TextView tvQueueInfoCallBillReprint;
        TextView tvQueueInfoCallNum;
        TextView tvQueueInfoVerification;
        TextView tvQueueInfoCancel;
    }
}
