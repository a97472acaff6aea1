/*
 * Turns each app request into a Volley POST against the server URL and routes the answer back to
 * an HttpCallback. request looks up the path from the request object's class, and the named
 * methods use fixed paths. All of them end in post, which serialises the body, registers a Pending
 * entry, tells the callback it started and queues the request. When Volley answers, the entry is
 * removed and deliver decides between success and failure from the JSON, while network errors skip
 * deliver. cancelRequest and cancelAllRequests use the pending entries to stop answers from
 * reaching a callback that no longer wants them.
 */
package com.app.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.app.YYApplication;
import com.app.model.User;
import com.app.model.request.AskForPhotosRequest;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.CancelVideoRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.FindBindNumRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.GetVideoGirlsRequest;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.IsPayRequest;
import com.app.model.request.ModifyPwdRequest;
import com.app.model.request.NearbyUsersRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.ReportRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.request.SendMessageRequest;
import com.app.model.request.SponsorChatRequest;
import com.app.model.request.SponsorVideoRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.util.http.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's requests to the server: each request class goes to its api path as JSON, with
 * the logged-in member's id in the "uid" header. The answer is read into the response class with
 * Gson. The callback hears onResponeStart at once, then onSuccess(apiName, response) or
 * onFailure(apiName, error, errorCode, msg) on the main thread; an answer whose "errorCode" is
 * negative is a failure with the server's "msg".
 */
public class RequestManager {

    /**
     * Keyed by the exact runtime class, so a subclass of a listed request class finds no path. The
     * map is filled once in the static block and only read afterwards.
     */
    private static final Map<Class<?>, String> API = new HashMap<Class<?>, String>();

    static {
        API.put(AskForPhotosRequest.class, "/msg/askForPhotos");
        API.put(CanFollowRequest.class, "/space/canFollow");
        API.put(CancelBlackListRequest.class, "/space/cancelBlackList");
        API.put(CancelVideoRequest.class, "/onlineDating/cancelVideo");
        API.put(DragBlackListRequest.class, "/space/dragBlackList");
        API.put(FindBindNumRequest.class, "/setting/findBindNum");
        API.put(FollowRequest.class, "/space/follow");
        API.put(GetVerifyCodeRequest.class, "/setting/getVerifyCode");
        API.put(GetVideoGirlsRequest.class, "/onlineDating/videoGirls");
        API.put(GoNoPasswordPayRequest.class, "/pay/goNoPasswordPay");
        API.put(IsPayRequest.class, "/user/isPay");
        API.put(ModifyPwdRequest.class, "/setting/modifyPwd");
        API.put(NearbyUsersRequest.class, "/search/nearbyUsers");
        API.put(NextUsersRequest.class, "/space/nextUsers");
        API.put(ReportRequest.class, "/space/report");
        API.put(SayHelloRequest.class, "/msg/sayHello");
        API.put(SearchUserRequest.class, "/search/searchUser");
        API.put(SendMessageRequest.class, "/msg/sendMessage");
        API.put(SponsorChatRequest.class, "/onlineDating/sponsorChat");
        API.put(SponsorVideoRequest.class, "/onlineDating/sponsorVideo");
        API.put(UploadImgRequest.class, "/photo/uploadImg");
        API.put(UserInfoRequest.class, "/space/userInfo");
        API.put(VerifyPhoneRequest.class, "/setting/verifyPhone");
    }

    private static RequestManager instance;

    private final Gson gson = new Gson();
    /**
     * Requests sent but not yet answered or cancelled. Every access locks the list itself, because
     * post, cancel and the answer listeners may touch it from different threads.
     */
    private final List<Pending> pending = new ArrayList<Pending>();

    /**
     * Ties a Volley request to the callback and path that started it, which is what cancel matches
     * on.
     */
    private static class Pending {
        final HttpCallback callback;
        final String apiName;
        final Request<?> request;

        Pending(HttpCallback callback, String apiName, Request<?> request) {
            this.callback = callback;
            this.apiName = apiName;
            this.request = request;
        }
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** Sends a request object to its api path. */
    public void request(Object request, Class<?> responseClass, HttpCallback callback) {
        String apiName = API.get(request.getClass());
        // Thrown before any callback method runs, so the caller hears nothing for an unmapped
        // class.
        if (apiName == null) {
            throw new IllegalArgumentException("no api path for " + request.getClass().getName());
        }
        post(apiName, request, responseClass, callback);
    }

    /**
     * The fixed-path methods below send no body, which post turns into "{}".
     */
    public void isMonthlyMember(Class<?> responseClass, HttpCallback callback) {
        post("/pay/isMonthlyMember", null, responseClass, callback);
    }

    public void bottleOpenYuanfen(Class<?> responseClass, HttpCallback callback) {
        post("/bottle/openBottle", null, responseClass, callback);
    }

    public void bottleSendDirectMsg(Class<?> responseClass, HttpCallback callback) {
        post("/bottle/sendDirectMsg", null, responseClass, callback);
    }

    public void bottleThrow(String content, Class<?> responseClass, HttpCallback callback) {
        // Sends {"content": content} as the body.
        post("/bottle/throwBottle", Collections.singletonMap("content", content), responseClass, callback);
    }

    public void seekFate(Class<?> responseClass, HttpCallback callback) {
        post("/onlineDating/seekFate", null, responseClass, callback);
    }

    public void requestIsHaveAgency(Class<?> responseClass, HttpCallback callback) {
        post("/pay/isHaveAgency", null, responseClass, callback);
    }

    public void isSeniorMember(Class<?> responseClass, HttpCallback callback) {
        post("/pay/isSeniorMember", null, responseClass, callback);
    }

    public void isShortageOfBeans(Class<?> responseClass, HttpCallback callback) {
        post("/pay/isShortageOfBeans", null, responseClass, callback);
    }

    public void getServiceType(Class<?> responseClass, HttpCallback callback) {
        post("/pay/getServiceType", null, responseClass, callback);
    }

    /** Sends a body (or none) to an api path of the server. */
    public void post(final String apiName, Object body, final Class<?> responseClass, final HttpCallback callback) {
        // Gson writes the body object's fields as JSON, and a null body still sends an empty JSON
        // object.
        final String json = body == null ? "{}" : gson.toJson(body);
        // A one-slot holder lets the listeners, which are built before the Pending exists, reach
        // it later. It is filled before the request is queued, and the listeners only run after
        // that.
        final Pending[] self = new Pending[1];
        StringRequest request = new StringRequest(Request.Method.POST, YYApplication.getInstance().getServerUrl() + apiName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String answer) {
                        // The entry is removed before deliver so it is gone even if the callback
                        // throws.
                        finished(self[0]);
                        deliver(apiName, answer, responseClass, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finished(self[0]);
                        if (callback != null) {
                            NetworkResponse response = error.networkResponse;
                            // Passes the HTTP status, for example 500, when the server answered. A
                            // timeout or lost connection has no response and gives -1. msg is
                            // always null on this path.
                            callback.onFailure(apiName, error, response == null ? -1 : response.statusCode, null);
                        }
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Java guarantees UTF-8 support, so the catch cannot run in practice.
                    return json.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                User user = YYApplication.getInstance().getCurrentUser();
                // With no member, or a member without an id, the request goes out without a uid
                // header.
                if (user != null && user.getId() != null) {
                    headers.put("uid", user.getId());
                }
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes as UTF-8 whatever charset the response headers name, whereas a plain
                    // StringRequest follows the headers and falls back to ISO-8859-1.
                    return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }
        };
        // Answers are never read from or stored in Volley's cache, so each call reaches the
        // server.
        request.setShouldCache(false);
        // A 10000 ms timeout, 0 retries and a backoff of 1 mean a request is sent once. A server
        // slower than ten seconds ends in onFailure with -1.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        // Registered before queuing, so a cancel made right after post already finds the request.
        self[0] = new Pending(callback, apiName, request);
        synchronized (pending) {
            pending.add(self[0]);
        }
        if (callback != null) {
            // Runs synchronously on the caller's thread, before the request is queued.
            callback.onResponeStart(apiName);
        }
        YYApplication.getInstance().getRequestQueue().add(request);
    }

    private void finished(Pending p) {
        synchronized (pending) {
            pending.remove(p);
        }
    }

    private void deliver(String apiName, String answer, Class<?> responseClass, HttpCallback callback) {
        if (callback == null) {
            return;
        }
        Object data;
        try {
            JsonObject object = new JsonParser().parse(answer).getAsJsonObject();
            // Only a negative errorCode is a failure. {"errorCode":-2,"msg":"x"} gives
            // onFailure(apiName, null, -2, "x"), while 0, a positive code or a missing errorCode
            // goes on to Gson.
            if (object.has("errorCode") && object.get("errorCode").getAsInt() < 0) {
                // A JSON null msg is checked first because getAsString on JsonNull throws.
                String msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : null;
                callback.onFailure(apiName, null, object.get("errorCode").getAsInt(), msg);
                return;
            }
            data = gson.fromJson(object, responseClass);
        } catch (RuntimeException e) {
            callback.onFailure(apiName, e, 0, null);
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess propagates instead of
        // turning into onFailure.
        callback.onSuccess(apiName, data);
    }

    /** Drops the pending requests of this callback to this api path: their answers are not delivered. */
    public void cancelRequest(HttpCallback callback, String apiName) {
        cancel(callback, apiName);
    }

    /** Drops every pending request of this callback. */
    public void cancelAllRequests(HttpCallback callback) {
        cancel(callback, null);
    }

    private void cancel(HttpCallback callback, String apiName) {
        synchronized (pending) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
                Pending p = it.next();
                // Callbacks are matched by identity, and a null apiName matches every path. Volley
                // does not deliver the answer of a cancelled request, so neither deliver nor
                // onFailure runs for it.
                if (p.callback == callback && (apiName == null || apiName.equals(p.apiName))) {
                    p.request.cancel();
                    it.remove();
                }
            }
        }
    }

    /** A plain GET of a URL whose answer nobody reads, such as an advert's load URL. */
    public void requestUrl(String url) {
        if (url == null) {
            return;
        }
        // A relative URL such as "/ad/load" becomes the server URL plus that path. Anything
        // starting with http, including https, is used as given.
        if (!url.startsWith("http")) {
            url = YYApplication.getInstance().getServerUrl() + url;
        }
        // Never added to pending, so cancelRequest cannot stop it, and the listener ignores the
        // answer.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String answer) {
            }
        }, null);
        request.setShouldCache(false);
        YYApplication.getInstance().getRequestQueue().add(request);
    }
}
