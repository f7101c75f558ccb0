/*
 * Backs a list of LAN printer settings rows: each row shows the printer's name, address, port,
 * port type and per-ticket copy counts, checks reachability while being bound, and has a test
 * button. Every inflated row gets a ViewHolder holding one LANPrintConnectListener and one
 * LANPrinterTestOnClickListener. Because rows are recycled, getView rebinds both to the current
 * position and to the row's status views on each call. A click validates IP and port, then asks
 * LANPrintUtil to connect with that row's connect listener; that listener's connectSucceed builds
 * a kitchen test ticket for the printer, prints it and closes the socket. Connection callbacks
 * change row views through View.post.
 */
package com.seldarel.dish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class LANPrinterAdapter extends BaseAdapter {

    /**
     * Starts as an empty list. setPrinters stores the caller's list object itself, so later
     * addLANPrinters and addNewLANPrinters calls change that list. A null list makes getCount
     * return 0.
     */
    private List<Printer> printers = new ArrayList<>();
    private int selectedPosition = 0;
    private int mTouchItemPosition = -1;

    public void setPrinters(List<Printer> printers) {
        this.printers = printers;
        notifyDataSetChanged();
    }

    public void addLANPrinters(List<Printer> printers) {
        this.printers.addAll(printers);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding, so passing the very list this adapter already holds (as after
     * setPrinters) leaves it empty.
     */
    public void addNewLANPrinters(List<Printer> printers) {
        this.printers.clear();
        this.printers.addAll(printers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return printers == null ? 0 : printers.size();
    }

    @Override
    public Printer getItem(int position) {
        return printers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = null;
        ViewHolder viewHolder = null;
        // A new row is inflated here, and its views and two listener objects are created once; a
        // recycled row takes them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_lan_print_info, parent, false);
            viewHolder.tvSettingLANPName = (TextView) view.findViewById(R.id.tvSettingLANPName);
            viewHolder.tvSettingLANPIP = (TextView) view.findViewById(R.id.tvSettingLANPIP);
            viewHolder.tvSettingLANPPort = (TextView) view.findViewById(R.id.tvSettingLANPPort);
            viewHolder.tvSettingLANPPortType = (TextView) view.findViewById(R.id.tvSettingLANPPortType);
            viewHolder.tvSettingLANPTotalCount = (TextView) view.findViewById(R.id.tvSettingLANPTotalCount);
            viewHolder.tvSettingLANPCateCount = (TextView) view.findViewById(R.id.tvSettingLANPCateCount);
            viewHolder.tvSettingLANPMenuCount = (TextView) view.findViewById(R.id.tvSettingLANPMenuCount);
            viewHolder.tvSettingLANPCashierCount = (TextView) view.findViewById(R.id.tvSettingLANPCashierCount);
            viewHolder.tvSettingLANPRefundCount = (TextView) view.findViewById(R.id.tvSettingLANPRefundCount);
            viewHolder.mLANPrinterListener = new LANPrintConnectListener();
            viewHolder.tvSettingLANPConnectStatus = (TextView) view.findViewById(R.id.tvSettingLANPConnectStatus);
            viewHolder.tvSettingLANPErrorDetail = (TextView) view.findViewById(R.id.tvSettingLANPErrorDetail);
            viewHolder.mLANPrinterTestOnClickListener = new LANPrinterTestOnClickListener();
            viewHolder.btSettingLANPTest = (Button) view.findViewById(R.id.btSettingLANPTest);
            viewHolder.btSettingLANPTest.setOnClickListener(viewHolder.mLANPrinterTestOnClickListener);
            view.setTag(viewHolder);
            // Rebinding happens on both branches before the measure check below, so the listeners
            // point at this position even when the row is only being measured.
            viewHolder.upDataPosition(position, viewHolder.tvSettingLANPConnectStatus, viewHolder.tvSettingLANPErrorDetail, viewHolder.btSettingLANPTest, viewHolder.mLANPrinterListener);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.upDataPosition(position, viewHolder.tvSettingLANPConnectStatus, viewHolder.tvSettingLANPErrorDetail, viewHolder.btSettingLANPTest, viewHolder.mLANPrinterListener);
        }

        /**监测是否在测量*/
        boolean measure = false;
        // While the parent ListViewForScrollView reports it is measuring, the row is returned with
        // only its listeners rebound. The reachability check is skipped, and a recycled row keeps
        // the texts of its earlier printer.
        if (parent instanceof ListViewForScrollView) {
            measure = ((ListViewForScrollView) parent).isMeasure();
        }
        if (measure)
            return view;

        Printer item = getItem(position);
        if (!EmptyUtils.isEmpty(item)) {
            viewHolder.tvSettingLANPName.setText(StringUtil.getValue(item.name));
            viewHolder.tvSettingLANPIP.setText(StringUtil.getValue(item.ipAddr));
            viewHolder.tvSettingLANPPort.setText(StringUtil.getValue(item.port));
            // getPortType returns a string resource id, so setText(int) below shows the localized
            // name; for example, portType "5" gives lan_print_port_type_TCP and "9" gives unknown.
            int portType = getPortType(StringUtil.getValue(item.portType));

            viewHolder.tvSettingLANPPortType.setText(portType);
            viewHolder.tvSettingLANPTotalCount.setText(StringUtil.getValue(item.fullPrnNum));
            viewHolder.tvSettingLANPCateCount.setText(StringUtil.getValue(item.midPrnNum));
            viewHolder.tvSettingLANPMenuCount.setText(StringUtil.getValue(item.partPrnNum));
            viewHolder.tvSettingLANPCashierCount.setText(StringUtil.getValue(item.wmjiePrnNum));
            viewHolder.tvSettingLANPRefundCount.setText(StringUtil.getValue(item.wmtuiPrnNum));
            // A blank or whitespace-only IP ends binding here with the cant_connect status and an
            // IP-empty detail; only this branch tags the status view with the position.
            if (EmptyUtils.isEmpty(StringUtil.getValue(item.ipAddr)) || StringUtil.getValue(item.ipAddr).trim().isEmpty()) {
                viewHolder.tvSettingLANPConnectStatus.setText(R.string.cant_connect);
                viewHolder.tvSettingLANPErrorDetail.setText(R.string.lan_print_ip_empty);
                viewHolder.tvSettingLANPConnectStatus.setTag(position);
                return view;
            } else if (EmptyUtils.isEmpty(StringUtil.getValue(item.port)) || StringUtil.getValue(item.port).trim().isEmpty()) {
                // Same handling for a blank port, so a reachability check is made only when both
                // fields have text.
                viewHolder.tvSettingLANPConnectStatus.setText(R.string.cant_connect);
                viewHolder.tvSettingLANPErrorDetail.setText(R.string.lan_print_port_empty);
                return view;
            } else {
                // 根据 IP 地址和端口号，判断是否联通
                boolean alive = LANPrintUtil.getInstance().isOpenAlive
                        (StringUtil.getValue(item.ipAddr),
                                Integer.parseInt(StringUtil.getValue(item.port)),
                                "GBK",
                                viewHolder.mLANPrinterListener);
                // The port text went through Integer.parseInt, so it must be a decimal integer
                // such as "9100". alive picks connected or no_connect, and the error detail is
                // cleared.
                viewHolder.tvSettingLANPConnectStatus.setText(alive ? R.string.connected : R.string.no_connect);
                viewHolder.tvSettingLANPErrorDetail.setText("");
            }
        }
        return view;
    }

    // 端口类型编号 "1" - "7" 转换为对应的文字资源，其余为未知
    private int getPortType(String portType) {
        int portTypeValue;
        switch (portType) {
            case "1": {
                portTypeValue = R.string.lan_print_port_type_parallel;
                break;
            }
            case "2": {
                portTypeValue = R.string.lan_print_port_type_serial;
                break;
            }
            case "3": {
                portTypeValue = R.string.lan_print_port_type_LPR;
                break;
            }
            case "4": {
                portTypeValue = R.string.lan_print_port_type_beiyang;
                break;
            }
            case "5": {
                portTypeValue = R.string.lan_print_port_type_TCP;
                break;
            }
            case "6": {
                portTypeValue = R.string.lan_print_port_type_jiabo;
                break;
            }
            case "7": {
                portTypeValue = R.string.USB;
                break;
            }
            // Any other text, such as "0" or "8", falls to unknown.
            default:
                portTypeValue = R.string.unknown;
                break;
        }
        return portTypeValue;
    }


    /**
     * Holds one row's views plus the two listeners created with it; it is stored as the row's tag
     * so recycled rows skip findViewById and listener allocation.
     */
    public static class ViewHolder {
        TextView tvSettingLANPName;
        TextView tvSettingLANPIP;
        TextView tvSettingLANPPort;
        TextView tvSettingLANPPortType;
        TextView tvSettingLANPTotalCount;
        TextView tvSettingLANPCateCount;
        TextView tvSettingLANPMenuCount;
        TextView tvSettingLANPCashierCount;
        TextView tvSettingLANPRefundCount;
        LANPrintConnectListener mLANPrinterListener;

        TextView tvSettingLANPConnectStatus;
        TextView tvSettingLANPErrorDetail;

        Button btSettingLANPTest;
        LANPrinterTestOnClickListener mLANPrinterTestOnClickListener;

        /**
         * Rebinds both listeners to a new position and to this row's status views. The click
         * listener also receives the row's connect listener, so a test click and the connection
         * callbacks it triggers report to the same row.
         */
        public void upDataPosition(int position, TextView tvSettingLANPConnectStatus, TextView tvSettingLANPErrorDetail, Button btSettingLANPTest, LANPrintConnectListener lanPrintConnectListener) {
            mLANPrinterListener.upDataPosition(position, tvSettingLANPConnectStatus, tvSettingLANPErrorDetail, btSettingLANPTest);
            mLANPrinterTestOnClickListener.upDataPosition(position, tvSettingLANPConnectStatus, tvSettingLANPErrorDetail, btSettingLANPTest, lanPrintConnectListener);
        }
    }

    /**
     * Receives connection events for one row. Every rebind overwrites its fields, so if the row is
     * recycled while a connection is pending, later callbacks read the new position's printer and
     * update the views' new contents.
     */
    class LANPrintConnectListener implements PrinterConnectListener {
        private int position;
        private TextView tvConnectStatus;
        private TextView tvConnectErrorDetail;
        private TextView btLANPrinter;

        public void upDataPosition(int position, TextView tvConnectStatus, TextView tvConnectErrorDetail, Button btLANPrinter) {
            this.position = position;
            this.tvConnectStatus = tvConnectStatus;
            this.tvConnectErrorDetail = tvConnectErrorDetail;
            this.btLANPrinter = btLANPrinter;
        }

        @Override
        public void connectStart() {
            // View.post queues the updates on the UI thread; the button stays disabled until
            // connectSucceed or connectFailed re-enables it.
            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(false);
                tvConnectStatus.setText(R.string.connecting);
                tvConnectErrorDetail.setText("");
            });

        }

        @Override
        public void connectSucceed() { // ip,port连接成功
            // The printer is read before posting; position indexes printers as the list stands at
            // callback time, so the list must still hold that index.
            Printer printer = printers.get(position);
            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(true);
                tvConnectStatus.setText(R.string.connected);
                tvConnectErrorDetail.setText("");
            });
            // 打印测试小票，使用后厨打印单测试打印
            byte[] ticketTestKitchen = LANPrintUtil.getInstance().getPrintTakeOutKitchenTestTicket(printer, new PrinterPrintListener() {
                @Override
                public void printSucceed() {
                }

                @Override
                public void printFailed(String errorMsg) {
                }
            });
            // With no ticket bytes the method stops after showing connected, and nothing is
            // printed.
            if (ticketTestKitchen == null) {
                return;
            }
            LANPrintUtil.getInstance().printData(ticketTestKitchen, false, new PrinterPrintListener() {
                @Override
                public void printSucceed() {
                    // The socket is closed first; only if closing returns without an exception is
                    // the print_finish_socket_close status posted.
                    try {
                        LANPrintUtil.getInstance().closeIOAndSocket();
                        btLANPrinter.post(() -> {
                            btLANPrinter.setEnabled(true);
                            tvConnectStatus.setText(R.string.print_finish_socket_close);
                            tvConnectErrorDetail.setText("");
                        });
                    } catch (Exception e) {
                        // On a close exception the status shows socket_close_error and the detail
                        // shows the exception message; these views are set directly, not through
                        // post.
                        ExceptionUtil.pST(e);
                        btLANPrinter.setEnabled(true);
                        tvConnectStatus.setText(R.string.socket_close_error);
                        tvConnectErrorDetail.setText(e.getMessage());
                    }
                }

                @Override
                public void printFailed(String errorMsg) {
                    // Shows the error both as a toast and in the detail view; the status text
                    // stays at connected and the button stays enabled from the earlier post.
                    CustomToast.showShortToastSafe(btLANPrinter.getContext(), "测试打印异常:" + errorMsg, R.layout.custom_view_custom_toast);
                    btLANPrinter.post(() -> {
                        tvConnectErrorDetail.setText(errorMsg);
                    });
                }
            });
        }

        @Override
        public void connectFailed(String errorMessage) {
            // Re-enables the button so the test can be retried, and shows the failure message as
            // detail.
            btLANPrinter.post(() -> {
                btLANPrinter.setEnabled(true);
                tvConnectStatus.setText(R.string.cant_connect);
                tvConnectErrorDetail.setText(errorMessage);
            });
        }
    }

    /**
     * Click handler for one row's test button, rebound on each getView like the connect listener;
     * position is read at click time, so it follows the row's latest binding.
     */
    class LANPrinterTestOnClickListener implements View.OnClickListener {
        private int position;
        private TextView connectStatus;
        private TextView connectErrorDetail;
        private Button btPrintTest;
        private LANPrintConnectListener lanPrintConnectListener;

        public void upDataPosition(int position, TextView connectStatus, TextView connectErrorDetail, Button btPrintTest, LANPrintConnectListener lanPrintConnectListener) {
            this.position = position;
            this.connectStatus = connectStatus;
            this.connectErrorDetail = connectErrorDetail;
            this.btPrintTest = btPrintTest;
            this.lanPrintConnectListener = lanPrintConnectListener;
        }

        @Override
        public void onClick(View view) {
            Printer printer = printers.get(this.position);
            // 校验打印机的 IP 和端口
            if (EmptyUtils.isEmpty(StringUtil.getValue(printer.ipAddr)) || StringUtil.getValue(printer.ipAddr).trim().isEmpty()) {
                connectStatus.setText(R.string.cant_connect);
                connectErrorDetail.setText(R.string.lan_print_ip_empty);
                return;
            }
            // Passing both checks leads to initPrintConnect, where the port goes through
            // Integer.parseInt and so must be numeric. The row's own connect listener is handed
            // over, so its callbacks update this row and drive the test print.
            if (EmptyUtils.isEmpty(StringUtil.getValue(printer.port)) || StringUtil.getValue(printer.port).trim().isEmpty()) {
                connectStatus.setText(R.string.cant_connect);
                connectErrorDetail.setText(R.string.lan_print_port_empty);
                return;
            }
            // 连接打印机，连接成功后打印测试数据
            LANPrintUtil.getInstance().initPrintConnect(StringUtil.getValue(printer.ipAddr), Integer.parseInt(StringUtil.getValue(printer.port)), "GBK", btPrintTest.getContext(), lanPrintConnectListener);
        }
    }

}
