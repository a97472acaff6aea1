/*
 * Shows a member's video entry as a thumbnail, a notice text or nothing, gated by a config switch.
 * toggle reads the lbs flag from the cached config and returns false when the flag is "0",
 * including the default when config or its other-config block is missing. show and bind both apply
 * that gate. bind then chooses between a loaded thumbnail, a placeholder for male viewers, and a
 * notice when a paid-video member has no picture. A tap either goes to showOneyuanPay, whose
 * confirm button opens the configured simple-info page, or opens VideoActivity for the member's
 * video URL.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.model.OtherCfg;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.VideoActivity;
import com.app.util.AppUtil;
import com.app.video.RecordVideoUser;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtil;
import com.yy.util.image.ImageLoadOptions;
import com.yy.util.text.StringUtil;

/**
 * 用户视频
 */

public class UserVideoHolder extends RecyclerView.ViewHolder {

    private TextView videoThumbnail;

    private Context context;

    public UserVideoHolder(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_video, null));
        this.context = context;
        videoThumbnail = (TextView) itemView.findViewById(AppResources.IdRes.videoThumbnail);
        // Starting hidden means that while the toggle is off, or for female viewers on members
        // without a picture, the item stays invisible.
        itemView.setVisibility(View.GONE);
    }


    /**
     * The lbs flag starts as "0", so missing config counts as off.
     */
    public static boolean toggle() {
        String lbsFlag = "0";
        GetConfigInfoResponse configInfoResponse = YYApplication.getInstance().getConfigInfo();
        if (configInfoResponse != null) {
            OtherCfg otherCfg = configInfoResponse.getOtherCfg();
            if (otherCfg != null) {
                lbsFlag = otherCfg.getLbsFlag();
            }
        }
        return !StringUtil.isEqual(lbsFlag, "0");
    }

    /**
     * showVideo starts as the viewer's male flag, and both branches can only set it to true. The
     * result is therefore toggle() and (male viewer or the member has a picture). For example,
     * with the toggle on, a female viewer gets true only for a member with a picture. The user
     * must be non-null.
     */
    public static boolean show(User user) {
        boolean showVideo = AppUtil.isMale();
        RecordVideoUser videoUser = user.getRecordVideoUser();
        if (videoUser != null && !TextUtils.isEmpty(videoUser.getPic())) {
            showVideo = true;
        } else {
            if (user.getIsVideoUser() == 1 && AppUtil.isMale()) {
                showVideo = true;
            }
        }
        return toggle() && showVideo;
    }

    public void bind(final User user) {
        // While the toggle is off, bind changes nothing and sets no listener.
        if (!toggle()) return;
        // Male viewers see the item with the default background even when neither branch below
        // applies.
        if (AppUtil.isMale()) {
            itemView.setVisibility(View.VISIBLE);
            videoThumbnail.setBackgroundResource(AppResources.DrawableRes.video_default);
        }
        // The user is not null-checked, so callers must pass one.
        final int isPayed = user.getIsVideoUser();
        final RecordVideoUser videoUser = user.getRecordVideoUser();
        if (videoUser != null && !TextUtils.isEmpty(videoUser.getPic())) {
            itemView.setVisibility(View.VISIBLE);
            // Undoes the no-video text and size a member bound before may have left.
            videoThumbnail.setText(null);
            // New params replace those from the layout, which drops any rules or margins set
            // there, and fix the thumbnail at 160 by 100dp.
            videoThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(160), DensityUtil.dip2px(100)));
            YYApplication.getInstance().getImageLoader().loadImage(videoUser.getPic(), ImageLoadOptions.create(videoThumbnail, false), videoThumbnail.getWidth(), videoThumbnail.getHeight(), false, 0.0F);
        } else {
            if (isPayed == 1 && AppUtil.isMale()) {
                itemView.setVisibility(View.VISIBLE);
                // The cast requires the thumbnail's parent to be a RelativeLayout. Wrap-content
                // lets the notice text size itself, and clearing the background removes the
                // placeholder set for male viewers.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoThumbnail.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoThumbnail.setLayoutParams(lp);
                videoThumbnail.setBackgroundDrawable(null);
                videoThumbnail.setText("此女用户还未发布视频");
            }
        }
        // The listener is set whenever the toggle is on, even if the item stays hidden. It keeps
        // the pay flag and the video record read at this bind.
        videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A male viewer on a member whose getIsVideoUser is 0 gets the pay dialog. The
                // context must then be a YYBaseActivity, or the cast throws.
                if (isPayed == 0 && AppUtil.isMale()) {
                    showOneyuanPay("dfkj03", (YYBaseActivity) context);
                } else {
                    UmsAgent.onEvent(context, "video");
                    if (videoUser != null && !StringUtil.isEmpty(videoUser.getUrl())) {
                        Intent intent = new Intent(context, VideoActivity.class);
                        // A URL that does not start with "http" is prefixed with the image base
                        // URL. For example, "/v/1.mp4" becomes that base followed by "/v/1.mp4".
                        intent.putExtra("videoUrl", videoUser.getUrl().startsWith("http") ? videoUser.getUrl() : YYApplication.getInstance().getImageBaseUrl() + videoUser.getUrl());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns without showing anything when config, the pay URL block or the simple-info URL is
     * missing. from serves both as the analytics event id on confirm and as an argument to
     * showWebViewActivity.
     */
    public static void showOneyuanPay(final String from, final YYBaseActivity activity) {
        GetConfigInfoResponse getConfigInfoResponse = YYApplication.getInstance().getConfigInfo();
        if (getConfigInfoResponse != null) {
            final PayUrlCfg payCfg = getConfigInfoResponse.getPayUrlCfg();
            if (payCfg == null || TextUtils.isEmpty(payCfg.getSimpleInfoUrl()))
                return;
            new CommonDiaLog();
            CommonDiaLog.newInstance(new CommonDiaLog.DialogClickListener() {
                @Override
                public void onClickOk() {
                    UmsAgent.onEvent(activity, from);
                    activity.showWebViewActivity(payCfg.getSimpleInfoUrl(), from, "购买会员");
                }

                @Override
                public void onClickCancal() {

                }
            }).show(activity.getSupportFragmentManager());
        }
    }
}
