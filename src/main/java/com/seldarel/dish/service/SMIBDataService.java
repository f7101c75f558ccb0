package com.seldarel.dish.service;

import com.google.gson.JsonObject;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.net.model.BaseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * SMI - com.seldarel.dish.service
 * 描述：下载基础菜品资料、更新基础菜品资料。
 */
public interface SMIBDataService {
    // 下载基础菜品资料、更新基础菜品资料。
    @POST("downLoadData.do")
    Call<BaseModel<BaseData>> getBaseData(@Body JsonObject jsonObject);
}
