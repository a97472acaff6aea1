/*
 * Shows another member's profile page from the UserBase passed under the intent key "userBase",
 * and finishes at once with a toast if it is absent. Order matters at start: an IsPayRequest goes
 * out first, and only its success or failure triggers the user-info request, so hasPay is already
 * known when each User is bound. A list of header holders in a HeaderAndFooterWrapper renders the
 * profile, while the observed bottom layout can hand over another User through update(). Every
 * HTTP result returns through onSuccess or onFailure, which dispatch on response type or api name,
 * update the bound User's follow and blacklist flags, and post EventBus events that
 * onEventMainThread turns into bottom-bar styling.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.AttentionNumberEvent;
import com.app.event.AttentionStatus;
import com.app.event.SayHelloEvent;
import com.app.model.MapLocation;
import com.app.model.OtherCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.IsPayRequest;
import com.app.model.request.ReportRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.CancelBlackListResponse;
import com.app.model.response.DragBlackListResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.IsHaveAgencyResponse;
import com.app.model.response.IsPayResponse;
import com.app.model.response.ReportResponse;
import com.app.model.response.UserInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.HeaderAndFooterWrapper;
import com.app.ui.adapter.MemSpaceAdapter;
import com.app.ui.adapter.viewholder.LocationHolder;
import com.app.ui.adapter.viewholder.UserHeaderHolder;
import com.app.ui.adapter.viewholder.UserImageListHolder;
import com.app.ui.adapter.viewholder.UserInfoHolder;
import com.app.ui.adapter.viewholder.UserLabelsHolder;
import com.app.ui.adapter.viewholder.UserMatcherFriendHolder;
import com.app.ui.adapter.viewholder.UserOnlineHolder;
import com.app.ui.adapter.viewholder.UserPlaceHolder;
import com.app.ui.adapter.viewholder.UserTitleHolder;
import com.app.ui.adapter.viewholder.UserVideoHolder;
import com.app.util.info.ScreenInfo;
import com.app.util.AppUtil;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.ReportPromptDialog;
import com.app.widget.viewflow.MemSpaceBottomLayout;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

public class MemberSpaceActivity extends YYBaseActivity implements  HttpCallback,  Observer {
    private RecyclerView recyclerView;
    private MemSpaceBottomLayout memSpaceBottomLayout;
    /**
     * Only its id is used, to request the full User; it is never bound directly.
     */
    private UserBase userBase;

    private UserHeaderHolder userHeaderHolder;
    private LocationHolder userLocationHolder;
    private UserInfoHolder userInfoHolder;
    private UserMatcherFriendHolder userMatcherFriendHolder;
    private UserVideoHolder userVideoHolder;
    private UserLabelsHolder userLabelsHolder;
    private UserTitleHolder userTitleHolder;
    private UserOnlineHolder userOnlineHolder;
    private UserImageListHolder userImageListHolder;
    /**
     * The User currently on screen: null until user info arrives or update() supplies one, and the
     * follow, blacklist and report methods send nothing while it is null.
     */
    private User user;
    /**
     * Stays 0 until the IsPay response sets it, then is copied into every bound User through
     * setIsVideoUser.
     */
    private int hasPay;//是否已购买语音豆

    private HeaderAndFooterWrapper wrapper;

    /**
     * Copied from the app config in showVoiceBeanPay; only the value 1 leads to the agency query.
     */
    private int isSpaceSign;
    /**
     * Looked up lazily in showVoiceBeanPay; initView calls that method before any agency request
     * can be sent, so showUnsignedIcon finds this set.
     */
    private ImageView imSignIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.member_space_new_layout);
        // The same key "userBase" carries the bound User back in onBackPressed.
        userBase = (UserBase) getIntent().getSerializableExtra("userBase");
        if (userBase == null) {
            AppUtil.showToast("没有获取到会员信息");
            finish();
        } else {
            EventBus.getDefault().register(this);
            // 先判断是否购买语音豆
            RequestManager.getInstance().request(new IsPayRequest(1, ScreenInfo.getInstance().getPayParam()), IsPayResponse.class, this);
            // Builds the holders and list that bindData and the location branch of onSuccess later
            // fill.
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userInfoHolder is unregistered here as well, so both the activity and that holder stop
        // receiving bus events once the page is destroyed.
        EventBus.getDefault().unregister(this);
        if (userInfoHolder != null) {
            EventBus.getDefault().unregister(userInfoHolder);
        }
    }

    private void initView(){
        memSpaceBottomLayout = (MemSpaceBottomLayout) findViewById(AppResources.IdRes.memSpaceBottomLayout);
        // Observing before asking for next-user data lets any User the layout publishes reach
        // update(), which rebinds the page.
        memSpaceBottomLayout.addObserver(this);
        memSpaceBottomLayout.getNextUserArrayListData();

        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        userHeaderHolder = new UserHeaderHolder(this);
        userImageListHolder = new UserImageListHolder(this);
        userInfoHolder = new UserInfoHolder(this);
        userVideoHolder = new UserVideoHolder(this);
        userMatcherFriendHolder = new UserMatcherFriendHolder(this);
        userLabelsHolder = new UserLabelsHolder(this);
        userOnlineHolder = new UserOnlineHolder(this);
        userTitleHolder = new UserTitleHolder(this);
        // The info and title holders are never added to the wrapper; they are attached to the
        // header holder instead and only receive bind calls.
        userInfoHolder.attach(userHeaderHolder);
        userTitleHolder.attach(userHeaderHolder);

        userLocationHolder = new LocationHolder(this);

        // Header order is list order: header at position 0, location at 1, then labels, images,
        // video and matcher-friend, with spacer holders between groups. Each spacer is a fresh
        // UserPlaceHolder because one ViewHolder can occupy only one adapter position.
        wrapper = new HeaderAndFooterWrapper(new MemSpaceAdapter());
        wrapper.addHeaderHolder(userHeaderHolder);
        wrapper.addHeaderHolder(userLocationHolder);
        wrapper.addHeaderHolder(new UserPlaceHolder(this));
        wrapper.addHeaderHolder(userLabelsHolder);
        wrapper.addHeaderHolder(new UserPlaceHolder(this));
        wrapper.addHeaderHolder(userImageListHolder);
        wrapper.addHeaderHolder(new UserPlaceHolder(this));
        wrapper.addHeaderHolder(userVideoHolder);
        wrapper.addHeaderHolder(userMatcherFriendHolder);
        wrapper.addHeaderHolder(new UserPlaceHolder(this));
        // The last spacer is a taller 150dp view, converted from dp to pixels for the screen
        // density.
        wrapper.addHeaderHolder(new UserPlaceHolder(UserPlaceHolder.getView(this, DensityUtil.dip2px(150.0F))));
        recyclerView.setAdapter(wrapper);
        // Called after the layout is set, so the sign-icon lookup inside it finds the view.
        showVoiceBeanPay();
    }



    /**
     * A position above 0 means the holder is currently in the list; -1 (NO_POSITION) means it is
     * not, and 0 belongs to the header, so neither is removed. Exceptions from the wrapper are
     * printed and swallowed, and notifyDataSetChanged rebinds the whole list.
     */
    private void removeHeaderHolder(RecyclerView.ViewHolder holder){
        if (holder.getAdapterPosition() > 0){
            try {
                wrapper.removeHeaderHolder(holder);
                wrapper.notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * Adds only when the holder reports no adapter position, so binding a second user who also
     * shows video does not insert the video holder twice.
     */
    private void addHeaderHolder(RecyclerView.ViewHolder holder){
        if (holder.getAdapterPosition() < 0){
            try {
                wrapper.addHeaderHolder(holder);
                wrapper.notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fans the User out to the bottom layout and each bound holder, then shows or hides the video
     * section according to UserVideoHolder.show. It finally scrolls back to the top 100 ms later,
     * so a user swapped in through update() is seen from the header even if the list was scrolled
     * down.
     */
    private void bindData(User user){
        this.user = user;
        memSpaceBottomLayout.bindUser(user);
        userHeaderHolder.bind(user);
        userImageListHolder.bind(user);
        userInfoHolder.bind(user);
        userVideoHolder.bind(user);
        userMatcherFriendHolder.bind(user);
        userLabelsHolder.bind(user);
        userTitleHolder.bind(user);

        if (!UserVideoHolder.show(user)) {
            removeHeaderHolder(userVideoHolder);
        } else {
            addHeaderHolder(userVideoHolder);
        }

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        }, 100);


    }

    private void getUserInfo(){
        // The reply arrives in onSuccess as a UserInfoResponse; a failure arrives in onFailure
        // under "/space/userInfo".
        RequestManager.getInstance().request(new UserInfoRequest(userBase.getId(), 0, 0 , UmsAgent.a()), UserInfoResponse.class, this);
    }

    @Override
    public void onResponeStart(String apiName) {
        if ("/space/follow".equals(apiName)){
            showLoadingDialog("关注中...");
        } else if ("/space/canFollow".equals(apiName)){
            showLoadingDialog("正在取消关注中...");
        } else if ("/msg/sayHello".equals(apiName)){
            showLoadingDialog("打招呼中...");
        }
        LoadingDialog dialog = getLoadingDialog();
        if (dialog != null){
            dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    // Backing out of a loading dialog cancels the pending request, except the
                    // next-users request, which keeps loading.
                    if (!"/space/nextUsers".equals(apiName)) {

                        RequestManager.getInstance().cancelRequest(MemberSpaceActivity.this, apiName);

                    }
                }
            });
        }


    }

    @Override
    public void onLoading(String apiName, long count, long current) {

    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if (object != null){
            if (object instanceof UserInfoResponse && ((UserInfoResponse) object).getUser() != null){

                User user = ((UserInfoResponse) object).getUser();
                // Copying hasPay here is why the IsPay request must finish first.
                user.setIsVideoUser(hasPay);//是否已购买语音豆
                bindData(user);

                MapLocation location = ((UserInfoResponse) object).getMapLocation();
                // Without a location the map is hidden instead of bound.
                if (location != null){
                    bindLocaiton(location);
                } else {
                    userLocationHolder.hideMap();
                }

            }
            //是否已开通语音豆服务
            else if (object instanceof IsPayResponse) {
                IsPayResponse mIsPayResponse = (IsPayResponse) object;
                if (mIsPayResponse != null) {
                    hasPay = mIsPayResponse.getHasPay();
                }
                // The user-info fetch follows every IsPay success; onFailure does the same on
                // failure.
                getUserInfo();
            }
            // 是否签约语音豆复购
            else if ("/pay/isHaveAgency".equals(apiName)) {
                if (object instanceof IsHaveAgencyResponse) {
                    // Status 1 hides the sign icon; any other status shows it with its click
                    // handler.
                    if (((IsHaveAgencyResponse) object).getStatus() == 1) {
                        imSignIcon.setVisibility(View.GONE);
                    } else {
                        showUnsignedIcon();
                    }
                }
            }
            else if (object instanceof CanFollowResponse){
                CanFollowResponse canFollowResponse = (CanFollowResponse) object;
                // Only isSucceed 1 clears the local follow flag and posts the events; the server
                // message is toasted in every case. The AttentionStatus event also returns to this
                // activity's onEventMainThread, which restyles bottom item 0.
                if (canFollowResponse.getIsSucceed() == 1){
                    if (user != null){
                        user.setIsFollow(0);
                    }
                    EventBus.getDefault().post(new AttentionNumberEvent(0));
                    EventBus.getDefault().post(new AttentionStatus(user.getId(), false));
                }
                AppUtil.showToast(canFollowResponse.getMsg());
            } else if (object instanceof FollowResponse){
                FollowResponse followResponse = (FollowResponse) object;
                // Mirrors the unfollow branch with follow flag 1, status true and count event 1.
                if (followResponse.getIsSucceed() == 1){
                    if (user != null){
                        user.setIsFollow(1);
                    }
                    EventBus.getDefault().post(new AttentionStatus(user.getId(),true));
                    EventBus.getDefault().post(new AttentionNumberEvent(1));
                }
                AppUtil.showToast(followResponse.getMsg());

            } else if (object instanceof ReportResponse){
                // The prompt dialog opens for any ReportResponse, without checking a success
                // field.
                new ReportPromptDialog().show(getSupportFragmentManager(), "dialog");
            } else if (object instanceof DragBlackListResponse){
                DragBlackListResponse response = (DragBlackListResponse) object;
                AppUtil.showToast(response.getIsSucceed() == 1 ? "拉黑成功" : "拉黑失败");
                if (user != null){
                    // The flag follows the result, so the next getDragBlackList call offers the
                    // matching dialog.
                    if (response.getIsSucceed() == 1){
                        user.setIsBlackList(1);
                    } else {
                        user.setIsBlackList(0);
                    }
                }

            } else if (object instanceof CancelBlackListResponse){
                CancelBlackListResponse response = (CancelBlackListResponse) object;
                AppUtil.showToast(response.getIsSucceed() == 1 ? "取消拉黑成功" : "取消拉黑失败");
                if (user != null){
                    if (response.getIsSucceed() == 1){
                        user.setIsBlackList(0);
                    } else {
                        user.setIsBlackList(1);
                    }
                }
            }

        }
        // Runs after every success branch, including responses that match none.
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(String apiName, Throwable error, int statusCode, String content) {
        dismissLoadingDialog();

        // A non-empty message from the server comes before any per-API text. An isPay failure
        // fetches the user info either way.
        if (!StringUtil.isEmpty(content)) {
            AppUtil.showToast(content);
            if ("/user/isPay".equals(apiName)) {
                getUserInfo();
            }
        } else if ("/user/isPay".equals(apiName)) {
            // A failed isPay with no server text shows no toast but still loads the profile.
            getUserInfo();
        } else if ("/space/follow".equals(apiName)){
            AppUtil.showToast("关注失败！");
        } else if ("/space/canFollow".equals(apiName)){
            AppUtil.showToast("取消关注失败！");

        } else if ("/space/userInfo".equals(apiName)){
            // With no user info, the holders stay unbound and the action methods send nothing.
            AppUtil.showToast("获取会员信息失败！");

        } else if ("/msg/sayHello".equals(apiName)){
            AppUtil.showToast("打招呼失败！");
        }
    }




    private void bindLocaiton(MapLocation location){
        userLocationHolder.bind(location);
    }


    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the bound User, which is null if none was ever bound.
        Intent intent = new Intent();
        intent.putExtra("userBase", user);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Sends unfollow when getIsFollow is 1 and follow for any other value; the api name picks the
     * loading text in onResponeStart.
     */
    public void setAttentionRequest(){
        /***	关注按钮点击	*/
        if (user != null){
            if (user.getIsFollow() == 1){
                /***	取消关注按钮点击	*/
                UmsAgent.onEvent(mContext,"unAttentionOppositeSideClick");
                RequestManager.getInstance().request(new CanFollowRequest(user.getId()), CanFollowResponse.class, this);

            } else {
                /***	关注按钮点击	*/
                UmsAgent.onEvent(mContext,"attentionOppositeSideClick");
                RequestManager.getInstance().request(new FollowRequest(user.getId()), FollowResponse.class, this);

            }
        }
    }



    /**
     * A user flagged 1 gets the cancel-blacklist confirmation; everything else, including a null
     * user, gets the blacklist confirmation. A request is sent only on OK and only if user is
     * non-null by then.
     */
    public void getDragBlackList(){
        /***	拉黑入口点击	*/
        if (user != null && user.getIsBlackList() == 1){
            /***	取消拉黑按钮点击	*/
            UmsAgent.onEvent(mContext,"unDragBlackBtnClick");
            CommonDiaLog.newInstance(2, new String[]{getString(AppResources.StringRes.str_pull_black_cancel_dialog_title),
                    getString(AppResources.StringRes.str_pull_black_cancel_dialog_message),
                    getString(AppResources.StringRes.str_pull_black_cancel_dilaog_suer)}, new CommonDiaLog.DialogClickListener() {
                @Override
                public void onClickOk() {
                    if (user != null){
                        RequestManager.getInstance().request(new CancelBlackListRequest(user.getId()), CancelBlackListResponse.class, MemberSpaceActivity.this);
                    }
                }

                @Override
                public void onClickCancal() {

                }
            }).show(getSupportFragmentManager(), "dialog");
        } else {
            /***	拉黑按钮点击	*/
            UmsAgent.onEvent(mContext,"dragBlackBtnClick");
            CommonDiaLog.newInstance(2, new String[]{getString(AppResources.StringRes.str_pull_black_dialog_title),
                    getString(AppResources.StringRes.str_pull_black_dialog_message),
                    getString(AppResources.StringRes.str_pull_black_dilaog_suer)}, new CommonDiaLog.DialogClickListener() {
                @Override
                public void onClickOk() {
                    if (user != null){
                        RequestManager.getInstance().request(new DragBlackListRequest(user.getId()), DragBlackListResponse.class, MemberSpaceActivity.this);
                    }
                }

                @Override
                public void onClickCancal() {

                }
            }).show(getSupportFragmentManager(), "dialog");
        }

    }

    /**
     * A successful response opens ReportPromptDialog in onSuccess.
     */
    public void getReport(int type , String content){
        if (user != null){
            RequestManager.getInstance().request(new ReportRequest(user.getId(), type, content), ReportResponse.class, this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof  User){
            this.user = (User) data;
            this.user.setIsVideoUser(hasPay);//是否已购买语音豆
            bindData(this.user);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flag of 1 re-runs the sign check once, then is reset to 0, so later resumes skip it
        // until the flag is set again.
        if (YYApplication.getInstance().getSignRefreshFlag() == 1) {
            showVoiceBeanPay();
            YYApplication.getInstance().setSignRefreshFlag(0);
        }
    }

    /**
     * If the config or its OtherCfg is missing, the icon keeps its current visibility. When the
     * sign setting is 1, the server is asked and the isHaveAgency branch of onSuccess decides
     * visibility; any other value hides the icon.
     */
    private void showVoiceBeanPay() {
        if (imSignIcon == null) {
            imSignIcon = (ImageView) findViewById(AppResources.IdRes.im_memberspace_sign_icon);
        }
        GetConfigInfoResponse mGetConfigInfoResponse = YYApplication.getInstance().getConfigInfo();
        if (mGetConfigInfoResponse != null) {
            OtherCfg mOtherCfg = mGetConfigInfoResponse.getOtherCfg();
            if (mOtherCfg != null) {
                isSpaceSign = mOtherCfg.getIsSpaceSign();
                if (isSpaceSign == 1){
                    RequestManager.getInstance().requestIsHaveAgency(IsHaveAgencyResponse.class, MemberSpaceActivity.this);
                }
                else{
                    imSignIcon.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Makes the icon visible and makes a tap open the signing web view dialog.
     */
    private void showUnsignedIcon() {
        imSignIcon.setVisibility(View.VISIBLE);
        imSignIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "ubt_memberspace_get_vip");
                showWebViewDialogActivity("/pay/getPaySigningPop.gy", "qyrk02", "语音豆复购");
            }
        });

    }



    /**
     * EventBus delivers to this method on the main thread because of its name. AttentionStatus
     * switches bottom item 0 between the pressed and default attention backgrounds; a
     * SayHelloEvent only changes item 1 when isSayHello is true, and never reverts it.
     */
    public void onEventMainThread(Object event){
        if (event != null){
            if (event instanceof AttentionStatus){
                MemSpaceBottomLayout.ItemView itemView = memSpaceBottomLayout.getItemView(0);
                if (itemView != null){
                    if (((AttentionStatus) event).isStatus()){
                        itemView.setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableRes.attention_press));
                    } else {
                        itemView.setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableRes.attention_default));
                    }
                }
            } else if (event instanceof SayHelloEvent){
                if (((SayHelloEvent) event).isSayHello()){
                    MemSpaceBottomLayout.ItemView itemView = memSpaceBottomLayout.getItemView(1);
                    if (itemView != null){
                        itemView.setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableRes.sayhello_press));
                    }
                }
            }
        }
    }

}
