package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.api.RequestManager;
import com.app.model.request.GetVideoGirlsRequest;
import com.app.model.response.GetVideoGirlsResponse;
import com.app.ui.adapter.RecommendAdapter;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.http.HttpCallback;

/**
 * 语音 page of the yuanfen square: the voice members from the server, two cards a row.
 */
public class RecommendFragment extends MyFragment {

    private RecommendAdapter adapter;

    private final HttpCallback callback = new HttpCallback.RequestCallback() {
        @Override
        public void onSuccess(String apiName, Object data) {
            super.onSuccess(apiName, data);
            if (data instanceof GetVideoGirlsResponse) {
                adapter.clear();
                adapter.addDatas(((GetVideoGirlsResponse) data).getListUser());
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onVisible(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        adapter = new RecommendAdapter(getActivity());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RequestManager.getInstance().request(new GetVideoGirlsRequest(1, 30), GetVideoGirlsResponse.class, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestManager.getInstance().cancelAllRequests(callback);
    }
}
