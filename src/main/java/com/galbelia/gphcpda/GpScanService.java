/*
 * Drives a serial-port card reader behind the PdaScanService interface. scanInit, or a later
 * scanRead if the reader is closed, builds a connection string, powers the handheld's peripherals
 * and opens the reader. scanRead then starts a worker thread running readCard until the static
 * inventoryThreadRun flag is cleared. readCard repeatedly inventories tags, parses each report as
 * ISO15693, then ISO14443A, then ISO14443B, and passes hex UIDs to the EventRead callback.
 * stopRead and scanDestroy clear the flag and close the reader, and scanDestroy also waits for the
 * worker to end.
 */
package com.galbelia.gphcpda;

import android.content.Context;
import android.os.SystemClock;

import com.hc.pda.HcPowerCtrl;
import com.milerio.api.ADReaderInterface;
import com.milerio.api.GFunction;
import com.milerio.api.ISO14443AInterface;
import com.milerio.api.ISO14443ATag;
import com.milerio.api.ISO14443BInterface;
import com.milerio.api.ISO14443BTag;
import com.milerio.api.ISO15693Interface;
import com.milerio.api.ISO15693Tag;
import com.seldarel.spi.pda.PdaScanService;
import com.seldarel.spi.pda.ScanConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GpScanService implements PdaScanService {
    /**
     * Being static, this flag is shared by every instance: while one inventory loop runs, scanRead
     * on any instance is refused, and clearing it stops that loop.
     */
    private static final AtomicBoolean inventoryThreadRun = new AtomicBoolean(false);
    private Thread inventoryThrd = null;
    private final ADReaderInterface reader = new ADReaderInterface();
    /**
     * Used only for toast messages; set by scanInit or taskOpenReady.
     */
    private Context mContext;


    @Override
    public Boolean scanInit(Context context, ScanConfig config) {
        mContext = context;
        return this.init(config);
    }

    /**
     * Returns true only when RDR_Open returns 0; any other code or any exception gives false. A
     * null or empty comPath falls back to the built-in device path, and every other serial setting
     * is fixed.
     */
    private Boolean init(ScanConfig config) {
        try {

            String port = config.getComPath();
            if (null == port || port.isEmpty()) {
                port = "/dev/ttysWK0";
            }
            String param = String.format("RDType=%s;CommType=%s;ComPath=%s;Baund=%s;Frame=%s;Addr=%s",
                    "RD5200", "COM", port, "38400", "8E1", "255");

            // 开电
            HcPowerCtrl hcPowerCtrl = new HcPowerCtrl();
            // Every power call passes 1, switching each module on before the reader is opened.
            hcPowerCtrl.identityPower(1);//身份证电源控制
            hcPowerCtrl.identityCtrl(1);//身份证上电
            //超高频电源控制
            hcPowerCtrl.uhfPower(1);
            hcPowerCtrl.uhfCtrl(1);
            //扫描电源控制
            hcPowerCtrl.scanPower(1);//扫描头电源控制
            hcPowerCtrl.scanTrig(1);//触发扫描电源控制
            //PSAM与指纹电源
            hcPowerCtrl.psamCtrl(1);
            hcPowerCtrl.psamPower(1);
            hcPowerCtrl.fingerPower(1);
            //开电后延时
            SystemClock.sleep(500);

            // The 500 ms sleep above runs before this open, so the powered modules have time to
            // settle first.
            int opReturn = reader.RDR_Open(param);
            if (0 == opReturn) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void taskOpenReady(Context context) {
        mContext = context;
    }

    @Override
    public Boolean startRead() {
        // Always returns true without touching the reader; reading starts only in scanRead.
        return true;
    }


    @Override
    public void scanRead(ScanConfig config, EventRead eventRead) {
        // compareAndSet checks and claims the flag in one step, so two calls at once cannot both
        // start a worker.
        if (!inventoryThreadRun.compareAndSet(false, true)) {
            toastMsg(mContext, "高频重复启动：正在运行");
            return;
        }
        //读写器未打开时先初始化
        try {
            if (!reader.isReaderOpen()) {
                // The result of init is not checked, so the worker thread is started whether or
                // not opening succeeded.
                this.init(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastMsg(mContext, "高频初始化异常：" + e.getMessage());
        }

        inventoryThrd = new Thread(() -> {
            readCard(config, eventRead);
        });
        inventoryThrd.start();
    }

    // 读取标签的线程
    private void readCard(ScanConfig config, EventRead eventRead) {
        try {


            //存储已解析的串码
            ArrayList<String> taginfoList = new ArrayList<>();

            Object objBuffer = ADReaderInterface.RDR_CreateInvenParamSpecList();
            String cardType = config.getCardType();

            byte ISO15693_INVEN_AFI = 0x00;  // AFI为卡片应用系列码
            boolean ISO15693_INVEN_PARAM_NEW = false;
            byte ISO15693_INVEN_ADDRESSFLAG = (byte) 0x00;
            byte ISO14443B_INVEN_SLOT = 0x00;
            byte ISO14443B_INVEN_AFI = 0x00;
            byte ISO14443B_INVEN_N = 0x00;
            byte ISO14443A_INVEN_SLOT = 0x00;
            // ISO15693 adds only the ISO15693 parameters, ISO14443A only the 14443A ones, and any
            // other value adds both; ISO14443B parameters are added in every case. A null card
            // type throws inside eq and ends readCard through the outer catch.
            if (AiCardType.eq(cardType, AiCardType.ISO15693.getCode())) {
                ISO15693Interface.ISO15693_CreateInvenParam(objBuffer, ISO15693_INVEN_AFI, ISO15693_INVEN_PARAM_NEW, ISO15693_INVEN_ADDRESSFLAG, (byte) 0);
            } else if (AiCardType.eq(cardType, AiCardType.ISO14443A.getCode())) {
                ISO14443AInterface.ISO14443A_CreateInvenParam(objBuffer, ISO14443A_INVEN_SLOT);
            } else {
                ISO14443AInterface.ISO14443A_CreateInvenParam(objBuffer, ISO14443A_INVEN_SLOT);
                ISO15693Interface.ISO15693_CreateInvenParam(objBuffer, ISO15693_INVEN_AFI, ISO15693_INVEN_PARAM_NEW, ISO15693_INVEN_ADDRESSFLAG, (byte) 0);
            }
            ISO14443BInterface.ISO14443B_CreateInvenParam(objBuffer, ISO14443B_INVEN_SLOT, ISO14443B_INVEN_AFI, ISO14443B_INVEN_N);
            while (inventoryThreadRun.get()) {
                // Only a result of 0 or -21 leads to fetching reports; any other result goes
                // straight to the next inventory pass with no pause.
                int inventoryResult = reader.RDR_TagInventory((byte) 0x02, null, 0, objBuffer);
                if (0 == inventoryResult || -21 == inventoryResult) {
                    // The first report of a pass is fetched with 0x01 and later ones with 0x02; a
                    // null report ends the inner loop.
                    Object dataReport = reader.RDR_GetTagDataReport((byte) 0x01);
                    while (dataReport != null) {
                        if (!inventoryThreadRun.get()) {
                            // 停止寻卡
                            break;
                        }
                        try {
                            byte[] uid = null;
                            // 解析ISO15693卡数据(ISO15693Tag.uid是卡号。）
                            ISO15693Tag tag15693 = new ISO15693Tag();
                            // The parsers are tried in order and the first returning 0 supplies
                            // the UID; for ISO14443B that is tagData rather than uid.
                            int parse15693 = ISO15693Interface.ISO15693_ParseTagDataReport(dataReport, tag15693);
                            if (0 == parse15693) {
                                uid = tag15693.uid;
                            }
                            // 解析ISO14443A卡数据(ISO14443ATag.uid是卡号。）
                            else {
                                ISO14443ATag tag14443A = new ISO14443ATag();
                                int parse14443A = ISO14443AInterface.ISO14443A_ParseTagDataReport(dataReport, tag14443A);
                                if (0 == parse14443A) {
                                    uid = tag14443A.uid;
                                } else {
                                    // 解析ISO14443B卡数据(ISO14443BTag.tagData是卡号。）
                                    ISO14443BTag tag14443B = new ISO14443BTag();
                                    int parse14443B = ISO14443BInterface.ISO14443B_ParseTagDataReport(dataReport, tag14443B);
                                    if (0 == parse14443B) {
                                        uid = tag14443B.tagData;
                                    }
                                }
                            }
                            if (null != uid) {
                                String tagUid;
                                tagUid = GFunction.encodeHexStr(uid);
                                eventRead.playSound(tagUid);
                                if (!taginfoList.contains(tagUid)) {
                                    taginfoList.add(tagUid);
                                    eventRead.batchRead(true, tagUid);
                                }
                            }
                            // When the reader is closed, dataReport is not advanced, so the inner
                            // loop exits only through the run-flag check at its top.
                            if (!reader.isReaderOpen()) {
                                toastMsg(mContext, "second Reader open fail");
                            } else {
                                // In single mode one report is handled per inventory pass;
                                // otherwise reports are drained until the reader returns null.
                                if (config.getSingle()) {
                                    dataReport = null;
                                } else {
                                    dataReport = reader.RDR_GetTagDataReport((byte) 0x02);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastMsg(mContext, "高频解析盘码异常：" + e.getMessage());
                            // Clearing the report after an error ends this pass, and the outer
                            // loop starts a fresh inventory.
                            dataReport = null;
                        }
                    }// end while (dataReport != null)
                }//end if (0==inventoryResult)
            }// end while (inventoryThreadRun)

        } catch (Exception e) {
            e.printStackTrace();
            toastMsg(mContext, "高频读取盘码异常：" + e.getMessage());
        }


    }

    @Override
    public Boolean stopRead() {
        try {
            // The flag is cleared before closing so the worker's loops stop at their next check;
            // this method does not wait for the worker to finish.
            inventoryThreadRun.set(false);
            if (reader.isReaderOpen()) {
                reader.RDR_SetCommuImmeTimeout();
                reader.RDR_Close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Boolean scanDestroy(Context context) {
        try {
            // Unlike stopRead, this joins a live worker before RDR_Close, so the reader is not
            // closed while readCard is still using it; the join happens only when the reader is
            // open.
            inventoryThreadRun.set(false);
            if (reader.isReaderOpen()) {
                if (null != inventoryThrd && inventoryThrd.isAlive()) {
                    reader.RDR_SetCommuImmeTimeout();
                    inventoryThrd.join();
                }
                reader.RDR_Close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<String> fetchComPort() {
        // Wraps the library's serial port path array in a fixed-size list view.
        return Arrays.asList(ADReaderInterface.GetSerialPortPath());
    }
}
