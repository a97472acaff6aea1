/*
 * Searches for 30 members with the current user's partner conditions, or an empty MatcherInfo when
 * there are none, and shows them three to a row. The callback turns the results into row models
 * with toRows, replaces rows and notifies RowAdapter, which binds each row to a YuanfenGridView.
 * rows is shared between the callback and the adapter and changes only when an answer replaces it.
 * onDestroyView cancels the pending search through the same callback.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.AdapterModeMember;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.Yuanfen;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.SearchUserResponse;
import com.app.widget.viewflow.YuanfenGridView;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐 page of the yuanfen square: the searched members in rows of three.
 */
public class SearchTabFragment extends MyFragment {

    /**
     * Members per row; toRows keys each row's cells from 0 to ROW_SIZE - 1.
     */
    private static final int ROW_SIZE = 3;

    /**
     * Replaced as a whole on each answer; RowAdapter reads it by position.
     */
    private final List<AdapterModeMember> rows = new ArrayList<AdapterModeMember>();
    private RowAdapter adapter;

    private final HttpCallback callback = new HttpCallback.RequestCallback() {
        @Override
        public void onSuccess(String apiName, Object data) {
            super.onSuccess(apiName, data);
            if (data instanceof SearchUserResponse && ((SearchUserResponse) data).getListSearch() != null) {
                // Cleared first, so a second answer replaces the rows instead of appending to
                // them.
                rows.clear();
                rows.addAll(toRows(((SearchUserResponse) data).getListSearch()));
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
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        User user = YYApplication.getInstance().getCurrentUser();
        // Falls back to an empty MatcherInfo when no user is logged in or the user has no
        // conditions.
        MatcherInfo matcherInfo = user != null && user.getMatcherInfo() != null ? user.getMatcherInfo() : new MatcherInfo();
        RequestManager.getInstance().request(new SearchUserRequest(matcherInfo, 1, 30), SearchUserResponse.class, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestManager.getInstance().cancelAllRequests(callback);
    }

    /** Groups the results three to a row, keyed "0".."2" (a HashMap iterates these in order). */
    private static List<AdapterModeMember> toRows(List<Search> list) {
        List<AdapterModeMember> result = new ArrayList<AdapterModeMember>();
        // Example: 7 results give rows starting at 0, 3 and 6; the last row holds only result 6,
        // under key "0", so it has one cell.
        for (int start = 0; start < list.size(); start += ROW_SIZE) {
            HashMap<String, Yuanfen> itemMap = new HashMap<String, Yuanfen>();
            // Math.min stops the last row at the end of the list.
            for (int i = start; i < Math.min(start + ROW_SIZE, list.size()); i++) {
                Yuanfen yuanfen = new Yuanfen();
                yuanfen.setUserBase(list.get(i).getUserBase());
                // Keys are positions within the row, 0 to 2, not indexes into the whole result
                // list.
                itemMap.put(String.valueOf(i - start), yuanfen);
            }
            AdapterModeMember row = new AdapterModeMember();
            row.setItemMap(itemMap);
            result.add(row);
        }
        // An empty result list gives no rows.
        return result;
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; ids don't stay the same across answers.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is handed to YuanfenGridView.fromView, and the view it returns goes back
            // to the list for recycling.
            YuanfenGridView gridView = YuanfenGridView.fromView(getActivity(), convertView);
            // Every call rebinds the row's users, so a recycled view shows the row at this
            // position.
            gridView.bindUsers(YuanfenGridView.extractUsers(rows.get(position)), null);
            return gridView.getView();
        }
    }
}
