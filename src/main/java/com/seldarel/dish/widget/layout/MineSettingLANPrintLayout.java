/*
 * Shows a settings panel that lists LAN printers, or an empty-state panel when there are none,
 * with a back button that reports to an OnMineSettingLANPrintEventListener. The constructor
 * inflates the layout and binds the views and the adapter. The host then pushes data in through
 * setLANPrinters and registers the back handler with setLanPrintEventListener. Until a non-empty
 * list is pushed, the empty-state panel is the one shown.
 */
package com.seldarel.dish.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.LANPrinterAdapter;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.widget.ListViewForScrollView;

import java.util.ArrayList;

public class MineSettingLANPrintLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Null until setLanPrintEventListener is called; back clicks are ignored while it is null.
     */
    private OnMineSettingLANPrintEventListener lanPrintEventListener;

    private ScrollView svMineSettingLANP;
    private ImageView ivMineSettingLANPBack;
    private ListViewForScrollView lvMineSettingLANPList;
    private LANPrinterAdapter lanPrinterAdapter;
    private LinearLayout llMineSettingLANPNoItems;

    /**
     * Starts empty so that init can route it through setLANPrinters. A non-empty list passed later
     * is stored by reference, not copied.
     */
    private ArrayList<Printer> lanPrinters = new ArrayList<>();


    public MineSettingLANPrintLayout(Context context) {
        super(context);
        init(context);
    }

    public MineSettingLANPrintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineSettingLANPrintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLanPrintEventListener(OnMineSettingLANPrintEventListener lanPrintEventListener) {
        this.lanPrintEventListener = lanPrintEventListener;
    }

    /* -------------布局 ------------------ */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_setting_lan_print, this, true);

        svMineSettingLANP = (ScrollView) findViewById(R.id.svMineSettingLANP);
        ivMineSettingLANPBack = (ImageView) findViewById(R.id.ivMineSettingLANPBack);

        lvMineSettingLANPList = (ListViewForScrollView) findViewById(R.id.lvMineSettingLANPList);
        lanPrinterAdapter = new LANPrinterAdapter();
        lvMineSettingLANPList.setAdapter(lanPrinterAdapter);
        llMineSettingLANPNoItems = (LinearLayout) findViewById(R.id.llMineSettingLANPNoItems);

        // Runs after every view and the adapter are bound, so the empty list takes the else
        // branch: the empty-state panel becomes visible and the list is gone.
        setLANPrinters(lanPrinters);

        ivMineSettingLANPBack.setOnClickListener(this);

        if (null != svMineSettingLANP) {
            svMineSettingLANP.smoothScrollTo(0, 0);
        }
    }

    /* ------------按键事件---------------------- */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMineSettingLANPBack:
                if (null != lanPrintEventListener) {
                    lanPrintEventListener.lanPrintSettingBack();
                }
                break;
            default:
                break;
        }
    }

    public interface OnMineSettingLANPrintEventListener {
        void lanPrintSettingBack();
    }
    /* -----------其他UI事件-------------------- */
    public void setLANPrinters(ArrayList<Printer> printers) {
        if (!EmptyUtils.isEmpty(printers)) {
            this.lanPrinters = printers;
            if (null != llMineSettingLANPNoItems) {
                llMineSettingLANPNoItems.setVisibility(GONE);
            }
            if (null != lvMineSettingLANPList) {
                lvMineSettingLANPList.setVisibility(VISIBLE);
            }
        } else {
            this.lanPrinters = new ArrayList<>();
            if (null != llMineSettingLANPNoItems) {
                llMineSettingLANPNoItems.setVisibility(VISIBLE);
            }
            if (null != lvMineSettingLANPList) {
                lvMineSettingLANPList.setVisibility(GONE);
            }
        }

        if (null != lanPrinterAdapter) {
            // Hands the stored list, which is the caller's own instance when non-empty, to the
            // adapter. The scroll view is then sent back to the top.
            lanPrinterAdapter.addNewLANPrinters(lanPrinters);
        }

        if (null != svMineSettingLANP) {
            svMineSettingLANP.smoothScrollTo(0, 0);
        }
    }
}
