/*
 * Builds the action bar at the bottom of a member's space: a row of four icon items (follow, say
 * hello, message, voice/video) plus a right-aligned next arrow. bindUser is the entry point; it
 * records the bound user, sets the follow icon and then shows either the voice item or the hello
 * item, and the hello case also asks the server whether the message item should appear. Tapping
 * the arrow pages through users fetched five at a time, rebinding each one through showNextUser
 * and passing it to registered observers. The message item runs a chain of server checks (senior
 * membership, then bean balance) before it either offers payment or sends a greeting and a
 * message.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.event.AttentionStatus;
import com.app.event.SayHelloEvent;
import com.app.model.Image;
import com.app.model.NoPasswordStatus;
import com.app.model.PayUrlCfg;
import com.app.model.SeniorMemberCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMessageRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetServiceTypeResponse;
import com.app.model.response.GoNoPasswordPayResponse;
import com.app.model.response.IsSeniorMemberResponse;
import com.app.model.response.IsShortageOfBeansResponse;
import com.app.model.response.NextUsersResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMessageResponse;
import com.app.model.response.UserInfoResponse;
import com.app.receiver.AlarmReceiver;
import com.app.api.RequestManager;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.RecommendAdapter;
import de.greenrobot.event.EventBus;
import com.app.util.AppUtil;
import com.app.util.UserActionHelper;
import com.app.util.info.ScreenInfo;
import com.app.widget.dialog.ShowContactDialog;
import com.app.widget.dialog.SmPayDialog2;
import com.app.widget.dialog.SmPaySuccessDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DebugLog;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.http.HttpCallback.RequestCallback;
import com.yy.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class MemSpaceBottomLayout extends RelativeLayout {

	/**
	 * Child positions are fixed by the order in initItemContainer: 0 follow, 1 hello, 2 message, 3
	 * voice. Every state method addresses items by these indexes.
	 */
	private LinearLayout itemContainer;
	
	/**
	 * Page number for the next fetch. It starts at 1 and goes up by one after each non-null
	 * response, and it decides whether a fetched page shows its first user at once.
	 */
	private int pageIndex = 1;
	
	/**
	 * Queue of users still to show. showNextUser removes from the front, and the arrow triggers a
	 * fetch when the queue is null or empty.
	 */
	private List<User> nextUsers;
	/**
	 * Last user passed to bindUser. checkServiceType compares against it by reference.
	 */
	private UserBase currentUser;
	
	/**
	 * Stays hidden until a fetched page returns a non-empty list.
	 */
	private ImageView nextArrow;
	
	/**
	 * Both constructors build the same children through initViews.
	 */
	public MemSpaceBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * Creates the four items in the fixed index order, all hidden and each with weight 1, so
	 * whichever items are visible share the row width equally.
	 */
	private void initItemContainer(){
		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setPadding(0, DensityUtil.dip2px(5),DensityUtil.dip2px(5),0);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		itemContainer.setLayoutParams(params);
		int [] resIds = new int[]{
				R.drawable.attention_default,			//关注
				R.drawable.sayhello_default,			//打招呼
				R.drawable.mem_msg,				//短信
				R.drawable.mem_voice };				//语音视频
		
		for (int i = 0; i < resIds.length; i++) {
			ItemView itemView = new ItemView(getContext());
			// ItemView overrides setBackgroundDrawable, so the icon is drawn on its inner label
			// and not on the item itself.
			itemView.setBackgroundDrawable(getResources().getDrawable(resIds[i]));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
			itemView.setLayoutParams(params2);
			// Hidden until a bind; bindUser and checkServiceType decide which items appear.
			itemView.setVisibility(View.GONE);
			itemContainer.addView(itemView);
		}
		
		addView(itemContainer);
	}
	
	/**
	 * Adds the item row first and the arrow second, so the arrow is drawn above the row where they
	 * overlap at the right edge.
	 */
	private void initViews(){
		initItemContainer();
		nextArrow = new ImageView(getContext());
		nextArrow.setImageResource(R.drawable.mem_space_next);
		nextArrow.setVisibility(GONE);
		nextArrow.setId(0xF054);
		RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		nextParams.rightMargin = DensityUtil.dip2px(15);
		nextArrow.setLayoutParams(nextParams);
		nextArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or missing queue triggers a fetch. For page 2 or later the fetch
				// callback shows the first user itself; for page 1 it only reveals the arrow.
				if(nextUsers == null || nextUsers.size() <= 0 ){
					getNextUserArrayListData();
				}else{
					showNextUser();
				}
			}
		});
		addView(nextArrow);
	}
	
	/**
	 * Reveals the message item next to whatever setHelloState already shows, and widens the row to
	 * screen width minus 30dp on each side. Example: on a 1080px screen where dip2px(30) returns
	 * 90, the width is 1080 - 180 = 900px.
	 */
	private void setMsgHelloState(final UserBase user){
		View itemView = itemContainer.getChildAt(2);
		itemView.setVisibility(View.VISIBLE);
		// The cast relies on the RelativeLayout params set in initItemContainer.
		RelativeLayout.LayoutParams params = (LayoutParams) itemContainer.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30) * 2;
		itemContainer.setLayoutParams(params);
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSendMessage(user);
			}
		});
	}
	
	/**
	 * Three nested requests. If the viewer is not a senior member, the senior-member payment text
	 * is offered. If they are, the bean balance is checked: a shortage offers the low-beans
	 * payment text, and otherwise the user is greeted and a fixed message is sent. A payment
	 * dialog is skipped when its config text or service id is null.
	 */
	private void checkAndSendMessage(final UserBase user){
		RequestManager.getInstance().isSeniorMember(IsSeniorMemberResponse.class,new RequestCallback(){
			@Override
			public void onSuccess(String url, Object response) {
				super.onSuccess(url, response);
				IsSeniorMemberResponse isSeniorMemberResponse = (IsSeniorMemberResponse) response;
				// Any value other than 1 is treated as not a senior member.
				if(isSeniorMemberResponse.getIsSucceed() == 1){
					RequestManager.getInstance().isShortageOfBeans(IsShortageOfBeansResponse.class,new RequestCallback(){
						@Override
						public void onSuccess(String url, Object response) {
							super.onSuccess(url, response);
							IsShortageOfBeansResponse isShortageOfBeansRes =(IsShortageOfBeansResponse) response; 
							if(isShortageOfBeansRes.getIsShortageOfBeans() == 1){
								String content = SeniorMemberCfg.getInstance().getLessThanBeansTxt();
								String serviceId = SeniorMemberCfg.getInstance().getLessThanBeansServiceid();
								if (content != null && serviceId != null) {
									showSmPayDialog(content,serviceId);
								}
							}else{
								// sayHello shows its own feedback. The message below is sent
								// either way, even when sayHello returned early because the
								// greeting was already recorded.
								sayHello(user);
				        		String contentTxt = "短信传情打招呼";
				        		String sendUid = user.getId();
				        		String uid = YYApplication.getInstance().getUid();
				        		String uidType = YYApplication.getInstance().getUidType();
				        		String softver = YYApplication.getInstance().getSoftVersion();
				        		String os = YYApplication.getInstance().getOsType();
				        		// The OS type string must parse as an integer, or Integer.parseInt
				        		// throws here.
				        		RequestManager.getInstance().request(new SendMessageRequest(sendUid, contentTxt, uid, uidType, Integer.parseInt(os), softver, 1),SendMessageResponse.class, new RequestCallback(){
				        			
				        			@Override
				        			public void onSuccess(String url,Object response) {
				        				super.onSuccess(url, response);
				        				// Feedback is given only for isSucceed 1; other results
				        				// produce no toast.
				        				if(response instanceof SendMessageResponse) {
				        					int isSucceed = ((SendMessageResponse) response).getIsSucceed();
				        					if(isSucceed == 1) {
				        						AppUtil.showToast("您的打招呼消息已经发送成功！");
				        						DebugLog.debug("dev", "短信发送成功");
				        					}
				        				}
				        			}
				        		});
							}
						}
					});
				}else{
					String content = SeniorMemberCfg.getInstance().getSpaceSeniorMemberPayTxt();
					String serviceId = SeniorMemberCfg.getInstance().getCheckboxServiceid();
					if (content != null && serviceId != null) {
						showSmPayDialog(content,serviceId);						
					}
				}
			}
		});
	}
	
	/**
	 * 显示高级会员支付对话框，确认后发起免密支付
	 * @param content
	 * @param serviceId
	 */
	public void showSmPayDialog(String content,final String serviceId) {
		// The dialog needs a fragment manager, so nothing is shown unless the view sits in a
		// YYBaseActivity that is not finishing.
		YYBaseActivity dialogActivity = null;
		if(getContext() != null && getContext() instanceof YYBaseActivity)
			dialogActivity = (YYBaseActivity) getContext();
		if(dialogActivity == null || dialogActivity.isFinishing()){
			return;
		}

		final YYBaseActivity finalActivity = dialogActivity;
		SmPayDialog2.newInstance(content,new SmPayDialog2.Callback() {
			
			@Override
			public void onClickOk() {
				// Stored in the shared SeniorMemberCfg. The fallback branch below reads the id
				// back from there to build its URL.
				SeniorMemberCfg.getInstance().setTemporaryServiceId(serviceId);
				RequestManager.getInstance().request(new GoNoPasswordPayRequest(serviceId),GoNoPasswordPayResponse.class, new RequestCallback(){
					@Override
					public void onSuccess(String url, Object response) {
						super.onSuccess(url, response);
						GoNoPasswordPayResponse goNoPasswordPayRes = (GoNoPasswordPayResponse) response;
						NoPasswordStatus noPasswordStatus = goNoPasswordPayRes.getNoPasswordStatus();
						if (noPasswordStatus != null) {
							// Integer.valueOf throws if the flag is not numeric. Flags 1 and 2
							// show the success dialog; any other value opens the apply-mode page
							// in a web view.
							int statusFlag = Integer.valueOf(noPasswordStatus.getFlag());
							GetConfigInfoResponse getConfigRes = YYApplication.getInstance().getConfigInfo();
							// With no config or no pay URL config, nothing is shown at all, even
							// for a success flag.
							if(getConfigRes == null){
								return;
							}
							PayUrlCfg payUrlCfg = getConfigRes.getPayUrlCfg();
							if (payUrlCfg == null) {
								return;
							}
							if (statusFlag == 1 || statusFlag == 2) {
								 new SmPaySuccessDialog(new SmPaySuccessDialog.Callback() {
										@Override
										public void onClickOk() {
										}
									}).show(finalActivity.getSupportFragmentManager(), "SmPaySuccessDialog");
							}else {
								String  temporaryServiceId = SeniorMemberCfg.getInstance().getTemporaryServiceId();
								// With base URL u and a stored id of 7, this gives u?serviceId=7.
								String serviceApplyModeUrl = payUrlCfg.getServiceApplyModeUrl() + "?" + "serviceId="+ temporaryServiceId;
								finalActivity.showWebViewActivity(serviceApplyModeUrl, "高级会员");
							}
						}
					}
				});
			}
		}).show(dialogActivity.getSupportFragmentManager(), "SmPayDialog2");
	}
	
	/**
	 * If the user model already records a greeting, this only shows a toast. Otherwise it shows a
	 * loading dialog and sends the greeting with the app-wide hello count plus one. On success it
	 * raises that count, marks the user, switches the hello icon to pressed and posts a
	 * SayHelloEvent on the default EventBus.
	 */
	private void sayHello(final UserBase user){
		if(user.isSayHello()){
			AppUtil.showToast("已打招呼了");
			return;
		}
		YYBaseActivity activity = null;
		if(getContext() != null && getContext() instanceof YYBaseActivity)
			activity = (YYBaseActivity) getContext();
		if(activity != null && !activity.isFinishing()){
			activity.showLoadingDialog("打招呼中...");
		}
		
		final YYBaseActivity finalActivity = activity;
		
		// The stored count rises only on success, so after a failure the same number is sent
		// again.
		RequestManager.getInstance().request(new SayHelloRequest(user.getId(),3, YYApplication.getInstance().getSayHelloCount()+1),SayHelloResponse.class,new RequestCallback(){
			@Override
			public void onSuccess(String url, Object response) {
				super.onSuccess(url, response);
				if(response == null || !(response instanceof SayHelloResponse)){
					return;
				}
				SayHelloResponse sayHelloRes = (SayHelloResponse) response;
				// A result of 0 shows the server message and closes the loading dialog, 1 is
				// success, and any other value only closes the dialog.
				if(sayHelloRes.getIsSucceed() == 0){
					AppUtil.showToast(sayHelloRes.getMsg());
					if(finalActivity != null && !finalActivity.isFinishing())
						finalActivity.dismissLoadingDialog();
				}else if(sayHelloRes.getIsSucceed() == 1){
					YYApplication.getInstance().setSayHelloCount((YYApplication.getInstance().getSayHelloCount()+1));
					if(finalActivity != null){
						// With a head image, the loading dialog switches to its completed state.
						// Without one, the dialog closes and sayHelloUpHeadDialog is called.
						if(sayHelloRes.getHasHeadImage()==1)
							finalActivity.onCompleteLoadingDialog(getResources().getString(R.string.str_sayed_hello_message),
									getResources().getDrawable(R.drawable.say_hello_completed_icon));
						else{
							finalActivity.dismissLoadingDialog();
							finalActivity.sayHelloUpHeadDialog();
						}
					}
					user.setSayHello(true);
					// Index 1 is the hello item. This runs even when no activity was found.
					getItemView(1).setBackgroundDrawable(getResources().getDrawable(R.drawable.sayhello_press));
					EventBus.getDefault().post(new SayHelloEvent(user.isSayHello(), user.getId(), -1));
					//打招呼后，判断返回数据contactMsg字段有无内容，如有则以dialog形式弹出
					String contactMsg = sayHelloRes.getContactMsg();
					// The contact dialog needs a non-empty contactMsg and a live activity. The
					// head URL stays null when the user has no image.
					if(!StringUtil.isEmpty(contactMsg) && finalActivity != null && !finalActivity.isFinishing()){
						//不为空时弹出
						String headUrl = null;
						Image head = user.getImage();
						if(head != null){
							headUrl = head.getThumbnailUrl();
						}
						ShowContactDialog.newInstance(headUrl, contactMsg).show(finalActivity.getSupportFragmentManager(), "dialog");
						UmsAgent.onEvent(finalActivity, "showContactDialog");
					}
				}else{
					if(finalActivity != null && !finalActivity.isFinishing())
						finalActivity.dismissLoadingDialog();
				}
			}
			@Override
			public void onFailure(String url, Throwable error, int statusCode,String content) {
				super.onFailure(url, error, statusCode, content);
				if(finalActivity != null && !finalActivity.isFinishing()){
					finalActivity.dismissLoadingDialog();
				}
				AppUtil.showToast(StringUtil.isEmpty(content)?"打招呼失败！":content);
			}
		});
	}
	
	/**
	 * Shows follow and hello, hides message and voice, and narrows the centred row to screen width
	 * minus 60dp on each side. The hello icon shows pressed when the user was already greeted.
	 */
	private void setHelloState(final UserBase user){
		itemContainer.getChildAt(0).setVisibility(View.VISIBLE);
		itemContainer.getChildAt(1).setVisibility(View.VISIBLE);
		itemContainer.getChildAt(2).setVisibility(View.GONE);
		itemContainer.getChildAt(3).setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (LayoutParams) itemContainer.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(60) * 2;
		itemContainer.setLayoutParams(params);
		ItemView helloView = getItemView(1);
		if(user.isSayHello()){
			helloView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sayhello_press));
		}else{
			helloView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sayhello_default));
		}
		helloView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sayHello(user);		
			}
		});
	}
	
	/**
	 * Uses the same row width as setHelloState but shows voice instead of hello. The click casts
	 * the context to YYBaseActivity, so the host must be one.
	 */
	private void setVoiceState(final UserBase user){
		itemContainer.getChildAt(0).setVisibility(View.VISIBLE);
		itemContainer.getChildAt(1).setVisibility(View.GONE);
		itemContainer.getChildAt(2).setVisibility(View.GONE);
		itemContainer.getChildAt(3).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (LayoutParams) itemContainer.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(60) * 2;
		itemContainer.setLayoutParams(params);
		itemContainer.getChildAt(3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserActionHelper.handle(15, user, (YYBaseActivity) getContext());
			}
		});
	}
	
	/**
	 * Null is ignored and leaves the previous binding in place. Users with either the video or the
	 * voice flag at 1 get the voice layout. All others get the hello layout plus a service-type
	 * check that may add the message item. Both state methods set all four visibilities, so a
	 * rebind replaces the previous layout.
	 */
	public void bindUser(UserBase user){
		if(user == null){
			return;
		}
		currentUser = user;
		setAttentionState(user);
		if (user.getShowVideo() == 1 || user.getShowVoice() == 1) {
			setVoiceState(user);
		}else{
			setHelloState(user);
			checkServiceType(user);
		}
		
	}
	
	/**
	 * The icon shows pressed when isFollow is 1. The click hands the follow request to the adapter
	 * helper, and the response type tells the outcome: CanFollowResponse resets the icon and posts
	 * false, while FollowResponse sets it pressed and posts true.
	 */
	private void setAttentionState(final UserBase user){
		final ItemView item = getItemView(0);
		if(user.getIsFollow() == 1){
			item.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention_press));
		}else{
			item.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention_default));
		}
		itemContainer.getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendAdapter.ItemHolder.setAttentionRequest((YYBaseActivity) getContext(), user,new RequestCallback() {
					@Override
					public void onSuccess(String url, Object response) {
						super.onSuccess(url, response);
						if(response != null){
							if(response instanceof CanFollowResponse){
								item.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention_default));
								EventBus.getDefault().post(new AttentionStatus(user.getId(),false));
							}else if(response instanceof FollowResponse){
								item.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention_press));
								EventBus.getDefault().post(new AttentionStatus(user.getId(),true));
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Returns null outside 0 to childCount - 1. The container always holds four items, so the
	 * indexes 0 and 1 used in this class return an item.
	 */
	public ItemView getItemView(int index){
		if(index < itemContainer.getChildCount() && index >= 0){
			return (ItemView) itemContainer.getChildAt(index);
		}
		return null;
	}
	
	/**
	 * Holds a 72dp square TextView centred in the item. Icons are redirected onto that label, so
	 * they are always drawn at the label's size.
	 */
	public class ItemView extends RelativeLayout{

		private TextView label;
		
		public ItemView(Context context) {
			super(context);
			label = new TextView(getContext());
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(72), DensityUtil.dip2px(72));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			label.setLayoutParams(params);
			addView(label);
			// setBackgroundColor is not overridden, so this clears the item's own background while
			// icons go to the label.
			setBackgroundColor(Color.TRANSPARENT);
		}
		
		public TextView getTextView(){
			return label;
		}

		@Override
		public void setBackgroundDrawable(Drawable d) {
			label.setBackgroundDrawable(d);
		}
	}
	
	/**
	 * For creating the view in code; the setup matches the XML constructor.
	 */
	public MemSpaceBottomLayout(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * 得到下一个用户
	 */
	public void getNextUserArrayListData(){
		// Asks for page pageIndex with 5 users. A non-null response replaces the queue even if the
		// new list is empty, shows the arrow only for a non-empty list, and advances pageIndex.
		// Example: the first call fetches page 1 and only reveals the arrow; when that queue runs
		// out, a tap fetches page 2 and shows its first user.
		RequestManager.getInstance().request(new NextUsersRequest(pageIndex,5), NextUsersResponse.class,new RequestCallback() {
			@Override
			public void onSuccess(String url, Object response) {
				super.onSuccess(url, response);
				NextUsersResponse nextUserRes = (NextUsersResponse) response;
				if(nextUserRes != null){
					nextUsers = nextUserRes.getListUser();
					if (nextUsers != null && nextUsers.size() > 0) nextArrow.setVisibility(VISIBLE);
					if (pageIndex != 1) {
						//第一次不显示用户
						showNextUser();
					}
					pageIndex++;
				}
			}
			
			// A failure leaves pageIndex and the queue unchanged, so the next tap asks for the
			// same page again.
			@Override
			public void onFailure(String url, Throwable error, int statusCode,String content) {
				super.onFailure(url, error, statusCode, content);
			}
		});
	}
	
	/**
	 * Observers receive each user that showNextUser binds.
	 */
	private List<Observer> observers = new ArrayList();
	
	/**
	 * Copies the list under the lock and calls update outside it, so observers added during a
	 * callback are not called in this round. The Observable argument is always null; only data
	 * carries the user.
	 */
	public void notifyObservers(Object data) {
		Observer[] arrays;
        synchronized (this) {
        	arrays = new Observer[observers.size()];
    		observers.toArray(arrays);
        }
        if(arrays != null){
        	for (int i = 0; i < arrays.length; i++) {
        		arrays[i].update(null, data);
        	}
        }
	}
	
	/**
	 * A repeat registration of the same observer is ignored.
	 */
	public void addObserver(Observer observer) {
        if (observer == null)
            throw new NullPointerException("observer == null");
        synchronized (this) {
            if (!observers.contains(observer)) observers.add(observer);
        }
    }
	
	/**
	 * Takes users from the front of the queue and skips null entries recursively until it finds a
	 * user or the queue empties. For a found user it requests full info with the host context as
	 * callback, so that context must implement HttpCallback. It then rebinds this bar and notifies
	 * observers. AlarmReceiver.update runs on every call, even when no user was shown.
	 */
	private void showNextUser(){
		if(nextUsers != null && nextUsers.size()>0){
			User next = nextUsers.get(0);
			nextUsers.remove(0);
			
			if(next != null){
				// The host (MemberSpaceActivity) gets the info, with the member's location.
				RequestManager.getInstance().request(new UserInfoRequest(next.getId(), 1, 0,UmsAgent.a()),UserInfoResponse.class, (HttpCallback) getContext());
				bindUser(next);
				notifyObservers(next);
			}else if(nextUsers.size()>0){
				showNextUser();
			}
		}
		AlarmReceiver.update();
	}
	
	/**
	 * Only queried while the service type flag is 0. An answer for a user no longer bound is
	 * dropped. Both fields must be non-empty numeric strings, or valueOf throws.
	 */
	private void checkServiceType(final UserBase user){
		if (ScreenInfo.getInstance().getServiceTypeFlag() == 0) {
			RequestManager.getInstance().getServiceType(GetServiceTypeResponse.class, new RequestCallback() {
				
				@Override
				public void onSuccess(String url, Object response) {
					super.onSuccess(url, response);
					GetServiceTypeResponse serviceTypeResponse = (GetServiceTypeResponse) response;
					String isUserReadmsg = serviceTypeResponse.getIsUserReadmsg();
					String isUserBeans = serviceTypeResponse.getIsUserBeans();
					if(user != currentUser || StringUtil.isEmpty(isUserReadmsg) || StringUtil.isEmpty(isUserBeans)){
						return;
					}
					int userFlag = SeniorMemberCfg.getInstance().getSeniorMemberFlag();
					
					int userRead = Integer.valueOf(isUserReadmsg);
					int userBeans = Integer.valueOf(isUserBeans);
					 
					// The message item is added only when both the senior-member flag and the
					// read-message flag are 1; otherwise the hello layout stays as it is.
					if(userFlag == 1 && userRead == 1 ){
						setMsgHelloState(user);
					}
				}
				@Override
				public void onFailure(String url, Throwable error,
						int statusCode, String content) {
					super.onFailure(url, error, statusCode, content);
				}
			});
		}
	}
}
