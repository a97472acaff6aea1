/*
 * Shows male viewers a tappable line about a member's online state. bind hides it unless the
 * viewer is male and online state is enabled, and setUserState picks the icon and text from the
 * current user's VIP flag and the member's online flag. A tap by a non-VIP opens the configured
 * user-state purchase page. A tap by a VIP sends a SayHelloRequest of type 8 for an online member,
 * or 7 otherwise. The greeting callbacks only toast the server message when the server reports
 * failure, and they change no local state.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.wbtech.ums.UmsAgent;
import com.yy.util.http.HttpCallback;

/**
 * 用户在线状态
 */

public class UserOnlineHolder2 extends RecyclerView.ViewHolder {

    private Context context;
    private TextView tvContent;

    public UserOnlineHolder2(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_online, null));
        this.context = context;
        tvContent = (TextView) itemView.findViewById(AppResources.IdRes.tv_content);
        // Hidden until bind confirms that the viewer is male and online state is enabled.
        itemView.setVisibility(View.GONE);
    }

    public void bind(final User user) {
        if (user == null) return;
        // Both checks are read on every bind, so a reused holder hides again if either condition
        // turns false.
        if (!AppUtil.isMale() || !YYApplication.getInstance().isOnlineStateEnabled()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // A missing current user makes setUserState return early, yet the view is still shown with
        // its previous text and icon.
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
                // Indexes 6 to 11 are the last five characters of this eleven-character string.
                builder.setSpan(span, 6, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvContent.setText(builder);
            } else {
                tvContent.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.space_unonline, 0, 0, 0);
                SpannableStringBuilder builder = new SpannableStringBuilder("Ta不在线,给Ta留言吧");
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorRes.color_f25e3d));
                // This string has twelve characters, so 7 to 12 is again the last five.
                builder.setSpan(span, 7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvContent.setText(builder);
            }
        } else {
            tvContent.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.medal_icons_vip, 0, 0, 0);
            SpannableStringBuilder builder = new SpannableStringBuilder("开通会员 查看Ta在线状态");
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorRes.color_f25e3d));
            // Only the first four characters are colored.
            builder.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(builder);
        }
        // The listener sits on the text view only, so taps elsewhere in the item do nothing. Each
        // bind replaces it, and it keeps the current user read at bind time.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser.getIsVipUser() != 1) {//不是会员
                    GetConfigInfoResponse configInfoResponse = yyApplication.getConfigInfo();
                    // Missing config, a missing pay URL block or an empty user-state URL makes the
                    // tap do nothing.
                    if (configInfoResponse != null) {
                        PayUrlCfg payUrlCfg = configInfoResponse.getPayUrlCfg();
                        if (payUrlCfg != null && !TextUtils.isEmpty(payUrlCfg.getUserStateUrl())) {
                            UmsAgent.onEvent(context, "vipMember");
                            // Any other kind of context logs the event but opens no page.
                            if (context instanceof YYBaseActivity) {
                                ((YYBaseActivity) context).showWebViewActivity(payUrlCfg.getUserStateUrl(), "购买会员");
                            }
                        }
                    }
                } else {
                    // The id comes from the member captured at bind, not from whoever is bound
                    // when the tap happens.
                    final String userId = member.getId();
                    if (member.getOnlineState() == 1) {
                        // Type 8 is sent when the member is online.
                        RequestManager.getInstance().request(new SayHelloRequest(userId, 8), SayHelloResponse.class,
                                new HttpCallback.RequestCallback() {
                                    @Override
                                    public void onSuccess(String url, Object data) {
                                        super.onSuccess(url, data);
                                        if (data != null && data instanceof SayHelloResponse) {
                                            SayHelloResponse response = (SayHelloResponse) data;
                                            // Only a success flag of 0 shows the server message.
                                            // Success and any other value stay silent, and network
                                            // failures are not handled here.
                                            if (response.getIsSucceed() == 0) {
                                                AppUtil.showToast(response.getMsg());
                                            }
                                        }
                                    }
                                }
                        );
                    } else {
                        // Type 7 is sent for an offline member, with the same response handling.
                        RequestManager.getInstance().request(new SayHelloRequest(userId, 7), SayHelloResponse.class,
                                new HttpCallback.RequestCallback() {
                                    @Override
                                    public void onSuccess(String url, Object data) {
                                        super.onSuccess(url, data);
                                        if (data != null && data instanceof SayHelloResponse) {
                                            SayHelloResponse response = (SayHelloResponse) data;
                                            if (response.getIsSucceed() == 0) {
                                                AppUtil.showToast(response.getMsg());
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        });
    }

}
