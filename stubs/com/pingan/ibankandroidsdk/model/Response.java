package com.pingan.ibankandroidsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the bank password keypad SDK's result, written from its callers: a JSON object
 * with the order id, the operation type and the outcome ("status" "1" entered, "0" cancelled).
 */
public class Response {

    private final JSONObject resultData = new JSONObject();

    public Response(Parameters parameters, boolean entered) {
        try {
            resultData.put("status", entered ? "1" : "0");
            resultData.put("ordersid", parameters.getOrdersid());
            resultData.put("opertype", parameters.getOpertype());
        } catch (JSONException e) {
            // plain values never fail
        }
    }

    public JSONObject getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        return resultData.toString();
    }
}
