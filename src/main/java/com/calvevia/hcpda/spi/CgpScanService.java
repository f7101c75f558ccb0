/*
 * Implements the PdaScanService contract on top of the UHFReader singleton, with a scan-broadcast
 * receiver that is registered only on ZGL3501S devices. taskOpenReady connects the reader on a
 * background task, and startRead and stopRead start and stop an inventory. scanRead delivers tags
 * to an EventRead, and scanDestroy unregisters the receiver and disconnects the reader. The
 * receiver field is the only state the instance keeps between calls.
 */
package com.calvevia.hcpda.spi;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.seldarel.spi.pda.PdaScanService;
import com.seldarel.spi.pda.ScanConfig;
import com.calvevia.hcpda.spi.util.ZGLScannerUtil;
import com.calvevia.hcpda.uhf.UHFReader;
import com.calvevia.hcpda.uhf.entity.UHFReaderResult;
import com.calvevia.hcpda.uhf.entity.UHFTagEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CgpScanService implements PdaScanService {

    private ZGLScanBroadcastReceiver zglScanBroadcastReceiver = null;

    @Override
    public Boolean scanInit(Context context, ScanConfig scanConfig) {
        // Returns true whenever no exception escapes, including on devices that are not ZGL3501S,
        // where nothing is registered.
        Boolean result = false;
        try {
            if (ZGLScannerUtil.isZGL3501S()) {
                zglScannerInit(context);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void taskOpenReady(Context context) {
        // Returns at once; connecting and applying power settings finish later in OpenTask.
        new OpenTask(context).execute();
    }


    @Override
    public Boolean startRead() {
        UHFReaderResult uhfReaderResult = UHFReader.getInstance().startInventory();
        Log.i("TAG", String.format("getResultCode = %s  getData = %s  %s", uhfReaderResult.getResultCode(), uhfReaderResult.getData(), "开始..."));
        // The reader's result data is returned as the success flag; the result code is only
        // logged.
        return (Boolean) uhfReaderResult.getData();
    }

    @Override
    public void scanRead(ScanConfig scanConfig, EventRead eventRead) {
        // Holds the EPCs already reported in continuous mode; it is created anew on each scanRead
        // call, so duplicates are filtered only within one listener registration.
        List<String> epcs = new ArrayList<>();
        //单次
        if (scanConfig.getSingle()) {
            UHFReaderResult<UHFTagEntity> result = UHFReader.getInstance().singleTagInventory();
            // A result code of zero counts as success; on failure assetEpc stays empty and is
            // still passed to both callbacks.
            Boolean readSuccess = (result.getResultCode() == 0);
            // 资产编号
            String assetEpc = "";
            if (readSuccess) {
                UHFTagEntity tag = result.getData();
                //资产编号
                assetEpc = tag.getEcpHex();
            }
            //播放声音
            eventRead.playSound(assetEpc);
            eventRead.batchRead(readSuccess, assetEpc);
        }
        //连续
        else {
            // Installs a listener in place of reading now; tags are delivered whenever the reader
            // invokes it.
            UHFReader.getInstance().setOnInventoryDataListener(tags -> {
                for (Iterator iterator = tags.iterator(); iterator.hasNext(); ) {
                    UHFTagEntity tag = (UHFTagEntity) iterator.next();
                    //资产编号
                    String assetEpc = tag.getEcpHex();
                    // Sound plays for every tag seen, repeats included, while batchRead fires only
                    // on the first sighting of an EPC; for example tags A, A, B give three sounds
                    // and two batchRead calls.
                    eventRead.playSound(assetEpc);
                    if (epcs.contains(assetEpc)) continue;
                    epcs.add(assetEpc);
                    eventRead.batchRead(true, assetEpc);
                }
            });
        }
    }

    @Override
    public Boolean stopRead() {

        UHFReaderResult uhfReaderResult = UHFReader.getInstance().stopInventory();
        Log.i("TAG", String.format("getResultCode = %s  getData = %s  %s", uhfReaderResult.getResultCode(), uhfReaderResult.getData(), "停止..."));
        // As in startRead, the result data becomes the return value and the code is only logged.
        return (Boolean) uhfReaderResult.getData();
    }

    @Override
    public Boolean scanDestroy(Context context) {
        Boolean result = false;
        try {
            // Clearing the field after unregistering stops a later scanDestroy from unregistering
            // the same receiver again, which Android rejects with an exception.
            if (zglScanBroadcastReceiver != null) {
                context.unregisterReceiver(zglScanBroadcastReceiver);
                zglScanBroadcastReceiver = null;
            }
            UHFReader.getInstance().disConnect();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<String> fetchComPort() {
        // No COM ports are offered; this always returns an empty list.
        return new ArrayList<>();
    }

    /**
     * Zgl 3501S 采集器
     *
     * @param context
     */
    private void zglScannerInit(Context context) {
        // Registers at most once per instance; later calls keep the existing receiver.
        if (zglScanBroadcastReceiver == null) {
            zglScanBroadcastReceiver = new ZGLScanBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.scancode.resault");
            context.registerReceiver(zglScanBroadcastReceiver, intentFilter);
        }
    }
}
