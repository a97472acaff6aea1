/*
 * Supplies shared behaviour to the app's screens. It holds one lazily created loading dialog that
 * the show, complete and dismiss calls reuse. Subclasses set the action-bar flag before
 * setContentView, which hides the bar. It also opens the web screen with or without a result, and
 * ends the session by clearing the current user and restarting the task at the start screen. The
 * head-photo flow runs from a prompt, to the picture picker, to an upload that stores the returned
 * image on the current user.
 */
package com.app.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.YYApplication;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.api.RequestManager;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.util.AppUtil;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.file.FileUtil;
import com.yy.util.http.HttpCallback;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Base of the app's screens: the loading dialog, the web screens, the head photo prompt and the
 * return to the start screen after the session ends.
 */
public class YYBaseActivity extends FragmentActivity {

    /** The request code of the web screen opened as a dialog; it answers RESULT_WEB_DONE when closed. */
    public static final int REQUEST_WEB_DIALOG = 100;

    /**
     * Set in onCreate to the screen itself and null before that; it gives inner classes a Context
     * field to use.
     */
    protected Context mContext;

    /**
     * Defaults to showing the bar; HomeActivity and others set false before super.onCreate so the
     * value is already in place when setContentView runs.
     */
    private boolean isInitViewShowMenu = true;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Whether the screen shows the window's action bar; read when the content view is set. */
    public void setIsInitViewShowMenu(boolean isInitViewShowMenu) {
        this.isInitViewShowMenu = isInitViewShowMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // getActionBar() is null for themes without a window action bar, so hiding is skipped
        // then.
        ActionBar actionBar = getActionBar();
        if (actionBar != null && !isInitViewShowMenu) {
            actionBar.hide();
        }
    }

    public void showLoadingDialog(String msg) {
        // A finishing screen's window is going away, so no dialog is shown on it.
        if (isFinishing()) {
            return;
        }
        // Created once per screen and reused by the later show and complete calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Clears any back-press handler left by an earlier caller, so that handler does not fire
        // for this load.
        loadingDialog.setOnBackCancelListener(null);
        loadingDialog.setMessage(msg);
        // Calling again while the dialog is showing only changes its message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Null until the first show or complete call has created the dialog.
     */
    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Shows a finished message with an icon in the loading dialog, which then closes itself. */
    public void onCompleteLoadingDialog(String msg, Drawable icon) {
        if (isFinishing()) {
            return;
        }
        // Creating the dialog here lets complete() work even if no loading was shown before.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.complete(msg, icon);
    }

    public void showWebViewActivity(String url, String title) {
        // An empty from value is passed when the caller has no source tag.
        showWebViewActivity(url, "", title);
    }

    /** Opens the app's web screen on the page; a path without a scheme is on the app's server. */
    public void showWebViewActivity(String url, String from, String title) {
        startActivity(WebViewActivity.newIntent(this, url, from, title));
    }

    /** Opens the web screen for a result: RESULT_WEB_DONE when the page is closed. */
    public void showWebViewDialogActivity(String url, String from, String title) {
        startActivityForResult(WebViewActivity.newIntent(this, url, from, title), REQUEST_WEB_DIALOG);
    }

    /** Ends the session and goes back to the start screen, where login begins. */
    public void restartLogin() {
        // Clearing the current user first means screens started afterwards see no logged-in
        // member.
        YYApplication.getInstance().setCurrentUser(null, null);
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen in the task, so Back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Closes the screen's open menu. */
    public void closeHeadMenuHome() {
        closeOptionsMenu();
    }

    /** Lets the member pick a picture; the listener gets its path and bitmap. */
    public void showInsertCropHeadImageDialog(InsertPictureDialog.OnAddImageListener listener) {
        // The fragment manager keeps the picker under the tag "insertPicture".
        InsertPictureDialog.newInstance(listener).show(getSupportFragmentManager(), "insertPicture");
    }

    /** After a hello from a member without a head photo: asks for one and uploads the picked picture. */
    public void sayHelloUpHeadDialog() {
        if (isFinishing()) {
            return;
        }
        // The array holds the title, message and button text in that order; the first argument is
        // passed to CommonDiaLog as given.
        CommonDiaLog.newInstance(2, new String[]{"提示", "打招呼成功！上传头像后，对方更愿意回复你", "上传头像"},
                new CommonDiaLog.DialogClickListener() {
                    @Override
                    public void onClickOk() {
                        showInsertCropHeadImageDialog(new InsertPictureDialog.OnAddImageListener() {
                            @Override
                            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                                // Only the file path is uploaded; the bitmap is not used.
                                uploadHeadImage(imagePath);
                            }
                        });
                    }

                    @Override
                    public void onClickCancal() {
                    }
                }).show(getSupportFragmentManager(), "dialog");
    }

    private void uploadHeadImage(String path) {
        FileInputStream in;
        // The file is opened before the loading dialog appears, so a missing file only shows the
        // failure toast.
        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            AppUtil.showToast("上传头像失败");
            return;
        }
        showLoadingDialog("上传头像中...");
        // The open stream is handed to the request, which reads the picture bytes from it.
        RequestManager.getInstance().request(new UploadImgRequest(1, in, FileUtil.getFileName(path), UmsAgent.a()),
                UploadImgResponse.class, new HttpCallback.RequestCallback() {
                    @Override
                    public void onSuccess(String apiName, Object data) {
                        dismissLoadingDialog();
                        User user = YYApplication.getInstance().getCurrentUser();
                        // The image is stored only if the answer has the right type, carries an
                        // image, and a member is still logged in; otherwise the dialog just closes
                        // with no toast.
                        if (data instanceof UploadImgResponse && ((UploadImgResponse) data).getImage() != null && user != null) {
                            // Updating the in-memory user lets other screens show the new head
                            // photo without reloading.
                            user.setImage(((UploadImgResponse) data).getImage());
                            AppUtil.showToast("上传头像成功");
                        }
                    }

                    @Override
                    public void onFailure(String apiName, Throwable error, int errorCode, String msg) {
                        dismissLoadingDialog();
                        // The server's message is shown when there is one; otherwise a default
                        // failure text is shown.
                        AppUtil.showToast(msg == null ? "上传头像失败" : msg);
                    }
                });
    }
}
