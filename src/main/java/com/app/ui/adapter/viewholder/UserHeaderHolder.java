/*
 * Binds the header row of a user list: a round avatar, an auth badge and a status icon. The
 * constructor inflates the row and pins the status icon near the right edge. bind resets the
 * avatar and starts a Volley thumbnail load; a successful load also paints a two-colour gradient
 * behind the avatar. bind then wires the badge click to a phone-verification prompt and picks the
 * status icon from the user's video-online value. Each bind cancels the previous bind's load, so
 * only the latest user's photo lands on the reused views.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.YYApplication;
import com.app.AppResources;
import com.app.model.Image;
import com.app.model.User;
import com.app.ui.activity.PhoneAuthDialog;
import com.app.util.DrawableFactory;
import com.app.widget.viewflow.AuthTextView;
import com.app.widget.viewflow.CircleImageView;
import com.yy.util.DensityUtil;

/**
 * 用户头像handler
 *
 */
public class UserHeaderHolder extends RecyclerView.ViewHolder {

    private CircleImageView userImg;

    private View imageLayout;

    /**
     * Used to start activities, show dialogs and supply a class name to the badge. The auth click
     * casts it to FragmentActivity, so the holder must be created with one.
     */
    private Context context;

    private AuthTextView authTextView;
    private ImageView ivStatus;
    /** The thumbnail load of the user bound last; a rebind cancels it. */
    private ImageLoader.ImageContainer headRequest;

    public UserHeaderHolder(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_header, null));
        this.context = context;
        userImg = (CircleImageView) itemView.findViewById(AppResources.IdRes.iv_user_img);

        userImg.setBorderWidth(0);

        imageLayout = itemView.findViewById(AppResources.IdRes.head_image_layout);

        authTextView = (AuthTextView) itemView.findViewById(AppResources.IdRes.authTextView);

        ivStatus = (ImageView) itemView.findViewById(AppResources.IdRes.iv_status);

        // The status icon is placed by absolute margins from the parent's top-left corner. Its
        // left margin is screen width minus dip2px(55): on a 1080-pixel-wide screen where
        // dip2px(55) gives 165, it sits at 915 px, and dip2px(80) below the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(55);
        layoutParams.topMargin = DensityUtil.dip2px(80);
        ivStatus.setLayoutParams(layoutParams);
    }

    public void bind(final User user) {
        if (null != user) {
            Image image = user.getImage();

            // The holder is reused across binds, so the default head and a cleared background are
            // set before the async load, and the previous user's load is cancelled. Otherwise the
            // previous user's photo and gradient would remain, or arrive late.
            Resources r = YYApplication.getInstance().getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(r, AppResources.DrawableRes.default_head);
            userImg.setImageBitmap(bitmap);
            imageLayout.setBackgroundDrawable(null);
            if (headRequest != null) {
                headRequest.cancelRequest();
            }
            if (null != image && !TextUtils.isEmpty(image.getThumbnailUrl())) {
                headRequest = YYApplication.getInstance().getImageLoader().get(image.getThumbnailUrl(),
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // A missing bitmap leaves the default head and the empty
                                // background set by the reset above, so the gradient appears only
                                // with a loaded photo.
                                if (null != response && null != response.getBitmap()) {
                                    imageLayout.setBackgroundDrawable(DrawableFactory.fromColors(new int[]{Color.parseColor
                                            ("#ff9e36"), Color.parseColor("#d95467")}));
                                    Bitmap bitmap = response.getBitmap();
                                    userImg.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
            }
            authTextView.bindUser(user, context.getClass().getSimpleName());
            // The prompt shows only when the viewer has not verified a mobile number (0) while the
            // viewed user has (1). In every other case a click does nothing. The prompt's confirm
            // button opens PhoneAuthDialog from this holder's context.
            authTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User mine = YYApplication.getInstance().getCurrentUser();
                    if (mine != null && mine.getIsVerifyMobile() == 0 && user.getIsVerifyMobile() == 1) {
                        AuthTextView.AuthDialog.newInstance(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PhoneAuthDialog.class);
                                context.startActivity(intent);
                            }
                        }).show(((FragmentActivity)context).getSupportFragmentManager(),"");
                    }
                }
            });

        }

        // Hidden first, so a null user or a video-online value other than 0, 2 or 3 leaves no icon
        // from an earlier bind.
        ivStatus.setVisibility(View.GONE);
        if (null == user) {
            return;
        }
        if(user.getVideoOnLine() == 2){//空闲
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(AppResources.DrawableRes.recommend_icon_idle);
        }else if(user.getVideoOnLine() == 3){//在线
            ivStatus.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(AppResources.DrawableRes.recommend_icon_online);
        }else if(user.getVideoOnLine() == 0){
            ivStatus.setVisibility(View.VISIBLE);//离线
            ivStatus.setImageResource(AppResources.DrawableRes.recommend_icon_offline);
        }
    }
}
