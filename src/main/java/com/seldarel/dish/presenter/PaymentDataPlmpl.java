/*
 * Builds JSON request bodies for three checkout calls and hands them to PaymentDataApi, storing
 * the returned handle in the inherited call field. Each method copies the order-level fields into
 * a top-level object: bill lookup, proof, user, memo, discount and amounts, order and table ids,
 * flag, and the quick and self markers. Payment lines go into a payOffs array. Cash/checkout and
 * scan pay always send exactly one payment line and fill the fields their request type lacks with
 * empty strings. multiplePayment sends one line per non-null PayOff. Results arrive through the
 * caller's ApiCallback.
 */
package com.seldarel.dish.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldarel.dish.PaymentDataApi;
import com.seldarel.dish.base.BasePresenter;
import com.seldarel.dish.entity.CheckOutVO;
import com.seldarel.dish.entity.payment.CheckOutOrderRequest;
import com.seldarel.dish.entity.payment.CheckOutOrderResult;
import com.seldarel.dish.entity.payment.PayOff;
import com.seldarel.dish.entity.payment.ScanPayRequest;
import com.seldarel.dish.entity.payment.ScanPayResult;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

public class PaymentDataPlmpl extends BasePresenter {

    /**
     * Cash or checkout settlement. findBill is always sent empty and isQuick and isSelf are fixed
     * at 0. The single payment line leaves code, Payflag, refernumber, tracenumber and memberCode
     * empty.
     */
    public void getCashOrCheckOutData(Context context, CheckOutOrderRequest checkOutOrderRequest, ApiCallback<BaseModel<CheckOutOrderResult>> callback){
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("findBill", "");
        mJsonObject.addProperty("proof", checkOutOrderRequest.getProof());
        mJsonObject.addProperty("userId", checkOutOrderRequest.getUserId());
        mJsonObject.addProperty("userCode", checkOutOrderRequest.getUserCode());
        mJsonObject.addProperty("memo", checkOutOrderRequest.getMemo());
        mJsonObject.addProperty("disCount", checkOutOrderRequest.getDisCount());
        mJsonObject.addProperty("directDSAmount", checkOutOrderRequest.getDirectDSAmount());
        mJsonObject.addProperty("amount", checkOutOrderRequest.getAmount());
        mJsonObject.addProperty("dsAmount", checkOutOrderRequest.getDsAmount());
        mJsonObject.addProperty("orderId", checkOutOrderRequest.getOrderId());
        mJsonObject.addProperty("tableId", checkOutOrderRequest.getTableId());
        // When the ProductionEnvironment preference is true, flag is sent as 0; otherwise it is 1.
        // multiplePayment instead takes flag directly from its CheckOutVO.
        boolean environment=SPUtil.getSPBooleanData("ProductionEnvironment");
        if(environment){
            mJsonObject.addProperty("flag", 0);
        }else {
            mJsonObject.addProperty("flag", 1);
        }
        mJsonObject.addProperty("isQuick",0);
        mJsonObject.addProperty("isSelf",0);
        // The payOffs element uses the same keys in all three methods. Here it holds one element
        // built from the request's pay fields.
        JsonArray payoffsJsarray = new JsonArray();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("code", "");
        jsonObject.addProperty("payId", checkOutOrderRequest.getPayId());
        jsonObject.addProperty("payType", checkOutOrderRequest.getPayType());
        jsonObject.addProperty("payName", checkOutOrderRequest.getPayName());
        jsonObject.addProperty("dbOpration", checkOutOrderRequest.getDbOpration());
        // change comes from the request here, while scan pay always sends it empty.
        jsonObject.addProperty("change", checkOutOrderRequest.getChange());
        jsonObject.addProperty("money", checkOutOrderRequest.getMoney());
        jsonObject.addProperty("Payflag", "");
        jsonObject.addProperty("refernumber", "");
        jsonObject.addProperty("tracenumber", "");
        jsonObject.addProperty("memberCode", "");

        payoffsJsarray.add(jsonObject);
        mJsonObject.add("payOffs", payoffsJsarray);
        // Assigning call keeps only the latest request handle on this presenter, so a second
        // request on the same instance overwrites the earlier one.
        call = PaymentDataApi.getInstance().getCashOrCheckOutData(context, mJsonObject, callback);
    }

    /**
     * Scan payment. proof and change are sent empty. findBill, isQuick, isSelf and the scan fields
     * come from the request: code, Payflag, reference and trace numbers, and member code.
     */
    public void getScanPayData(Context context, ScanPayRequest scanPayRequest, ApiCallback<BaseModel<ScanPayResult>> callback){
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("findBill", scanPayRequest.getFindBill());
        mJsonObject.addProperty("proof", "");
        mJsonObject.addProperty("userId", scanPayRequest.getUserId());
        mJsonObject.addProperty("userCode", scanPayRequest.getUserCode());
        mJsonObject.addProperty("memo", scanPayRequest.getMemo());
        mJsonObject.addProperty("disCount", scanPayRequest.getDisCount());
        mJsonObject.addProperty("directDSAmount", scanPayRequest.getDirectDSAmount());
        mJsonObject.addProperty("amount", scanPayRequest.getAmount());
        mJsonObject.addProperty("dsAmount", scanPayRequest.getDsAmount());
        mJsonObject.addProperty("orderId", scanPayRequest.getOrderId());
        mJsonObject.addProperty("tableId", scanPayRequest.getTableId());
        boolean environment=SPUtil.getSPBooleanData("ProductionEnvironment");
        if(environment){
            mJsonObject.addProperty("flag", 0);
        }else {
            mJsonObject.addProperty("flag", 1);
        }
        mJsonObject.addProperty("isQuick",scanPayRequest.getIsQuick());
        mJsonObject.addProperty("isSelf",scanPayRequest.getIsSelf());

        JsonArray payoffsJsarray = new JsonArray();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("code", scanPayRequest.getCode());
        jsonObject.addProperty("payId", scanPayRequest.getPayId());
        jsonObject.addProperty("payType", scanPayRequest.getPayType());
        jsonObject.addProperty("payName", scanPayRequest.getPayName());
        jsonObject.addProperty("dbOpration", scanPayRequest.getDbOpration());
        jsonObject.addProperty("change", "");
        // money reuses getAmount(), so this line's money always equals the top-level amount.
        jsonObject.addProperty("money", scanPayRequest.getAmount());
        jsonObject.addProperty("Payflag", scanPayRequest.getPayflag());
        jsonObject.addProperty("refernumber", scanPayRequest.getRefernumber());
        jsonObject.addProperty("tracenumber", scanPayRequest.getTracenumber());
        jsonObject.addProperty("memberCode", scanPayRequest.getMemberCode());
        payoffsJsarray.add(jsonObject);
        mJsonObject.add("payOffs", payoffsJsarray);
        call =PaymentDataApi.getInstance().getScanPayData(context, mJsonObject, callback);
    }


    /**
     * Mixed-tender checkout. Unlike the other two methods, every top-level field comes from the
     * CheckOutVO, including flag, proof and findBill.
     */
    public void multiplePayment(Context context, CheckOutVO checkOutVO, ApiCallback<BaseModel<ScanPayResult>> callback){
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("findBill", checkOutVO.getFindBill());
        mJsonObject.addProperty("proof", checkOutVO.getProof());
        mJsonObject.addProperty("userId", checkOutVO.getUserId());
        mJsonObject.addProperty("userCode", checkOutVO.getUserCode());
        mJsonObject.addProperty("memo", checkOutVO.getMemo());
        mJsonObject.addProperty("disCount", checkOutVO.getDiscount());
        mJsonObject.addProperty("directDSAmount", checkOutVO.getDirectDSAmount());
        mJsonObject.addProperty("amount", checkOutVO.getAmount());
        mJsonObject.addProperty("dsAmount", checkOutVO.getDsAmount());
        mJsonObject.addProperty("orderId", checkOutVO.getOrderId());
        mJsonObject.addProperty("tableId", checkOutVO.getTableId());
        mJsonObject.addProperty("flag", checkOutVO.getFlag());
        mJsonObject.addProperty("isQuick",checkOutVO.getIsQuick());
        mJsonObject.addProperty("isSelf",checkOutVO.getIsSelf());
        JsonArray payoffsJsarray = new JsonArray();

        // A null payOffs list yields an empty payOffs array rather than an error. Null entries are
        // skipped, so the array can be shorter than the list.
        if(checkOutVO.getPayOffs()!=null){
            JsonObject jsonObject=null;
            for (PayOff payOffs:checkOutVO.getPayOffs()){
                if(payOffs!=null){
                    jsonObject=new JsonObject();
                    jsonObject.addProperty("code", payOffs.code);
                    jsonObject.addProperty("payId", payOffs.payId);
                    jsonObject.addProperty("payType", payOffs.payType);
                    // The JSON key payName is filled from the PayOff's payWay field.
                    jsonObject.addProperty("payName", payOffs.payWay);
                    jsonObject.addProperty("dbOpration", payOffs.dbOpration);
                    jsonObject.addProperty("change", payOffs.change);
                    jsonObject.addProperty("money", payOffs.money);
                    jsonObject.addProperty("Payflag", payOffs.payFlag);
                    jsonObject.addProperty("refernumber", payOffs.referNumber);
                    jsonObject.addProperty("tracenumber", payOffs.traceNumber);
                    jsonObject.addProperty("memberCode", payOffs.memberCode);
                    // canCalAmount is sent as an integer: 1 when StringUtil.getBooleanValue
                    // reports true, otherwise 0. Only this method sends that key.
                    jsonObject.addProperty("canCalAmount", StringUtil.getBooleanValue(payOffs.canCalAmount)?1:0);
                    payoffsJsarray.add(jsonObject);
                }

            }
        }


        mJsonObject.add("payOffs", payoffsJsarray);
        call = PaymentDataApi.getInstance().multiplePayment(context, mJsonObject, callback);
    }
}
