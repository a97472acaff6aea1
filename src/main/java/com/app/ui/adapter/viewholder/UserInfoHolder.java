/*
 * Shows a member's profile text as a card. bind fills the short text and, when longer text exists,
 * shows a more button whose tap either goes to the video pay dialog, prompts the viewer to
 * complete their own profile, or expands the longer text through memberDetailInfo. The holder
 * registers itself on the default EventBus when it is built. onEventMainThread expands the longer
 * text once a fish-update ChangeInfoEvent arrives and the current user's info level is at least
 * 25. Both expansion paths read the user field that bind sets, so an event that arrives before any
 * bind does nothing.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.event.ChangeInfoEvent;
import com.app.model.User;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.app.widget.dialog.InterceptInfoDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DebugLog;
import com.yy.util.DensityUtil;
import com.yy.util.text.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 用户资料
 */

public class UserInfoHolder extends RecyclerView.ViewHolder {

    /**
     * Short info text; it is made visible whenever the bound user's info text is non-empty.
     */
    private TextView tvContent;

    /**
     * Longer info text; each bind hides it, and memberDetailInfo shows it again.
     */
    private TextView memberInfoTextMore;
    private TextView moreButton;

    private User user;
    private Context context;

    public UserInfoHolder(final Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_info, null));
        this.context = context;
        tvContent = (TextView) itemView.findViewById(AppResources.IdRes.tv_content);

        memberInfoTextMore = (TextView) itemView.findViewById(AppResources.IdRes.member_info_text_more);
        moreButton = (TextView) itemView.findViewById(AppResources.IdRes.more_button);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on by the next line.
        moreButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreButton.getPaint().setAntiAlias(true);
        // Registration lets EventBus deliver ChangeInfoEvent posts to onEventMainThread on the
        // main thread; EventBus finds that handler by its method name.
        EventBus.getDefault().register(this);
    }

    /**
     * 添加到该RelativeLayout的布局上
     */
    public void attach(RecyclerView.ViewHolder relativeLayout) {
        // Nothing is added when the host is null or its item view is not a RelativeLayout, and the
        // card then never appears.
        if (relativeLayout == null) return;
        if (relativeLayout.itemView != null && relativeLayout.itemView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.leftMargin = lp.rightMargin = DensityUtil.dip2px(10.0F);
            // The card is centered horizontally and sits 240dp below the host's top edge, with
            // 10dp on the left and right.
            lp.topMargin = DensityUtil.dip2px(240.0F);
            this.itemView.setLayoutParams(lp);

            RelativeLayout ll = (RelativeLayout) relativeLayout.itemView;
            // addView throws if this item view already has a parent, so attach can only succeed
            // once per holder.
            ll.addView(this.itemView);
        }
    }

    public void bind(User user) {
        // A null user keeps the previous user field and leaves every view as it was.
        if (user == null) return;

        this.user = user;
        String infoText = user.getInfoText();
        // An empty info text skips every view update, so the views keep their layout defaults or
        // the state from an earlier bind.
        if (!StringUtil.isEmpty(infoText)) {
            tvContent.setVisibility(View.VISIBLE);
            // Collapsing the longer text on each bind means it only appears after a tap or a
            // qualifying event.
            memberInfoTextMore.setVisibility(View.GONE);
            if (StringUtil.isEmpty(user.getMoreInfoText())) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmsAgent.onEvent(context, "tagMoreButtonClick");
                        // The listener uses the user passed to this bind. A male viewer tapping on
                        // a member whose getIsVideoUser is 0 gets the pay dialog, but only while
                        // the video toggle is on.
                        if (UserVideoHolder.toggle() && AppUtil.isMale() && user.getIsVideoUser() == 0) {
                            UserVideoHolder.showOneyuanPay("dfkj02", (YYBaseActivity) context);
                        } else {
                            User currentUser = YYApplication.getInstance().getCurrentUser();
                            // 资料完整度不足25时先提示完善资料
                            if (currentUser != null && currentUser.getInfoLevel() < 25) {
                                InterceptInfoDialog dialog = new InterceptInfoDialog();
                                // The context must be a FragmentActivity here, and a
                                // YYBaseActivity on the pay path, or the cast throws.
                                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "show");
                            } else {
                                memberDetailInfo();
                            }
                        }
                    }
                });
            }
            tvContent.setText(infoText);
        }
    }

    /**
     * Shows the longer text and hides the more button. It does nothing when no user has been bound
     * or the longer text is empty.
     */
    public void memberDetailInfo() {
        if (user != null) {
            String infoMoreText = user.getMoreInfoText();
            if (!StringUtil.isEmpty(infoMoreText)) {
                memberInfoTextMore.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                memberInfoTextMore.setText(infoMoreText);
            }
        }
    }

    public void onEventMainThread(ChangeInfoEvent event) {
        if (event == null) return;
        // Events that are not fish updates are ignored.
        if (event.isFishUpdate()) {
            User currentUser = YYApplication.getInstance().getCurrentUser();
            if (currentUser != null) {
                DebugLog.debug("currentUser.getInfoLevel() ==========>>>>>>>> " + currentUser.getInfoLevel());
                // This uses the same threshold of 25 as the tap path. For example, a viewer at
                // level 24 gets the prompt on tap, and a later event that reports level 30 expands
                // the text without another tap.
                if (currentUser.getInfoLevel() >= 25) {
                    memberDetailInfo();
                }
            }
        }
    }

}
