/*
 * Shows a swipeable stack of user cards loaded page by page from the user search endpoint, using
 * the current user's match criteria plus optional labels. onViewCreated builds the adapter and
 * swipe listeners, searchUsers sends a request built from the shared pageNum, matcher and
 * labelList, and the HttpCallback methods either fill the adapter or roll pageNum back. Swiping
 * cards down to one left requests the next page, and a ChangeMatcherEvent resets everything to
 * page one. EventBus registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.ChangeMatcherEvent;
import com.app.event.NearbyMenuClose;
import com.app.model.MatcherInfo;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.request.SearchUserRequest;
import com.app.model.response.SearchUserResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.adapter.CardAdapter;
import com.app.util.AppUtil;
import de.greenrobot.event.EventBus;
import com.app.widget.swipeadapterview.SwipeAdapterView;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.DebugLog;
import com.yy.util.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class CardFragment extends MyFragment implements HttpCallback{
	private SwipeAdapterView swipefling;
	private CardAdapter mAdapter;
	/**
	 * One-based page counter. It is raised before a next-page request and lowered again when that
	 * page fails or comes back empty, so the same page is asked for next time.
	 */
	private int pageNum = 1;
	private MatcherInfo matcher = new MatcherInfo();
	private User user;
	private View view;
	private YYBaseActivity mActivity;
	private List<String> labelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (YYBaseActivity) getActivity();
	}

	@Override
	protected void onVisible(boolean isVisible) {
		
	}

	/**
	 * 按征友条件和标签分页搜索用户
	 */
	private void searchUsers() {
		// Page size is fixed at 30 cards per request.
		SearchUserRequest request = new SearchUserRequest(this.matcher,
				this.pageNum, 30,this.labelList);
		RequestManager.getInstance().request(request, SearchUserResponse.class,
				this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mAdapter != null) {	
			mAdapter.clearData();
		}
		// Runs after onViewCreated in the fragment lifecycle, so the adapter and swipe view
		// already exist when the response is handled.
		searchUsers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.user = YYApplication.getInstance().getCurrentUser();

		if (user != null) {
			try {
				// Works on a clone of the user's criteria where possible, falling back to the
				// user's own instance if cloning throws.
				this.matcher = user.getMatcherInfo().clone();
			} catch (Exception e) {
				this.matcher = user.getMatcherInfo();
			}
		}
		// Registered once per view creation and unregistered in onDestroyView.
		EventBus.getDefault().register(this);
		return inflater.inflate(AppResources.LayoutRes.card_layout, null);
	}
	
	public void onEventMainThread(ChangeMatcherEvent event) {
		this.user = YYApplication.getInstance().getCurrentUser();
		if (user != null) {
			try {
				this.matcher = user.getMatcherInfo().clone();
			} catch (CloneNotSupportedException e) {
				this.matcher = user.getMatcherInfo();
			}
		}
		// Labels are replaced only when the event reports a change; otherwise the previous labels
		// stay in the next search.
		if(event != null && event.getIsChange()){
			this.labelList =event.getLabelList();
		}
		if (mAdapter != null) {	
			mAdapter.clearData();
		}
		// Resetting to page one makes onSuccess clear the adapter before showing the new results.
		this.pageNum = 1;
		searchUsers();
		DebugLog.debug("Test", "征友条件改变之后的刷新");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		swipefling = (SwipeAdapterView) view.findViewById(AppResources.IdRes.swipe_view);
		mAdapter = new CardAdapter(getChildFragmentManager(),mActivity);
		swipefling.setAdapter(mAdapter);
		swipefling
				.setOnItemClickListener(new SwipeAdapterView.OnItemClickListener() {
					@Override
					public void onItemClicked(View itemView, Object object) {
						// Always opens the top card at index 0, not the object passed to the
						// listener.
						Search search = mAdapter.getItem(0);
						if (search != null) {							
							Intent intent = new Intent(YYApplication.getInstance(),MemberSpaceActivity.class);
							intent.putExtra("userBase", search.getUserBase());
							startActivity(intent);
						}
					}
				});
		swipefling
				.setFlingListener(new SwipeAdapterView.FlingListener() {
					@Override
					public void removeFirstObjectInAdapter(View itemView) {
						mAdapter.remove(0);
						// With 30 cards loaded, the 29th swipe leaves a count of 1, so pageNum
						// goes from 1 to 2 and the next page is fetched before the stack runs out.
						if(mAdapter.getCount() == 1){								
							pageNum++;
							searchUsers();
						}
					}

					@Override
					public void onLeftCardExit(Object dataObject) {
					}

					@Override
					public void onRightCardExit(Object dataObject) {
					}

					@Override
					public void onAdapterAboutToEmpty(int itemsInAdapter) {
					}

					@Override
					public void onScroll(float progress, float scrollXProgress) {
					}
				});
	}


	@Override
	public void onResponeStart(String action) {
		// The loading dialog is shown only for the search request, and every outcome dismisses it.
		if ("/search/searchUser".equals(action) && mActivity != null) {
			mActivity.showLoadingDialog("正在搜索用户");
		}
	}

	@Override
	public void onLoading(String action, long total, long current) {
	}

	/**
	 * 成功回调
	 */
	@Override
	public void onSuccess(String action, Object result) {
		if (mActivity != null) {
			mActivity.dismissLoadingDialog();
		}
		if ("/search/searchUser".equals(action)) {
			if (result == null) {
				// A null result keeps any cards already shown and only hides the stack when
				// nothing is left.
				if(isHaveData()){					
					AppUtil.showToast("加载失败");
				}else{
					swipefling.setVisibility(View.GONE);
					AppUtil.showToast("没有搜索到用户");
				}
				// Same rollback as for an empty page.
				if (pageNum > 1) {
					pageNum--;
				}
			} else {
				if (result instanceof SearchUserResponse) {
					ArrayList<Search> list = ((SearchUserResponse) result)
							.getListSearch();
					// Page one replaces the old cards; later pages are added to the current stack.
					if (pageNum == 1 && mAdapter != null) {
						mAdapter.clearData();
						
					}
					if (list != null && list.size() > 0) {
						mAdapter.setData(list);
						mAdapter.notifyDataSetChanged();
						swipefling.setVisibility(View.VISIBLE);
					} else {
						if(isHaveData()){
							swipefling.setVisibility(View.VISIBLE);
						}else{
							swipefling.setVisibility(View.GONE);
							AppUtil.showToast("没有搜索到用户");
						}
						// For example, if page 3 comes back empty, pageNum returns to 2, so the
						// next time one card is left, page 3 is requested again.
						if (pageNum > 1) {
							pageNum--;
						}
					}
				}
			}

		}

	}
	
	private boolean isHaveData(){
		return mAdapter != null && mAdapter.getCount() != 0;
	}
	
	@Override
	public void onFailure(String action, Throwable e, int errorNo, String errorMsg) {
		AppUtil.showToast(errorMsg);
		if (mActivity != null) {
			mActivity.dismissLoadingDialog();
		}
		// Only a failed search rolls the page back, and page one is never lowered below 1.
		if ("/search/searchUser".equals(action) && pageNum > 1) {
			pageNum--;
		}
	}
	
	/**
	 * 关闭YYBaseActivity的顶部菜单
	 * 
	 * @param event
	 */
	public void onEventMainThread(NearbyMenuClose event) {
		if(event != null && event.isClose()){
			// Closes the host activity's top menu only when the event asks to close it.
			mActivity.closeHeadMenuHome();
		}
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
