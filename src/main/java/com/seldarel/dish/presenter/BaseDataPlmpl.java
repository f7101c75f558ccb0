/*
 * Builds the JSON request body for a base-data download and passes it to the BaseDataApi singleton
 * along with the caller's callback. The body holds shopId, a "table" object copying each RTSTable
 * field, the uuid and a fixed version string. The returned request handle is stored in the
 * inherited call field.
 */
package com.seldarel.dish.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.BaseDataApi;
import com.seldarel.dish.base.BasePresenter;
import com.seldarel.dish.entity.RTSTable;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.util.data.SPUtil;

public class BaseDataPlmpl extends BasePresenter {

    /**
     * The table argument is dereferenced for every field, so it must not be null.
     */
    public void getBaseData(Context context, final String shopId, final RTSTable table, String uuid, ApiCallback<BaseModel<BaseData>> callback){

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("shopId", shopId);
        // Each property name matches the RTSTable field it copies, so the request keys mirror that
        // entity.
        JsonObject tableObject = new JsonObject();
        tableObject.addProperty("hall", table.hall);
        tableObject.addProperty("tables", table.tables);
        tableObject.addProperty("menu", table.menu);
        tableObject.addProperty("anno", table.anno);
        tableObject.addProperty("type", table.type);
        tableObject.addProperty("cate", table.cate);
        tableObject.addProperty("cook", table.cook);
        tableObject.addProperty("stca", table.stca);
        tableObject.addProperty("people", table.people);
        tableObject.addProperty("users", table.users);
        tableObject.addProperty("pay", table.pay);
        tableObject.addProperty("mlst", table.mlst);
        tableObject.addProperty("msbumi", table.msbumi);

        tableObject.addProperty("printer", table.printer);
        tableObject.addProperty("cuxiao", table.cuxiao);
        tableObject.addProperty("printerPlan", table.printerPlan);
        tableObject.addProperty("shop", table.shop);
        tableObject.addProperty("operate", table.operate);
        tableObject.addProperty("role", table.role);
        // The "menuMap" key is present only when the stored boolean "PdaDishOrderAdd" is true.
        // Otherwise it is left out of the object entirely.
        if (SPUtil.getSPBooleanData("PdaDishOrderAdd"))
            tableObject.addProperty("menuMap", table.menuMap);
        tableObject.addProperty("reversDesc",table.reversDesc);



        // The table object is nested under the "table" key, beside shopId at the top level.
        requestBody.add("table", tableObject);
        requestBody.addProperty("uuid", uuid);
        // The version is a fixed literal and is sent unchanged on every request.
        requestBody.addProperty("version", "1.2.9.2");
        call = BaseDataApi.getInstance().getBaseData(context, requestBody, callback);
    }

}
