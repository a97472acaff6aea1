/*
 * Fills a ListView through RecommendAdapter with two chained requests on one callback.
 * onActivityCreated asks for the first 30 voice members; their answer replaces the list, records
 * their ids in voiceIds and then sends a search for 30 members matching the current user's partner
 * conditions. The search answer is filtered against voiceIds and appended after the voice members.
 * onDestroyView cancels both requests through the same callback.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.VideoGirlUser;
import com.app.model.request.GetVideoGirlsRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.GetVideoGirlsResponse;
import com.app.model.response.SearchUserResponse;
import com.app.ui.adapter.RecommendAdapter;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 语音 page of the yuanfen square, two cards a row: the voice members from the server (call icon),
 * then the searched members who are not among them (hello icon).
 */
public class RecommendFragment extends MyFragment {

    private RecommendAdapter adapter;
    /**
     * Ids from the last voice answer; the search step reads them to drop members already shown.
     */
    private final Set<String> voiceIds = new HashSet<String>();

    private final HttpCallback callback = new HttpCallback.RequestCallback() {
        @Override
        public void onSuccess(String apiName, Object data) {
            super.onSuccess(apiName, data);
            if (data instanceof GetVideoGirlsResponse) {
                List<VideoGirlUser> voice = ((GetVideoGirlsResponse) data).getListUser();
                // The list and the id set are cleared together, so a repeated voice answer starts
                // the list over instead of doubling it.
                adapter.clear();
                voiceIds.clear();
                if (voice != null) {
                    for (VideoGirlUser v : voice) {
                        voiceIds.add(v.getUserBase().getId());
                    }
                }
                adapter.addDatas(voice);
                adapter.notifyDataSetChanged();
                User user = YYApplication.getInstance().getCurrentUser();
                MatcherInfo matcherInfo = user != null && user.getMatcherInfo() != null ? user.getMatcherInfo() : new MatcherInfo();
                // The search goes out with this same callback, so onDestroyView's cancel covers it
                // too, and only after voiceIds is filled, which the filter below needs. With no
                // current user or no conditions, an empty MatcherInfo is sent.
                RequestManager.getInstance().request(new SearchUserRequest(matcherInfo, 1, 30), SearchUserResponse.class, this);
            } else if (data instanceof SearchUserResponse && ((SearchUserResponse) data).getListSearch() != null) {
                List<Search> others = new ArrayList<Search>();
                for (Search search : ((SearchUserResponse) data).getListSearch()) {
                    // Example: voice ids {a, b} and search results a, c, d leave c and d to
                    // append.
                    if (!voiceIds.contains(search.getUserBase().getId())) {
                        others.add(search);
                    }
                }
                // Appended, not replaced, so the voice members stay first.
                adapter.addDatas(others);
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
