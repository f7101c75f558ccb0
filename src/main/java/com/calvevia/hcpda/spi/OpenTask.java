/*
 * Connects the UHF reader off the main thread, then configures it on the main thread.
 * doInBackground returns the connect result. On success, onPostExecute applies power-saving mode
 * when UHFReaderSLR.is5300 is set, sets dynamic target 0, and applies the power stored under
 * "pda"/"power" in HcPreferences. On failure it shows a toast.
 */
package com.calvevia.hcpda.spi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvevia.hcpda.spi.util.HcPreferences;
import com.calvevia.hcpda.uhf.UHFReader;
import com.calvevia.hcpda.uhf.entity.UHFReaderResult;
import com.calvevia.hcpda.uhf.enums.InventoryModeForPower;
import com.calvevia.hcpda.uhf.module.UHFReaderSLR;

public class OpenTask extends AsyncTask<String, Integer, UHFReaderResult> {
    private Context mContext;

    public OpenTask(Context context) {
        mContext = context;
    }

    @Override
    protected UHFReaderResult doInBackground(String... params) {
        // Runs on a worker thread; mContext is held by the task until it finishes.
        return UHFReader.getInstance().connect(mContext);
    }

    @Override
    protected void onPostExecute(UHFReaderResult uhfReaderResult) {
        super.onPostExecute(uhfReaderResult);

        // Any nonzero code counts as failure and leaves the reader unconfigured apart from the
        // toast.
        if (uhfReaderResult.getResultCode() == 0) {
            UHFReaderSLR.getInstance();
            if (UHFReaderSLR.is5300) {
                UHFReader.getInstance().setInventoryModeForPower(InventoryModeForPower.POWER_SAVING_MODE);
            }
            UHFReader.getInstance().setDynamicTarget(0);

            int power = HcPreferences.getInstance().getInt(mContext, "pda", "power");

            Log.e("TAG", "onPostExecute: "+power );
            UHFReader.getInstance().setPower(power);
        } else {
            Toast.makeText(mContext, "卡盘模块初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
