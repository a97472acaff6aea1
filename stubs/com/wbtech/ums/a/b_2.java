/*
 * Stand-in for the analytics SDK's JSON helper (com.wbtech.ums.a): a map as a JSON object.
 */
package com.wbtech.ums.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class b_2 {

    public static String a(Map<String, String> values) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> e : values.entrySet()) {
            object.put(e.getKey(), e.getValue());
        }
        return object.toString();
    }
}
