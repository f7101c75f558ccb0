/*
 * Drives a base-data download and turns its outcome into listener callbacks. getArrayData checks
 * the network first, then builds the shop id and uuid from stored preferences and asks
 * BaseDataPlmpl to request data for a fresh RTSTable. The callback maps server status and payload
 * to start, success or failure notifications. The listener is optional and should be set before
 * getArrayData is called.
 */
package com.seldarel.dish.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.NetworkUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.RTSTable;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;

public class BaseDataTranslator {

    /**
     * The single error code passed to getBaseDataFailed on every failure path.
     */
    public static final int GET_BASE_DATA_ERROR = 1044;

    private BaseDataTranslatorListener baseDataTranslatorListener;



    public void setBaseDataTranslatorListener(BaseDataTranslatorListener baseDataTranslatorListener) {
        this.baseDataTranslatorListener = baseDataTranslatorListener;
    }


    public void getArrayData(final Context context) {
        // When offline only a toast is shown, so the listener receives no start or failure call.
        if (!NetworkUtils.isConnected(context)) {
            CustomToast.showNetworkOff(context);
        }else {
            BaseDataPlmpl plmpl = new BaseDataPlmpl();

          final   String shopId = SPUtil.getSPData("ShopId");
            // Example: a stored SMISN of "123" gives the uuid "andr123". The prefix field is
            // declared below but is set when the object is built, so it is ready here.
            final  String uuid = BD_PARAM_UUID_PREFIX + SPUtil.getSPData("SMISN");

            plmpl.getBaseData(context, shopId, new RTSTable(), uuid, new ApiCallback<BaseModel<BaseData>>() {
                @Override
                public void onStart() {
                    if (baseDataTranslatorListener != null) {
                        baseDataTranslatorListener.getBaseDataStart();
                    }
                }

                @Override
                public void onSuccess(BaseModel<BaseData> model) {
                    // A status of "1" counts as failure. Any other status succeeds only when data
                    // is present.
                    if (!model.status.equals("1")) {

                        if (model.data != null) {
                            BaseData baseData = model.data;

                            // In online mode the payload's dataType is saved under
                            // "BaseDownloadDataType" before the listener is told of success.
                            if (SPUtil.getSPBooleanData("OnlineMode")){
                                SPUtil.setSPData("BaseDownloadDataType", baseData.dataType);
                            }

                            if (baseDataTranslatorListener != null) {
                                baseDataTranslatorListener.getBaseDataSucceed(baseData);
                            }
                        } else {
                            //下载数据异常

                            String errorText = context.getResources().getString(R.string.dish_get_base_data_error);
                            if (baseDataTranslatorListener != null) {
                                baseDataTranslatorListener.getBaseDataFailed(GET_BASE_DATA_ERROR, errorText);
                            }
                        }
                    } else {
                        //下载数据异常
                        String errorText = context.getResources().getString(R.string.dish_get_base_data_error);
                        if (baseDataTranslatorListener != null) {
                            baseDataTranslatorListener.getBaseDataFailed(GET_BASE_DATA_ERROR, errorText);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    //下载数据异常
                    String errorText = msg == null ? "" : msg;
                    errorText = context.getResources().getString(R.string.dish_get_base_data_error) + errorText;
                    if (baseDataTranslatorListener != null) {
                        baseDataTranslatorListener.getBaseDataFailed(GET_BASE_DATA_ERROR, errorText);
                    }
                }

                // Nothing happens on finish; every listener notification comes from start, success
                // or failure.
                @Override
                public void onFinish() {

                }
            });

        }
    }


    private final String BD_PARAM_UUID_PREFIX = "andr" ;
    /**
     * Callbacks for a download: start, success with the BaseData payload, and failure with a code
     * and a display text.
     */
    public interface BaseDataTranslatorListener {
        void getBaseDataStart();

        void getBaseDataSucceed(BaseData resTag);

        void getBaseDataFailed(int i, String s);
    }


}
