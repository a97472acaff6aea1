/*
 * Shows male viewers a line about a member's online state and turns a tap into either a membership
 * page or a greeting. The view starts hidden. bind shows it only when the viewer is male and
 * online state is enabled app-wide. setUserState picks the icon and text from the current user's
 * VIP flag and the member's online flag. sayHello sends a SayHelloRequest; when the server reports
 * success, it marks the member and posts a SayHelloEvent on the default EventBus. attach pins the
 * view to the right edge of a RelativeLayout host.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.SayHelloEvent;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import de.greenrobot.event.EventBus;
import com.wbtech.ums.UmsAgent;
import com.yy.util.http.HttpCallback;

/**
 * 用户会员状态
 */

public class UserOnlineHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView tvContent;

    public UserOnlineHolder(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_online2, null));
        this.context = context;
        tvContent = (TextView) itemView.findViewById(AppResources.IdRes.tv_content);
        // Starting hidden means a holder that is never bound, or is bound with a null user, stays
        // invisible.
        itemView.setVisibility(View.GONE);
    }

    /**
     * 添加到该RelativeLayout的布局上
     */
    public void attach(RecyclerView.ViewHolder relativeLayout) {
        if (relativeLayout == null) return;
        // The host is ignored unless its item view is a RelativeLayout. The view is then
        // right-aligned and vertically centered.
        if (relativeLayout.itemView != null && relativeLayout.itemView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            this.itemView.setLayoutParams(lp);

            ViewGroup ll = (ViewGroup) relativeLayout.itemView;
            ll.addView(this.itemView);
        }
    }

    public void bind(final User user) {
        if (user == null) return;
        // Both checks read app-wide state on every bind, so a reused holder hides again if either
        // condition stops holding.
        if (!AppUtil.isMale() || !YYApplication.getInstance().isOnlineStateEnabled()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // When there is no current user, setUserState returns early. The view is still shown, with
        // the text and icon from the layout or an earlier bind.
        setUserState(user);
        itemView.setVisibility(View.VISIBLE);
    }

    private void setUserState(final User member) {
        final YYApplication yyApplication = YYApplication.getInstance();
        final User currentUser = yyApplication.getCurrentUser();
        if (member == null || currentUser == null) return;

        if (currentUser.getIsVipUser() == 1) {//已是会员
            if (member.getOnlineState() == 1) {
                tvContent.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.space_online, 0, 0, 0);
                SpannableStringBuilder builder = new SpannableStringBuilder("Ta在线,和Ta联系吧");
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorRes.color_f25e3d));
                // Indexes 6 to 11 color the last five characters of this eleven-character string.
                // SPAN_EXCLUSIVE_INCLUSIVE would also color any text appended at the end.
                builder.setSpan(span, 6, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvContent.setText(builder);
            } else {
                tvContent.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.space_unonline, 0, 0, 0);
                SpannableStringBuilder builder = new SpannableStringBuilder("Ta不在线,给Ta留言吧");
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorRes.color_f25e3d));
                // This string is twelve characters long, so 7 to 12 again colors the last five.
                builder.setSpan(span, 7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvContent.setText(builder);
            }
        } else {
            tvContent.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.medal_icons_vip, 0, 0, 0);
            SpannableStringBuilder builder = new SpannableStringBuilder("开通会员 查看Ta在线状态");
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorRes.color_f25e3d));
            // Only the first four characters take the accent color.
            builder.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(builder);
        }
        // The listener covers the whole item and replaces the one from the previous bind. It keeps
        // the current user read at bind time, so a later change in VIP status only takes effect
        // after a rebind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser.getIsVipUser() != 1) {//不是会员
                    GetConfigInfoResponse configInfoResponse = yyApplication.getConfigInfo();
                    // Without config, a pay URL block or a user-state URL, the tap does nothing.
                    // The analytics event is logged only when the URL exists.
                    if (configInfoResponse != null) {
                        PayUrlCfg payUrlCfg = configInfoResponse.getPayUrlCfg();
                        if (payUrlCfg != null && !TextUtils.isEmpty(payUrlCfg.getUserStateUrl())) {
                            UmsAgent.onEvent(context, "vipMember");
                            // With any other kind of context, the event is still logged but no
                            // page opens.
                            if (context instanceof YYBaseActivity) {
                                ((YYBaseActivity) context).showWebViewActivity(payUrlCfg.getUserStateUrl(), "购买会员");
                            }
                        }
                    }
                } else {
                    if (member.getOnlineState() == 1) {
                        // The type is 8 for an online member and 7 otherwise, and is passed to the
                        // request unchanged.
                        sayHello(member, 8);
                    } else {
                        sayHello(member, 7);
                    }
                }
            }
        });
    }

    /**
     * Only onSuccess is overridden, so a failed request gives no feedback here. A non-empty server
     * message is toasted whatever the success flag says.
     */
    private void sayHello(final UserBase userBase, int type) {
        RequestManager.getInstance().request(new SayHelloRequest(userBase.getId(), type), SayHelloResponse.class,
                new HttpCallback.RequestCallback() {

                    @Override
                    public void onSuccess(String url, Object data) {
                        super.onSuccess(url, data);
                        if (data != null && data instanceof SayHelloResponse) {
                            SayHelloResponse response = (SayHelloResponse) data;
                            String message = response.getMsg();
                            if (response.getIsSucceed() == 1) {
                                // The flag is set before the event is built, so the event carries
                                // true together with the member's id.
                                userBase.setSayHello(true);
                                SayHelloEvent event = new SayHelloEvent(userBase.isSayHello(), userBase.getId(), -1);
                                EventBus.getDefault().post(event);
                            }
                            if (!TextUtils.isEmpty(message)) {
                                AppUtil.showToast(message);
                            }
                        }
                    }
                }
        );
    }

}
