/*
 * Backs a list of order menu rows where the user picks which dishes to refund and how many. Three
 * position-keyed stores drive every row: refundCheck marks ticked rows, maxQuantities gives each
 * row's refundable ceiling as text, and changeQuantities holds the chosen quantity as text, with
 * "0" meaning nothing chosen. getView rebinds each recycled row's listener objects to the new
 * position before setting any text, so the text watcher records edits under the right key.
 * Checkbox clicks do not change refundCheck; they report the wanted state to
 * OnRefundDetailClickListener, and the stored tick changes only through setRefundCheck or
 * setRefundAll.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuRefundListAdapter extends BaseAdapter {
    /**
     * Rows shown, in order; a row's index is also its key in refundCheck and the two quantity
     * maps.
     */
    private List<MenuData> items = new ArrayList<>();

    private OnRefundDetailClickListener refundDetailClickListener;
    /**
     * Refundable ceiling per row, keyed by the position written as a string ("0", "1", ...); a
     * missing or empty entry is read as 0, which makes every add click do nothing.
     */
    private HashMap<String, String> maxQuantities = new HashMap<>();
    /**
     * Chosen refund quantity per row, keyed like maxQuantities; "0" means none chosen, and getView
     * then shows the item's own quantity instead.
     */
    private HashMap<String, String> changeQuantities = new HashMap<>();
    /**
     * Positions whose checkbox is ticked; absent positions read as unticked.
     */
    private SparseBooleanArray refundCheck = new SparseBooleanArray();
    /**
     * Position of the row whose quantity field was last touched, or -1; getView gives focus only
     * to that row's field and clears it elsewhere, so a rebind after notifyDataSetChanged keeps
     * focus on the row being edited.
     */
    private int mTouchItemPosition = -1;

    public void setRefundDetailClickListener(OnRefundDetailClickListener listener) {
        this.refundDetailClickListener = listener;
    }

    public void setItems(List<MenuData> items) {
        // Keeps the caller's list itself, so later addItems, removeItem and addNewItems calls
        // change that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<MenuData> menuData) {
        items.addAll(menuData);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to menuData; later rows move down one position, while
     * refundCheck and the quantity maps are not re-keyed here.
     */
    public void removeItem(MenuData menuData) {
        if (items.contains(menuData)) {
            items.remove(menuData);
            notifyDataSetChanged();
        }
    }

    public void addItem(MenuData menuData) {
        items.add(menuData);
        notifyDataSetChanged();
    }

    public void addNewItems(List<MenuData> menuData) {
        // Empties the current list in place rather than replacing it, so a list passed earlier to
        // setItems is cleared as well.
        items.clear();
        items.addAll(menuData);
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so changes made by the caller and by the adapter are seen by both.
     */
    public HashMap<String, String> getChangeQuantities() {
        return changeQuantities;
    }

    /**
     * Unticks every row without redrawing; the change shows at the next notifyDataSetChanged.
     */
    public void setRefundCheckInit() {
        if (refundCheck != null) {
            refundCheck.clear();
        }
    }

    public void setMaxQuantities(HashMap<String, String> maxQuantities) {
        // Stores the caller's map itself, then marks every row in it as having nothing chosen.
        this.maxQuantities = maxQuantities;
        changeQuantitiesInit(maxQuantities);
    }

    /**
     * Sets "0" for each key of maxQuantities; keys already in changeQuantities that are absent
     * from maxQuantities keep their values.
     */
    private void changeQuantitiesInit(HashMap<String, String> maxQuantities) {
        for (Map.Entry<String, String> entry : maxQuantities.entrySet()) {
            if (entry != null) {
                changeQuantities.put(entry.getKey(), "0");
            }
        }
    }

    /**
     * Ticking all marks positions 0 to size-1 and makes each chosen quantity equal its ceiling;
     * unticking clears all ticks and resets chosen quantities to "0". Example: three items with
     * ceilings {"0":"2","1":"1"} give ticks at 0, 1 and 2 and changeQuantities {"0":"2","1":"1"}.
     */
    public void setRefundAll(boolean isCheck) {
        if (isCheck) {
            for (int i = 0; i < items.size(); i++) {
                refundCheck.put(i, true);
            }
            changeQuantities.clear();
            changeQuantities.putAll(maxQuantities);
        } else {
            refundCheck.clear();
            changeQuantitiesInit(maxQuantities);
        }
        notifyDataSetChanged();
    }

    /**
     * Ticks or unticks every row whose menuId matches case-insensitively, so an item that appears
     * in several rows changes in all of them; null rows are skipped.
     */
    public void setRefundCheck(boolean refundCheck, String menuId) {
        for (int i = 0; i < items.size(); i++) {
            MenuData menuData = items.get(i);
            if (menuData != null && menuData.menuId.equalsIgnoreCase(menuId)) {
                if (refundCheck) {
                    this.refundCheck.put(i, true);
                } else {
                    this.refundCheck.delete(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unticking deletes the entry rather than storing false, so the size of getRefundCheck counts
     * only ticked rows.
     */
    public void setRefundCheck(boolean refundCheck, int position) {
        if (refundCheck) {
            this.refundCheck.put(position, refundCheck);
        } else {
            this.refundCheck.delete(position);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getRefundCheck() {
        return refundCheck;
    }

    @Override
    public int getCount() {
        // A null list, possible through setItems(null), reads as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public MenuData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled; the holder's listener objects are created once
        // per inflated row and moved to the new position on each call.
        boolean createView = convertView == null;
        Context context = parent.getContext();
        ViewHolder viewHolder;

        if (createView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_menu_refund_item_info, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.refundMenuInfo = convertView.findViewById(R.id.llMenuRefundInfo);
            viewHolder.refundMenuCheck = convertView.findViewById(R.id.cbMenuRefund);
            viewHolder.refundMenuName = convertView.findViewById(R.id.tvRefundMenuName);
            viewHolder.refundMenuPrice = convertView.findViewById(R.id.tvRefundMenuPrice);
            viewHolder.refundMenuQuantityDecimal = convertView.findViewById(R.id.tvMenuRefundQuantity);
            viewHolder.refundMenuQuantityEdit = convertView.findViewById(R.id.llMenuRefundQuantityEdit);
            viewHolder.refundMenuQuantityReduce = convertView.findViewById(R.id.llMenuRefundQuantityReduce);
            viewHolder.tvRefundMenuQuantityReduce = convertView.findViewById(R.id.tvMenuRefundQuantityReduce);
            viewHolder.refundMenuEditQuantity = convertView.findViewById(R.id.tvMenuRefundEditQuantity);
            viewHolder.refundMenuQuantityAdd = convertView.findViewById(R.id.llMenuRefundQuantityAdd);
            viewHolder.tvRefundMenuQuantityAdd = convertView.findViewById(R.id.tvMenuRefundQuantityAdd);
            viewHolder.myAddOnClickListener = new MyAddOnClickListener();
            viewHolder.refundMenuQuantityAdd.setOnClickListener(viewHolder.myAddOnClickListener);
            viewHolder.refundMenuTotalFee = convertView.findViewById(R.id.tvMenuRefundSubtotal);
            viewHolder.myCheckOnClickListener = new MyCheckOnClickListener();
            viewHolder.refundMenuCheck.setOnClickListener(viewHolder.myCheckOnClickListener);
            viewHolder.myReduceOnClickListener = new MyReduceOnClickListener();
            viewHolder.refundMenuQuantityReduce.setOnClickListener(viewHolder.myReduceOnClickListener);
            viewHolder.mTextWatcher = new MyTextChangeWatch();
            viewHolder.refundMenuEditQuantity.addTextChangedListener(viewHolder.mTextWatcher);
            // The listeners must be rebound before any setText below, because setText fires the
            // text watcher, which writes changeQuantities under whatever position it currently
            // holds.
            viewHolder.upDataPosition(position,
                    viewHolder.refundMenuEditQuantity,
                    viewHolder.refundMenuPrice,
                    viewHolder.refundMenuTotalFee,
                    viewHolder.tvRefundMenuQuantityAdd,
                    viewHolder.tvRefundMenuQuantityReduce);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.upDataPosition(position,
                    viewHolder.refundMenuEditQuantity,
                    viewHolder.refundMenuPrice,
                    viewHolder.refundMenuTotalFee,
                    viewHolder.tvRefundMenuQuantityAdd,
                    viewHolder.tvRefundMenuQuantityReduce);
        }

        //只测量一次
        if (parent instanceof ListViewForScrollView && ((ListViewForScrollView) parent).isMeasure()) {
            // Returns with the listeners rebound but no data bound, so the row keeps the content
            // of its previous use.
            return convertView;
        }

        MenuData menuData = getItem(position);
        // The checkbox is hidden only when msid, smid and mnty are all non-empty, msid and smid
        // are not "-1", and mnty is "3"; every other combination keeps it visible.
        boolean hideCheck = !EmptyUtils.isEmpty(menuData.msid) &&
                !EmptyUtils.isEmpty(menuData.smid) &&
                !EmptyUtils.isEmpty(menuData.mnty) &&
                !menuData.msid.equalsIgnoreCase("-1") &&
                !menuData.smid.equalsIgnoreCase("-1") &&
                menuData.mnty.equalsIgnoreCase("3");

        if (hideCheck) {
            viewHolder.refundMenuCheck.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.refundMenuCheck.setVisibility(View.VISIBLE);
        }

        // The tick comes from refundCheck, not from the view, so a recycled checkbox never carries
        // over another row's tick.
        boolean check = refundCheck.get(position, false);
        viewHolder.refundMenuCheck.setChecked(check);

        boolean isIntegerQuantity = RegexUtils.isMatch("^[1-9]\\d*|0$", menuData.quantity);//判断是否是整数

        // A row is editable only when its checkbox is visible, ticked and its quantity is whole;
        // otherwise the plain text shows the item's full quantity.
        if (hideCheck || !check || !isIntegerQuantity) {//不可退款
            viewHolder.refundMenuQuantityDecimal.setVisibility(View.VISIBLE);
            viewHolder.refundMenuQuantityEdit.setVisibility(View.GONE);
            viewHolder.refundMenuQuantityDecimal.setText(menuData.quantity);
        } else {
            viewHolder.refundMenuQuantityDecimal.setVisibility(View.GONE);
            viewHolder.refundMenuQuantityEdit.setVisibility(View.VISIBLE);
            // Example: after setRefundAll(false) the entry is "0", so a row with quantity "3"
            // shows "3"; after the user typed "2" the entry is "2" and that is shown. This setText
            // also runs the watcher, which writes the shown value back into changeQuantities.
            String quantity = changeQuantities.get(position + "");
            if (EmptyUtils.isEmpty(quantity) || Double.parseDouble(quantity) == 0) {
                quantity = menuData.quantity;
            }
            viewHolder.refundMenuEditQuantity.setText(quantity);
            //滑动列表时需要在scrollview滚动到底部可见的条目焦点不能先被错误设置为第一个获得焦点的条目
            viewHolder.refundMenuEditQuantity.setTag(position);
            viewHolder.refundMenuEditQuantity.setOnTouchListener((v, event) -> {
                mTouchItemPosition = (Integer) v.getTag();
                return false;
            });
        }

        viewHolder.refundMenuName.setText(menuData.menuName);
        // Shown as the raw string; the click and text handlers later parse this text back with
        // Double.parseDouble after removing "元", so it has to hold a plain number.
        viewHolder.refundMenuPrice.setText(String.valueOf(menuData.price));
        viewHolder.refundMenuTotalFee.setText(String.valueOf(menuData.amount));
        if (mTouchItemPosition == position) {
            viewHolder.refundMenuEditQuantity.requestFocus();
        } else {
            viewHolder.refundMenuEditQuantity.clearFocus();
        }
        return convertView;
    }

    /**
     * Returns price times refund quantity, passed to StringUtil.doubleFormat with 2 decimals, or
     * "0" when the item, its price or its quantity is empty. The quantity comes from the editable
     * field when that field is the one showing, else from the item; e.g. price "12.5" with field
     * "2" formats 25.0.
     */
    private String getMenuAmount(ViewHolder holder, MenuData menuData) {
        String refundFee = "0";
        if (EmptyUtils.isEmpty(menuData) ||
                EmptyUtils.isEmpty(menuData.price) ||
                EmptyUtils.isEmpty(menuData.quantity)) {
            return refundFee;
        }
        double menuPrice = Double.parseDouble(menuData.price);

        double refundQuantity;
        if (holder.refundMenuQuantityDecimal.getVisibility() == View.GONE && holder.refundMenuQuantityEdit.getVisibility() == View.VISIBLE) {
            refundQuantity = Double.parseDouble(holder.refundMenuEditQuantity.getText().toString().trim());
        } else {
            refundQuantity = Double.parseDouble(menuData.quantity);
        }
        refundFee = StringUtil.doubleFormat((menuPrice * refundQuantity), 2);//退款单金额
        return refundFee;
    }

    /**
     * Per-row view references plus the four listener objects bound to them; stored as the row
     * view's tag and reused whenever the row is recycled.
     */
    public class ViewHolder {
        LinearLayout refundMenuInfo;
        CheckBox refundMenuCheck;
        TextView refundMenuName;
        TextView refundMenuPrice;
        TextView refundMenuQuantityDecimal;
        LinearLayout refundMenuQuantityEdit;
        TextView refundMenuEditQuantity;
        LinearLayout refundMenuQuantityReduce;
        TextView tvRefundMenuQuantityReduce;
        LinearLayout refundMenuQuantityAdd;
        TextView tvRefundMenuQuantityAdd;
        TextView refundMenuTotalFee;
        MyTextChangeWatch mTextWatcher;
        MyCheckOnClickListener myCheckOnClickListener;
        MyAddOnClickListener myAddOnClickListener;
        MyReduceOnClickListener myReduceOnClickListener;

        /**
         * Moves all four listeners to the given position and views; the watcher gets no quantity
         * view because it reads the edited text from the Editable it receives.
         */
        public void upDataPosition(int position, TextView quantityText, TextView
                priceText, TextView amountText, TextView quantityAdd, TextView quantityReduce) {
            mTextWatcher.upDataPosition(position, priceText, amountText, quantityAdd, quantityReduce);
            myReduceOnClickListener.upDataPosition(position, quantityText, priceText, amountText);
            myAddOnClickListener.upDataPosition(position, quantityText, priceText, amountText);
            myCheckOnClickListener.upDataPosition(position, quantityText, priceText, amountText);
        }
    }

    /**
     * Keeps changeQuantities, the subtotal and the add and reduce button colours in line with the
     * quantity field after every change, whether typed or set by code.
     */
    class MyTextChangeWatch implements TextWatcher {

        private int position;
        private TextView priceText;
        private TextView amountText;
        private TextView quantityAdd;
        private TextView quantityReduce;


        public void upDataPosition(int position, TextView priceText, TextView amountText, TextView quantityAdd, TextView quantityReduce) {
            this.position = position;
            this.priceText = priceText;
            this.amountText = amountText;
            this.quantityAdd = quantityAdd;
            this.quantityReduce = quantityReduce;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the raw text first, even when empty or above the ceiling, so changeQuantities
            // mirrors exactly what the field shows.
            changeQuantities.put(position + "", s.toString());
            double quantity = 0;
            if (!s.toString().isEmpty()) {
                quantity = Double.parseDouble(s.toString());
            }
            double maxQuantity = Double.parseDouble(
                    EmptyUtils.isEmpty(maxQuantities.get(position + "")) ? "0" : maxQuantities.get(position + ""));

            // Above the ceiling the subtotal keeps its previous value. Example: ceiling "3" and
            // price "10": typing "2" formats 20.0 into the subtotal, while typing "5" leaves it
            // unchanged.
            if (quantity <= maxQuantity) {
                if (priceText != null && amountText != null) {
                    String priceStr = priceText.getText().toString().trim().replace("元", "");
                    amountText.setText(String.valueOf(StringUtil.doubleFormat(Double.parseDouble(priceStr) * quantity, 2)));
                }
            }

            if (quantityReduce != null) {
                // Reduce turns grey at 1 or below, matching the reduce handler, which never goes
                // under 1; add turns grey once the ceiling is reached. Example: ceiling 3 and
                // quantity 3 give a grey add and a yellow reduce.
                if (quantity <= 1) {
                    quantityReduce.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    quantityReduce.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }
            if (quantityAdd != null) {
                if (quantity < maxQuantity) {
                    quantityAdd.setBackgroundResource(R.drawable.shape_oval_yellow);
                } else {
                    quantityAdd.setBackgroundResource(R.drawable.shape_oval_gery);
                }
            }
            // Reports every change, including those caused by setText in getView and in the click
            // handlers.
            if (refundDetailClickListener != null) {
                refundDetailClickListener.onChangedTextListener(position, s.toString());
            }
        }
    }

    /**
     * Handles a checkbox click by filling the field and subtotal from the row's ceiling and
     * reporting the toggled state; refundCheck itself is left unchanged here.
     */
    class MyCheckOnClickListener implements View.OnClickListener {

        private int position;
        private TextView quantityText;
        private TextView priceText;
        private TextView amountText;

        public void upDataPosition(int position, TextView quantityText, TextView priceText, TextView amountText) {
            this.position = position;
            this.quantityText = quantityText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View v) {
            // Reads the stored state from before the click; the handler reports its opposite.
            boolean ifRefund = refundCheck.get(position, false);//默认未选中
            String maxQuantity = maxQuantities.get(position + "");
            if (EmptyUtils.isEmpty(maxQuantity)) {
                maxQuantity = "0";
            }
            if (priceText != null && amountText != null) {
                double max = Double.parseDouble(maxQuantity);
                double price = Double.parseDouble(priceText.getText().toString().trim().replace("元", ""));
                amountText.setText(String.valueOf(StringUtil.doubleFormat(price * max, 2)));
            }
            // This setText runs the watcher, which stores maxQuantity in changeQuantities; the
            // lines below then overwrite it with "0" when unticking. Example: ceiling "4" on a
            // ticked row: the watcher stores "4", then "0" is stored and onItemRefundCheck(false,
            // position) is sent.
            quantityText.setText(maxQuantity);
            quantityText.setTag(position);
            quantityText.setOnTouchListener((v1, event) -> {
                mTouchItemPosition = (Integer) v1.getTag();
                return false;
            });

            if (ifRefund) {
                // With no listener set, changeQuantities keeps the value the watcher wrote.
                if (refundDetailClickListener != null) {
                    changeQuantities.put(position + "", "0");
                    refundDetailClickListener.onItemRefundCheck(false, position);
                }
            } else {
                if (refundDetailClickListener != null) {
                    changeQuantities.put(position + "", maxQuantity);
                    refundDetailClickListener.onItemRefundCheck(true, position);
                }
            }
        }
    }

    /**
     * Adds one to the field's whole quantity, never past the row's ceiling.
     */
    class MyAddOnClickListener implements View.OnClickListener {
        private int position;
        private TextView quantityText;
        private TextView priceText;
        private TextView amountText;

        public void upDataPosition(int position, TextView quantityText, TextView priceText, TextView amountText) {
            this.position = position;
            this.quantityText = quantityText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View view) {
            // The field holds an integer, or is empty and counts as 0; it is only editable for
            // whole quantities.
            String text = quantityText.getText().toString();
            int num = text.isEmpty() ? 0 : Integer.parseInt(text);
            num = num + 1;
            String maxQuantity = maxQuantities.get(position + "");
            double max = Double.parseDouble(EmptyUtils.isEmpty(maxQuantity) ? "0" : maxQuantity);

            // Example: text "2" with ceiling "3" gives 3, which is shown; a further click gives 4,
            // which exceeds 3, so nothing changes. setText then runs the watcher, which stores and
            // reports the new value.
            if (num <= max) {
                String numStr = String.valueOf(num);
                if (priceText != null && amountText != null) {
                    double price = Double.parseDouble(priceText.getText().toString().trim().replace("元", ""));
                    amountText.setText(String.valueOf(StringUtil.doubleFormat(price * num, 2)));
                }
                quantityText.setText(numStr);
                quantityText.setTag(position);
                // Re-arms the touch listener so a later touch on the field records this row for
                // focus.
                quantityText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        mTouchItemPosition = (int) view.getTag();
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Subtracts one from the field's whole quantity, never going below 1.
     */
    class MyReduceOnClickListener implements View.OnClickListener {
        private int position;
        private TextView quantityText;
        private TextView priceText;
        private TextView amountText;

        public void upDataPosition(int position, TextView quantityText, TextView priceText, TextView amountText) {
            this.position = position;
            this.quantityText = quantityText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View view) {
            String text = quantityText.getText().toString();
            int num = text.isEmpty() ? 0 : Integer.parseInt(text);
            num = num - 1;
            // Example: "2" becomes "1"; "1" gives 0, which is ignored, so the field stays "1".
            if (num > 0) {
                String numStr = String.valueOf(num);
                if (priceText != null && amountText != null) {
                    double price = Double.parseDouble(priceText.getText().toString().trim().replace("元", ""));
                    amountText.setText(String.valueOf(StringUtil.doubleFormat(price * num, 2)));
                }
                quantityText.setText(numStr);
                quantityText.setTag(position);
                quantityText.setOnTouchListener((v, event) -> {
                    mTouchItemPosition = (Integer) v.getTag();
                    return false;
                });
            }
        }
    }

    /**
     * onItemRefundCheck receives the state the user asked for, not the current one;
     * onChangedTextListener receives the raw field text on every change, which may be empty.
     */
    public interface OnRefundDetailClickListener {
        void onItemRefundCheck(boolean refundCheck, int position);

        void onChangedTextListener(int position, String s);
    }

}
