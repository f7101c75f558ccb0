/*
 * Runs a screen where an operator enters a work number, a dish code and a price, collects plate
 * codes from a PDA scanner, and submits them for verification. Dish codes autocomplete from a
 * local database query shown in a popup under the code field. read() toggles a scan session: it
 * starts the scan service and passes each new code through checkAdd to the handler as an entry
 * message. A second toggle or a timeout posts a stop message, which merges the codes into
 * mainMapCodes and refreshes the list and count. The isReader flag, the handler queue and the
 * timeout runnable together track whether a session is running, and onDestroy clears all three.
 */
package com.seldarel.dish.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.ProductListAdapter;
import com.seldarel.dish.adapter.SearchMenuListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.pda.MsgWhat;
import com.seldarel.dish.pda.Utils;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.spi.pda.PdaScanService;
import com.seldarel.spi.pda.ScanConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProductFragment extends Fragment implements View.OnClickListener {


    /**
     * 输入工号
     */
    private LinearLayout llProductWorkNumber;
    private EditText etProductPeopleWorkNumber;

    /**
     * 菜品编码
     */
    private LinearLayout llProductMenuNumber;
    private EditText etProductMenuNumber;

    /**
     * 菜品价格
     */
    private LinearLayout llProductMenuPrice;
    private EditText etProductMenuPrice;

    private TextView tvProductReset;
    private TextView tvProductDone;

    private ListViewForScrollView lvProductMapCode;
    private TextView tvProductCount;

    private ProductListAdapter listAdapter;

    /**
     * Created lazily on the first submit and then reused for later submits.
     */
    private SMIDishPImpl smiDishP;

    /**
     * 扫描服务
     */
    private PdaScanService pdaScanService = null;
    /**
     * Accumulated plate codes of the current batch, kept free of duplicates; the handler's stop
     * branch appends to it, reset clears it, and Done passes this same list object to the
     * verification call.
     */
    List<String> mainMapCodes = new ArrayList<>();

    public ProductFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        viewInit(view);

        // The scan service is created only when the stored flag is true; while it stays null,
        // read(), onResume and the handler's start and stop branches skip every scanner call.
        if (SPUtil.getSPBooleanData("TabProductModel")) {
            pdaScanService = ScanSwitchFrag.initService(getContext());
        }
        return view;
    }

    private void viewInit(View view) {
        llProductWorkNumber = view.findViewById(R.id.llProductWorkNumber);
        etProductPeopleWorkNumber = view.findViewById(R.id.etProductPeopleWorkNumber);

        llProductMenuNumber = view.findViewById(R.id.llProductMenuNumber);
        etProductMenuNumber = view.findViewById(R.id.etProductMenuNumber);

        llProductMenuPrice = view.findViewById(R.id.llProductMenuPrice);
        etProductMenuPrice = view.findViewById(R.id.etProductMenuPrice);

        tvProductReset = view.findViewById(R.id.tvProductReset);
        tvProductDone = view.findViewById(R.id.tvProductDone);

        tvProductCount = view.findViewById(R.id.tvProductCount);
        lvProductMapCode = view.findViewById(R.id.lvProductMapCode);

        listAdapter = new ProductListAdapter();
        lvProductMapCode.setAdapter(listAdapter);

        tvProductReset.setOnClickListener(this);
        tvProductDone.setOnClickListener(this);

        //上次输入的工号
        if (etProductPeopleWorkNumber != null) {
            // Restores the stored work number; a stored value that is empty leaves the field
            // blank.
            String spData = SPUtil.getSPData("WorkNumber");
            if (EmptyUtils.isNotEmpty(spData)) {
                etProductPeopleWorkNumber.setText(spData);
            } else {
                etProductPeopleWorkNumber.setText("");
            }

        }

        // Throws if the fragment is not attached to an activity when the view is built.
        Context context = Objects.requireNonNull(getActivity());
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        SearchMenuListAdapter adapter = new SearchMenuListAdapter();
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(etProductMenuNumber);
        // Set when the before hook opens the popup and cleared after a suggestion is chosen;
        // onTextChanged queries the database only while it is set.
        AtomicBoolean isDone = new AtomicBoolean(false);
        // The two setText calls fire the watcher while the popup is still showing, so the flag is
        // cleared and the popup dismissed only after those callbacks have run.
        adapter.setMenuItemEventListener(menu -> {
            etProductMenuNumber.setText(menu.menuId);
            etProductMenuPrice.setText(menu.selectPrice);
            isDone.set(false);
            listPopupWindow.dismiss();
        });

        etProductMenuNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // For each edit, beforeTextChanged runs before onTextChanged, so the first edit
                // after the popup closes reopens it and raises the flag in time for the query
                // below.
                if (listPopupWindow.isShowing()) {
                    return;
                }
                listPopupWindow.show();
                isDone.set(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //只有是人为输入才开始查询数据
                if (!isDone.get()) {
                    return;
                }
                String menuText = etProductMenuNumber.getText().toString().trim();
                // Blank or whitespace-only text skips the query, leaving the previous suggestions
                // in the adapter.
                if (!EmptyUtils.isNotEmpty(menuText)) {
                    return;
                }
                List<Menu> menus = SMIDishDBOperateUtil.getMenuLikeByMenuId(getContext(), menuText);
                adapter.addNewMenus(menus);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //获取文本

    private String getText(EditText editText) {
        // Returns an empty string for a null view or empty content; otherwise it returns the
        // trimmed text.
        String result = "";
        if (editText != null && EmptyUtils.isNotEmpty(editText.getText())) {
            result = editText.getText().toString().trim();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvProductDone:
                String menuText = getText(etProductMenuNumber);
                String workNumberText = getText(etProductPeopleWorkNumber);
                // Checks run in the order work number, dish code, plate codes; the first one that
                // fails shows its toast and stops the submit.
                if (EmptyUtils.isEmpty(workNumberText)) {
                    toastShow("工号不能为空");
                    return;
                }
                if (EmptyUtils.isEmpty(menuText)) {
                    toastShow("菜品编码不能为空");
                    return;
                }
                if (EmptyUtils.isEmpty(mainMapCodes)) {
                    toastShow("盘码不能为空");
                    return;
                }
                // The price field is not sent; only the work number, dish code and shared
                // plate-code list go to the request.
                getProductResult(v.getContext(), workNumberText, menuText, mainMapCodes);
                break;
            case R.id.tvProductReset:
                // Reset empties the batch, redraws the list and count, then calls read(), which
                // stops a running scan or starts a new one.
                mainMapCodes.clear();
                listAdapter.setMapCodes(mainMapCodes);
                String mapCodeCountString = getString(R.string.home_product_map_code_count);
                // With three codes this shows the label followed by "合计(3)条".
                tvProductCount.setText(String.format("%s 合计(%s)条", mapCodeCountString, mainMapCodes.size()));
                read();
                break;
            default:
                break;


        }
    }

    @Override
    public void onDestroy() {
        timeoutUncheck();
        // getAndSet short-circuits, so a pending stop message is checked only when the flag was
        // already false; either case means the scanner may still be running.
        boolean reading = isReader.getAndSet(false) || handler.hasMessages(MsgWhat.stop);
        // Dropping the queued messages also drops a pending stop, so the scanner is stopped
        // directly below instead of through the handler.
        handler.removeCallbacksAndMessages(null);
        if (reading && EmptyUtils.isNotEmpty(pdaScanService)) {
            pdaScanService.setThreadRun(false);
            pdaScanService.stopRead();
        }
        super.onDestroy();
    }

    public void getProductResult(Context context, String workNumberText, String menuText, List<String> mainMapCodes) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        smiDishP.verifyProduct(context, workNumberText, menuText, mainMapCodes, new ApiCallback<BaseModel<String>>() {
            @Override
            public void onStart() {
                // Disabling Done for the whole request blocks a second submit until onFinish
                // enables it again.
                tvProductDone.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<String> baseModel) {
                // A null model shows nothing; a model with an empty message shows the fallback
                // text from toastShow.
                if (baseModel != null) {
                    toastShow(baseModel.message);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                toastShow(msg);
            }

            @Override
            public void onFinish() {
                tvProductDone.setEnabled(true);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // 初始化扫描
        if (EmptyUtils.isNotEmpty(pdaScanService)) {
            pdaScanService.taskOpenReady(getContext());
            Utils.loadSoundPool(getActivity());
        }
    }

    /**
     * Always reports the event as consumed, whatever its key.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        keyEvent(event);
        return true;
    }

    private void keyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Despite its name, this holds the action, so only key releases are handled.
        int repeatCount = event.getAction();
        if (repeatCount == KeyEvent.ACTION_UP) {
            // 扫描按键
            switch (keyCode) {
                // Only these three key codes toggle reading; every other key is ignored.
                case 287:
                case 286:
                case 290:
                    read();
                    break;
            }
        }
    }

    /**
     * True while a scan session is running; read(), the timeout runnable, the handler's stop
     * branch and onDestroy all read or reset it.
     */
    private final AtomicBoolean isReader = new AtomicBoolean(false);

    /**
     * 读取
     */
    public void read() {
        // Codes already seen in this session, used by checkAdd so that each code reaches the
        // handler only once per read() call.
        final List<String> code = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(pdaScanService)) {
            ScanConfig scanConfig = new ScanConfig();
            scanConfig.setSingle(false);
            scanConfig.setComPath(SPUtil.getSPData("PdaDishOrderComName"));
            scanConfig.setCardType(SPUtil.getSPData("PdaDishOrderCardType"));
            // A call during a session ends it; otherwise it marks a session as running, queues
            // start, arms the timeout, and begins reading.
            if (isReader.get()) {
                isReader.set(false);
                sendMessage(MsgWhat.stop);
            } else {
                isReader.set(true);
                sendMessage(MsgWhat.start);
                timeoutCheck();
                pdaScanService.scanRead(scanConfig, new PdaScanService.EventRead() {
                    @Override
                    public void batchRead(Boolean isRead, String text) {
                        // The isRead flag is ignored; each text goes to checkAdd.
                        checkAdd(code, text);
                    }

                    @Override
                    public void playSound(String codeType) {
                    }
                });
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the start, entry and stop
     * messages run one at a time in the order they were posted.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        ProgressDialog dialog;
        // Codes received in the running session, waiting to be merged on stop.
        final List<String> checkDish = new ArrayList<>();

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MsgWhat.start) {
                //开始读卡
                if (EmptyUtils.isNotEmpty(pdaScanService)) {
                    // The dialog reference is kept so the stop branch can close it.
                    dialog = dialogShow(R.string.pda_read_connect);
                    pdaScanService.startRead();
                }
            } else if (msg.what == MsgWhat.entry) {
                //读到卡数据
                checkDish.add(msg.obj + "");
            } else if (msg.what == MsgWhat.stop) {
                //读卡结束
                Utils.stop();
                isReader.set(false);
                if (EmptyUtils.isNotEmpty(pdaScanService)) {
                    pdaScanService.setThreadRun(false);
                    pdaScanService.stopRead();
                }
                timeoutUncheck();
                // Locks on the handler itself while draining checkDish and updating the shared
                // list.
                synchronized (this) {
                    if (EmptyUtils.isNotEmpty(checkDish)) {
                        //需要加入的盘码
                        List<String> disks = new ArrayList<>(new HashSet(checkDish));
                        checkDish.clear();
                        for (String mapCode : disks) {
                            if (!EmptyUtils.isNotEmpty(mainMapCodes)) {
                                mainMapCodes.add(mapCode);
                            } else if (!mainMapCodes.contains(mapCode)) {
                                mainMapCodes.add(mapCode);
                            }
                        }
                        //打印处理的盘码，以及数量
                        Log.e("***scan hist***", GsonUtil.toJson(mainMapCodes));
                        listAdapter.setMapCodes(mainMapCodes);
                        String mapCodeCountString = getString(R.string.home_product_map_code_count);
                        tvProductCount.setText(String.format("%s 合计(%s)条", mapCodeCountString, mainMapCodes.size()));
                    }
                    // The dialog closes even when the session received no codes.
                    dialogClose(dialog);
                }
            } else {
                // Any other message code shows an invalid-command toast.
                toastShow("指令无效...");
            }
        }
    };

    /**
     * 发送消息
     *
     * @param what 消息动作
     */
    private void sendMessage(int what) {
        sendMessage(what, null);
    }

    private void sendMessage(int what, String obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
        // Utils.play runs after every posted message, including each entry.
        Utils.play();
    }

    /**
     * 核对数据
     *
     * @param checkList 需核对数据
     * @param temp      数据
     */
    private void checkAdd(List<String> checkList, String temp) {
        // Empty text is dropped, and a repeat within the session returns before any message is
        // sent.
        if (EmptyUtils.isEmpty(temp)) return;
        if (!EmptyUtils.isNotEmpty(checkList)) {
            checkList.add(temp);
        } else if (!checkList.contains(temp)) {
            checkList.add(temp);
        } else {
            return;
        }
        sendMessage(MsgWhat.entry, temp);
    }

    /**
     * Holds the one pending timeout; timeoutCheck replaces it and timeoutUncheck cancels it.
     */
    Handler timeoutHandler = new Handler(Looper.myLooper());
    Runnable timeoutRunnable = null;

    /**
     * 超时检查
     */
    private void timeoutCheck() {
        timeoutUncheck();
        timeoutRunnable = () -> {
            isReader.set(false);
            sendMessage(MsgWhat.stop);
        };
        // The stored value is in seconds, and five is used when it is missing or blank.
        String time = SPUtil.getSPData("PdaDishOrderMultTimeout");
        if (EmptyUtils.isEmpty(time) || time.trim().isEmpty()) {
            time = "5";
        }
        // A stored "8" gives 8000 ms, after which the runnable clears the flag and queues stop as
        // if the user had toggled.
        int millis = Integer.parseInt(time) * 1000;
        if (timeoutRunnable != null) {
            timeoutHandler.postDelayed(timeoutRunnable, millis);
        }
    }

    /**
     * 取消检查任务
     */
    private void timeoutUncheck() {
        // Clearing the reference keeps a later call from removing a runnable that was already
        // cancelled.
        try {
            if (timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
            timeoutRunnable = null;
        } catch (Exception exception) {
            Log.i("TAG", String.format("timeoutUncheck  %s", exception.getMessage()));
        }
    }


    private ProgressDialog dialogShow(int message) {
        // 创建并设置ProgressDialog
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(message));
        // Forwarding keys lets the scan keys stop a session while the dialog holds focus;
        // returning false leaves the dialog's own key handling in place.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            keyEvent(event);
            return false;
        });

        // Only touches outside the dialog are blocked from closing it, so it normally stays until
        // the stop branch dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    private void dialogClose(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void toastShow(String text) {
        // Null or empty text is replaced with a fallback message so a toast always appears.
        String toast = EmptyUtils.isNotEmpty(text) ? text : "提示信息为空";
        CustomToast.showShortToastSafe(getActivity(), toast, R.layout.custom_view_custom_toast);
    }
}
