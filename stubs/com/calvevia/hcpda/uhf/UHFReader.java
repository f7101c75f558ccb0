// Stand-in for the HC710S UHF reader SDK (the device maker's SDK and module can't be had here): a reader that reports the EPCs given to it with setTagsInField.
package com.calvevia.hcpda.uhf;

import android.content.Context;

import com.calvevia.hcpda.uhf.entity.UHFReaderResult;
import com.calvevia.hcpda.uhf.entity.UHFTagEntity;
import com.calvevia.hcpda.uhf.enums.InventoryModeForPower;

import java.util.ArrayList;
import java.util.List;

public class UHFReader {
    public interface OnInventoryDataListener {
        void onInventoryData(List<UHFTagEntity> tags);
    }

    private static final UHFReader INSTANCE = new UHFReader();
    private final List<String> tagsInField = new ArrayList<>();
    private volatile boolean connected;
    private volatile OnInventoryDataListener listener;
    private Thread inventoryThread;
    private int power;

    public static UHFReader getInstance() {
        return INSTANCE;
    }

    /** The EPCs (hex) of the tags in the reader's field. */
    public synchronized void setTagsInField(String... epcs) {
        tagsInField.clear();
        for (String epc : epcs) tagsInField.add(epc.toUpperCase());
    }

    private synchronized List<UHFTagEntity> readField() {
        List<UHFTagEntity> tags = new ArrayList<>();
        for (String epc : tagsInField) tags.add(new UHFTagEntity(epc));
        return tags;
    }

    public boolean isConnected() {
        return connected;
    }

    public UHFReaderResult<Boolean> connect(Context context) {
        connected = true;
        return new UHFReaderResult<>(0, Boolean.TRUE);
    }

    public UHFReaderResult<Boolean> disConnect() {
        stopInventory();
        connected = false;
        return new UHFReaderResult<>(0, Boolean.TRUE);
    }

    public void setInventoryModeForPower(InventoryModeForPower mode) {
    }

    public void setDynamicTarget(int target) {
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setOnInventoryDataListener(OnInventoryDataListener listener) {
        this.listener = listener;
    }

    public UHFReaderResult<UHFTagEntity> singleTagInventory() {
        List<UHFTagEntity> tags = connected ? readField() : new ArrayList<>();
        return tags.isEmpty() ? new UHFReaderResult<>(-1, null) : new UHFReaderResult<>(0, tags.get(0));
    }

    /** Reads the field every 50 ms and hands each round's tags to the listener until stopped. */
    public synchronized UHFReaderResult<Boolean> startInventory() {
        if (!connected) return new UHFReaderResult<>(-1, Boolean.FALSE);
        if (inventoryThread == null) {
            inventoryThread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    OnInventoryDataListener l = listener;
                    List<UHFTagEntity> tags = readField();
                    if (l != null && !tags.isEmpty()) l.onInventoryData(tags);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            inventoryThread.start();
        }
        return new UHFReaderResult<>(0, Boolean.TRUE);
    }

    public synchronized UHFReaderResult<Boolean> stopInventory() {
        if (inventoryThread != null) {
            inventoryThread.interrupt();
            inventoryThread = null;
        }
        return new UHFReaderResult<>(0, Boolean.TRUE);
    }
}
