/*
 * Callbacks for the stages of one request: start, progress, success with the data, and failure
 * with an error, code and message. Each is tagged with the api path. RequestCallback implements
 * all four as no-ops, so listeners override only the ones they use.
 */
package com.yy.util.http;

/**
 * Callback of a request sent through RequestManager. Every method gets the api path of the
 * request (for example "/setting/modifyPwd") and runs on the main thread.
 */
public interface HttpCallback {

    void onResponeStart(String apiName);

    void onLoading(String apiName, long count, long current);

    void onSuccess(String apiName, Object data);

    void onFailure(String apiName, Throwable error, int errorCode, String msg);

    /**
     * A callback with empty bodies: subclasses override what they need and call super.
     */
    class RequestCallback implements HttpCallback {

        @Override
        public void onResponeStart(String apiName) {
        }

        @Override
        public void onLoading(String apiName, long count, long current) {
        }

        @Override
        public void onSuccess(String apiName, Object data) {
        }

        @Override
        public void onFailure(String apiName, Throwable error, int errorCode, String msg) {
        }
    }
}
