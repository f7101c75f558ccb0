/*
 * Builds the request for downloading base data and sends it through SMIBDataApi, keeping the
 * returned handle in the inherited call field. The body carries the stored shop id, a nested table
 * object of selectors copied from an RTSTable, and a uuid formed from the andr prefix plus the
 * stored SMISN value.
 */
package com.seldarel.dish.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.SMIBDataApi;
import com.seldarel.dish.base.BasePresenter;
import com.seldarel.dish.entity.RTSTable;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.util.data.SPUtil;

public class SMIBDataPImpl extends BasePresenter {
    /**
     * Key under which the selector object is nested in the request body.
     */
    private final String BD_PARAM_TABLE = "table";
    /**
     * uuid
     * andr+SMISN
     */
    private final String BD_PARAM_UUID = "uuid";
    /**
     * shopId
     */
    private final String BD_PARAM_SHOP_ID = "shopId";
    /**
     * andr
     */
    private final String BD_PARAM_UUID_PREFIX = "andr";
    private final String BD_CATEGORY = "category";
    private final String BD_MENU = "menu";


    /**
     * 获取基础数据，包括分类，菜单，餐桌，公告，员工等
     *
     * @param mContext
     * @param baseData 要获取的数据内容对应的数字标识
     * @param callback 数据回调
     */
    public void getBaseData(Context mContext, RTSTable baseData, ApiCallback<BaseModel<BaseData>> callback) {
        JsonObject mJsonObject = new JsonObject();
        // Writes the literal "shopId" key, which is the same text as BD_PARAM_SHOP_ID.
        mJsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));

        // One property per kind of base data. The values are copied unchanged from the RTSTable,
        // whose fields select what is requested.
        JsonObject tableObject = new JsonObject();
        tableObject.addProperty("hall", baseData.hall);
        tableObject.addProperty("tables", baseData.tables);
        tableObject.addProperty("menu", baseData.menu);
        tableObject.addProperty("anno", baseData.anno);
        tableObject.addProperty("type", baseData.type);
        tableObject.addProperty("cate", baseData.cate);
        tableObject.addProperty("cook", baseData.cook);
        tableObject.addProperty("stca", baseData.stca);
        tableObject.addProperty("msbumi", baseData.msbumi);
        tableObject.addProperty("mlst", baseData.mlst);
        tableObject.addProperty("printer", baseData.printer);
        tableObject.addProperty("role", baseData.role);
        tableObject.addProperty("operate", baseData.operate);
        tableObject.addProperty("shop", baseData.shop);

        // menuMap is included only when the PdaDishOrderAdd preference is true. Otherwise the key
        // is omitted rather than sent with a default.
        boolean pdaDishOrderAdd=SPUtil.getSPBooleanData("PdaDishOrderAdd");
        if(pdaDishOrderAdd){
            tableObject.addProperty("menuMap", baseData.menuMap);
        }


        mJsonObject.add(BD_PARAM_TABLE,tableObject);
        // Example: if SMISN holds S123, uuid becomes "andrS123".
        mJsonObject.addProperty(BD_PARAM_UUID, BD_PARAM_UUID_PREFIX+SPUtil.getSPData("SMISN"));

        call = SMIBDataApi.getInstance().getBaseData(mContext, mJsonObject, callback);
    }
}
