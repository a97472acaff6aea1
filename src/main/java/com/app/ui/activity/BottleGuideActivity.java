/*
 * Walks the user through a first drift-bottle pick. onCreate shows an introduction dialog. When
 * the user accepts, the app-wide bottle open type decides the path: either show a pick animation
 * and request an open-bottle result five seconds later, or send a direct-message request and close
 * at once. The activity is the HttpCallback for both requests. An open-bottle success, or any
 * failure, closes the animation and shows a pick dialog padded with the current user to at least
 * three entries; its look button opens the home screen.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.app.AppResources.IdRes;
import com.app.AppResources.LayoutRes;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.UserBase;
import com.app.model.response.BottleOpenYuanfenResponse;
import com.app.model.response.BottleSendDirectMsgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.BottleHelper;
import com.app.widget.dialog.BottleOpenYuanFenDialog;
import com.app.widget.dialog.BottlePickGuideDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.http.HttpCallback;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;

public class BottleGuideActivity extends YYBaseActivity implements HttpCallback {

    /**
     * The current user at creation time; it is the filler entry when the server returns fewer than
     * three bottle users.
     */
    private UserBase mySelf;
    /**
     * Non-null only between showing the pick animation and closeBottleAnim.
     */
    private BottleHelper.PickUpBottleDialog pickUpBottleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.bottle_guide_layout);
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(IdRes.action_bar_fragment);
        fragment.setTitle("漂流瓶");
        mySelf = YYApplication.getInstance().getCurrentUser();
        BottleOpenYuanFenDialog dialog = BottleOpenYuanFenDialog.newInstance();
        dialog.setOnOpenYuanfenListener(new BottleOpenYuanFenDialog.OnOpenYuanfenListener() {
            @Override
            public void openYuanfen() {
                // Open type 1 takes the animation path; any other value sends the direct message.
                if (YYApplication.getInstance().getBottleOpenType() == 1) {
                    pickUpBottleDialog = BottleHelper.PickUpBottleDialog.newInstance();
                    pickUpBottleDialog.show(getSupportFragmentManager(), BottleHelper.PickUpBottleDialog.class.getSimpleName());
                    // The open request is sent only after the animation has run for five seconds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BottleGuideActivity.this.bottleOpenYuanfen();
                        }
                    }, 5000);
                } else {
                    bottleSendDirectMsg();
                    // Closes right after sending, without waiting for the response.
                    finish();
                }
            }
        });
        dialog.showDialog(getSupportFragmentManager(), this);
        UmsAgent.onEvent(mContext, "bottleShowGuide");
    }


    private void closeBottleAnim() {
        // The null check makes repeated calls harmless, and clearing the field stops a second
        // dismiss.
        if (pickUpBottleDialog != null) {
            pickUpBottleDialog.stopAnim();
            pickUpBottleDialog.dismiss();
            pickUpBottleDialog = null;
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {

    }

    @Override
    public void onResponeStart(final String apiName) {
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            // Cancelling the loading dialog with back cancels only the open-bottle request; other
            // requests keep running.
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialogInterface) {
                    if ("/bottle/openBottle".equals(apiName)) {
                        RequestManager.getInstance().cancelRequest(BottleGuideActivity.this, apiName);
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(final String apiName, final Object dataObject) {
        dismissLoadingDialog();
        closeBottleAnim();
        if ("/bottle/openBottle".equals(apiName)) {
            // Null data returns before the cancelRequest at the end of this method.
            if (dataObject == null) {
                return;
            }
            if (dataObject instanceof BottleOpenYuanfenResponse) {
                BottleOpenYuanfenResponse response = (BottleOpenYuanfenResponse) dataObject;
                if (response != null) {
                    ArrayList<UserBase> listBottleUser = response.getListBottleUser();
                    // Padding trace: 0 users gives three copies of mySelf, 1 user gets two added,
                    // 2 users get one added, and 3 or more are left unchanged.
                    if (listBottleUser == null || listBottleUser.size() == 0) {
                        //显示假用户列表
                        listBottleUser = new ArrayList<>();
                        listBottleUser.add(mySelf);
                        listBottleUser.add(mySelf);
                        listBottleUser.add(mySelf);
                    } else {
                        int size = listBottleUser.size();
                        if (size == 1) {
                            listBottleUser.add(mySelf);
                            listBottleUser.add(mySelf);
                        } else if (size == 2) {
                            listBottleUser.add(mySelf);
                        }
                    }
                    showBottlePickGuideDialog(listBottleUser);
                }
            }
        }
        // Clears the named request once its response has been handled.
        RequestManager.getInstance().cancelRequest(this, apiName);
    }

    @Override
    public void onFailure(String apiName, Throwable error, int errorCode, String errorMsg) {
        // A failure of any request shows the pick dialog with three copies of the current user.
        closeBottleAnim();
        ArrayList<UserBase> listBottleUser = new ArrayList<>();
        listBottleUser.add(mySelf);
        listBottleUser.add(mySelf);
        listBottleUser.add(mySelf);
        showBottlePickGuideDialog(listBottleUser);
    }

    private void showBottlePickGuideDialog(ArrayList<UserBase> listBottleUser) {
        BottlePickGuideDialog instance = BottlePickGuideDialog.newInstance(listBottleUser);
        instance.setOnClickLookListener(new BottlePickGuideDialog.OnClickLookListener() {
            @Override
            public void clickLook() {
                UmsAgent.onEvent(mContext, "bottleClickLook");
                // Opens HomeActivity with from set to showMsgTab, then closes this guide.
                Intent intent = new Intent(BottleGuideActivity.this, HomeActivity.class);
                intent.putExtra("from", "showMsgTab");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        instance.showDialog(getSupportFragmentManager(), this);
        UmsAgent.onEvent(mContext, "bottleShowPickDialog");
    }

    /**
     * 打开漂流瓶
     */
    private void bottleOpenYuanfen() {
        RequestManager.getInstance().bottleOpenYuanfen(BottleOpenYuanfenResponse.class, this);
    }

    /**
     * 直接发起私聊
     */
    private void bottleSendDirectMsg() {
        RequestManager.getInstance().bottleSendDirectMsg(BottleSendDirectMsgResponse.class, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the guide can only be left through its dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
