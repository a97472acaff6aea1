/*
 * Builds a FrameLayout holding a NearbyScatterLayout, then, once the activity exists, asks the
 * server for the first page of nearby users, ten at a time. The shared callback passes the user
 * list to the scatter layout. onDestroyView cancels every request registered with that callback
 * when the view goes away.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.api.RequestManager;
import com.app.model.request.NearbyUsersRequest;
import com.app.model.response.NearbyUsersResponse;
import com.app.ui.YYBaseActivity;
import com.app.widget.viewflow.NearbyScatterLayout;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.http.HttpCallback;

/**
 * 附近 page of the yuanfen square: nearby members scattered around a centre icon.
 */
public class NearbyBoxFragment extends MyFragment {

    /** The scatter layout has ten places. */
    private static final int PAGE_SIZE = 10;

    private NearbyScatterLayout scatterLayout;

    /**
     * One callback instance per fragment: requests are sent with it and cancelled by it, so it
     * must stay the same object.
     */
    private final HttpCallback callback = new HttpCallback.RequestCallback() {
        @Override
        public void onSuccess(String apiName, Object data) {
            super.onSuccess(apiName, data);
            // Any other response type is ignored.
            if (data instanceof NearbyUsersResponse) {
                scatterLayout.showUsers(((NearbyUsersResponse) data).getListUser());
            }
        }
    };

    /**
     * Nothing changes when the page is shown or hidden; the request is made only once, in
     * onActivityCreated.
     */
    @Override
    protected void onVisible(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // The cast requires the host activity to be a YYBaseActivity.
        scatterLayout = new NearbyScatterLayout((YYBaseActivity) getActivity());
        root.addView(scatterLayout.getView());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only page 1 is ever asked for, with PAGE_SIZE users.
        RequestManager.getInstance().request(new NearbyUsersRequest(1, PAGE_SIZE), NearbyUsersResponse.class, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestManager.getInstance().cancelAllRequests(callback);
    }
}
