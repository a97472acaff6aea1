/*
 * Shows a flat list of user items as a two-column grid inside a list view, and builds a separate
 * pulsing ring animation. RecommendAdapter turns item count into rows: getView reuses or builds an
 * ItemContainer row, convert picks items 2i and 2i+1 for row i, and bindItems hands each one to an
 * ItemHolder card. A card fills itself from a Search or VideoGirlUser and wires taps to a
 * say-hello request, a call, a follow toggle or the profile screen, updating the shared UserBase
 * so later rebinds match. All cards share one static label list, filled once and shuffled on each
 * bind. AnimHelper is used on its own: init builds two centred oval views and the animation, then
 * attach places them under a target's first child, and start or stop run it.
 */
package com.app.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppResources.DrawableRes;
import com.app.AppResources.IdRes;
import com.app.AppResources.LayoutRes;
import com.app.AppResources.StringRes;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.data.DefaultLabelProvider;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.VideoGirlUser;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.AppUtil;
import com.app.util.CallHelper;
import com.app.util.DrawableFactory;
import com.app.widget.SelectableRoundedImageView;
import com.app.widget.viewflow.FlowLayout;
import com.app.widget.viewflow.YuanFenAdLayout;
import com.app.widget.viewflow.TagFlowLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DebugLog;
import com.yy.util.DensityUtil;
import com.yy.util.image.ImageLoadOptions;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Flat item list, expected to hold Search or VideoGirlUser objects; row i shows indices 2i and
     * 2i+1, so list order decides which items share a row. Other types bind nothing.
     */
    private List mDatas = new ArrayList();

    /**
     * Click handlers in ItemHolder cast this context to YYBaseActivity, so it must be one for
     * those taps to work.
     */
    public RecommendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without refreshing; the caller must call notifyDataSetChanged. A null or empty list
     * is ignored.
     */
    public void addDatas(List datas) {
        if (datas != null && !datas.isEmpty()) {
            this.mDatas.addAll(datas);
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * shared. getCount and clear tolerate null here.
     */
    public void setDatas(List datas) {
        this.mDatas = datas;
    }

    public void clear() {
        if (this.mDatas != null) {
            this.mDatas.clear();
        }
    }

    /**
     * Marks the first Search item whose user id matches as greeted and refreshes the list, then
     * stops. VideoGirlUser items are not checked, and an empty id does nothing.
     */
    public void notifyItemChanged(String userId) {
        // getCount() > 0 also covers a null list, so the loop never reads a null mDatas.
        if (!TextUtils.isEmpty(userId) && getCount() > 0) {
            for (int i = 0; i < this.mDatas.size(); i++) {
                Object mData = this.mDatas.get(i);
                if (mData != null && (mData instanceof Search)) {
                    UserBase userBase = ((Search) mData).getUserBase();
                    if (userBase != null && userId.equals(userBase.getId())) {
                        userBase.setSayHello(true);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the follow flag (1 or 0) on the first Search or VideoGirlUser item whose user id
     * matches, refreshes the list and stops at that match.
     */
    public void notifyItemAttention(String userId, boolean isAttention) {
        UserBase userBase;
        if (!TextUtils.isEmpty(userId) && getCount() > 0) {
            for (int i = 0; i < this.mDatas.size(); i++) {
                Object mData = this.mDatas.get(i);
                if (mData != null) {
                    if (mData instanceof Search) {
                        userBase = ((Search) mData).getUserBase();
                        if (userBase != null && userId.equals(userBase.getId())) {
                            userBase.setIsFollow(isAttention ? 1 : 0);
                            notifyDataSetChanged();
                            return;
                        }
                    } else if (mData instanceof VideoGirlUser) {
                        userBase = ((VideoGirlUser) mData).getUserBase();
                        if (userBase != null && userId.equals(userBase.getId())) {
                            userBase.setIsFollow(isAttention ? 1 : 0);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    // Each row shows two items.
    public int getCount() {
        if (this.mDatas == null || this.mDatas.isEmpty()) {
            return 0;
        }
        int size = this.mDatas.size();
        // Rounds up so a final odd item gets its own row: 4 items give 2 rows, 5 items give 2 + 1
        // = 3 rows.
        return size % 2 == 0 ? size / 2 : (size / 2) + 1;
    }

    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row from convertView when it carries an ItemContainer tag, binds the two items of
     * this row, then passes the row view and its position to YuanFenAdLayout.showAd.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemContainer container = ItemContainer.newInstance(this.context, convertView);
        View output = container.getView();
        container.bindItems(ItemContainer.convert(this.mDatas, position));
        YuanFenAdLayout.showAd(this.context, (ViewGroup) output, position);
        return output;
    }

    /**
     * One card of a row. Its inflated root view carries the holder as its tag, which is how
     * ItemContainer.bindItems finds it again.
     */
    public static class ItemHolder {
        private ImageView actionView;
        private View bottomLayout;
        private Context context;
        private TextView tvName;
        private ImageView attentionView;
        private TagFlowLayout flowLayout;
        private TagFlowLayout infoLayout;
        /**
         * Static, so every holder in the process shares it. It is filled from the first holder
         * built while it is empty, and bindItem shuffles it in place each time.
         */
        private static List<String> listLabels = new ArrayList();
        private SelectableRoundedImageView imageView;
        private ImageView ivStatus;
        private View rootView;
        private View topLayout;

        /**
         * Draws the age, height and location tags. The first tag is filled with the accent colour
         * and the rest are outlined only; the colour set depends on AppUtil.isFemale().
         */
        private class InfoAdapter extends TagAdapter<String> {
            public InfoAdapter(List<String> datas) {
                super(datas);
            }

            public View getView(FlowLayout parent, int position, String element) {
                TextView labelText = new TextView(ItemHolder.this.context);
                labelText.setGravity(Gravity.CENTER);
                labelText.setPadding(DensityUtil.dip2px(8.0f), DensityUtil.dip2px(2.0f), DensityUtil.dip2px(8.0f), DensityUtil.dip2px(2.0f));
                labelText.setText(element);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
                if (AppUtil.isFemale()) {
                    if (position == 0) {
                        labelText.setTextColor(Color.parseColor("#1E1C2A"));
                        labelText.setBackgroundDrawable(DrawableFactory.createRoundRect(Color.parseColor("#FF8D86"), Color.parseColor("#FF8D86"), DensityUtil.dip2px(9.0f)));
                    } else {
                        labelText.setTextColor(Color.parseColor("#FF8D86"));
                        labelText.setBackgroundDrawable(DrawableFactory.createRoundRect(0, Color.parseColor("#FF8D86"), DensityUtil.dip2px(9.0f)));
                    }
                } else if (position == 0) {
                    labelText.setTextColor(Color.parseColor("#1E1C2A"));
                    labelText.setBackgroundDrawable(DrawableFactory.createRoundRect(Color.parseColor("#86D0FF"), Color.parseColor("#86D0FF"), DensityUtil.dip2px(9.0f)));
                } else {
                    labelText.setTextColor(Color.parseColor("#86D0FF"));
                    labelText.setBackgroundDrawable(DrawableFactory.createRoundRect(0, Color.parseColor("#86D0FF"), DensityUtil.dip2px(9.0f)));
                }
                return labelText;
            }
        }

        /**
         * Draws the random label tags, all in one outlined style.
         */
        private class LabelAdapter extends TagAdapter<String> {
            public LabelAdapter(List<String> list) {
                super(list);
            }

            public View getView(FlowLayout parent, int position, String label) {
                TextView labelText = new TextView(ItemHolder.this.context);
                labelText.setGravity(Gravity.CENTER);
                labelText.setPadding(DensityUtil.dip2px(8.0f), DensityUtil.dip2px(2.0f), DensityUtil.dip2px(8.0f), DensityUtil.dip2px(2.0f));
                labelText.setText(label);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
                labelText.setTextColor(Color.parseColor("#A474CE"));
                labelText.setBackgroundDrawable(DrawableFactory.createRoundRect(0, Color.parseColor("#A474CE"), DensityUtil.dip2px(9.0f)));
                return labelText;
            }
        }

        /**
         * Inflates the card layout and looks up its views once, so bindItem only sets content.
         */
        public ItemHolder(Context context) {
            this.context = context;
            this.rootView = View.inflate(context, LayoutRes.adapter_recommend_item, null);
            this.attentionView = (ImageView) this.rootView.findViewById(IdRes.attentionView);
            this.actionView = (ImageView) this.rootView.findViewById(IdRes.actionView);
            this.imageView = (SelectableRoundedImageView) this.rootView.findViewById(IdRes.iv);
            this.tvName = (TextView) this.rootView.findViewById(IdRes.tv_name);
            this.flowLayout = (TagFlowLayout) this.rootView.findViewById(IdRes.tag_layout);
            this.infoLayout = (TagFlowLayout) this.rootView.findViewById(IdRes.base_info_layout);
            this.ivStatus = (ImageView) this.rootView.findViewById(IdRes.iv_status);
            this.bottomLayout = this.rootView.findViewById(IdRes.bottomLayout);
            this.topLayout = this.rootView.findViewById(IdRes.top_layout);
            this.rootView.setBackgroundDrawable(DrawableFactory.createRoundRect(Color.parseColor("#302E3B"), 0, DensityUtil.dip2px(12.0f)));
            // Card width is half of the screen width less three 10dp gaps; if dip2px(10) gives 30
            // px on a 1080 px screen, (1080 - 90) / 2 = 495, so the top image area is a 495 x 495
            // square.
            int height = (context.getResources().getDisplayMetrics().widthPixels - (DensityUtil.dip2px(10.0f) * 3)) / 2;
            this.topLayout.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
            // ItemContainer later replaces these root params with weighted LinearLayout params, so
            // the row weights, not this width, size the card; the square topLayout keeps the
            // computed size.
            this.rootView.setLayoutParams(new RelativeLayout.LayoutParams(height, ViewGroup.LayoutParams.WRAP_CONTENT));
            // bindItems relies on this tag to reach the holder from the card view.
            this.rootView.setTag(this);
            // Only loads when empty, so if the provider has no labels yet, the next holder built
            // tries again.
            if (listLabels.isEmpty()) {
                listLabels = getDefault();
            }
        }

        /**
         * Copies label names in provider order; returns an empty list when the provider has none.
         */
        private List<String> getDefault() {
            List<IdNamePair> list = DefaultLabelProvider.getInstance().getLabels();
            List<String> output = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (IdNamePair labels : list) {
                    output.add(labels.getName());
                }
            }
            return output;
        }

        /**
         * Fills the card by item type; a null item, or one that is neither type, leaves the card
         * as last bound.
         */
        public void bindItem(Object item) {
            if (item == null) {
                return;
            }
            UserBase userBase = null;
            if (item instanceof VideoGirlUser) {
                final VideoGirlUser videoGirlUser = (VideoGirlUser) item;
                // The status icon shows only for a VideoGirlUser with a known state.
                this.ivStatus.setVisibility(View.GONE);
                // A VideoGirlUser card always gets the voice icon on its action button.
                this.actionView.setImageResource(DrawableRes.voice_default);
                userBase = videoGirlUser.getUserBase();
                if (userBase != null) {
                    // Only values 2, 3 and 0 pick a status drawable; any other value leaves the
                    // icon hidden from the line above.
                    if (userBase.getVideoOnLine() == 2) {
                        this.ivStatus.setVisibility(View.VISIBLE);
                        this.ivStatus.setImageResource(DrawableRes.recommend_icon_idle);
                    } else if (userBase.getVideoOnLine() == 3) {
                        this.ivStatus.setVisibility(View.VISIBLE);
                        this.ivStatus.setImageResource(DrawableRes.recommend_icon_online);
                    } else if (userBase.getVideoOnLine() == 0) {
                        this.ivStatus.setVisibility(View.VISIBLE);
                        this.ivStatus.setImageResource(DrawableRes.recommend_icon_offline);
                    }
                    // The call reads the user from the item at tap time, and the context cast
                    // needs a YYBaseActivity.
                    this.actionView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CallHelper.startCall(15, videoGirlUser.getUserBase(), (YYBaseActivity) ItemHolder.this.context);
                        }
                    });
                }
            } else if (item instanceof Search) {
                final UserBase finalUserBase = ((Search) item).getUserBase();
                this.ivStatus.setVisibility(View.GONE);
                if (finalUserBase != null) {
                    // The icon follows the current greeted flag, which sayHello and
                    // notifyItemChanged both set.
                    if (finalUserBase.isSayHello()) {
                        this.actionView.setImageResource(DrawableRes.sayhello_press);
                    } else {
                        this.actionView.setImageResource(DrawableRes.sayhello_default);
                    }
                    this.actionView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            UmsAgent.onEvent(YYApplication.getInstance(), "sayHello");
                            // The flag is checked at tap time, so once a greeting succeeds further
                            // taps only show a toast instead of sending again.
                            if (!finalUserBase.isSayHello()) {
                                ItemHolder.this.sayHello(finalUserBase, ItemHolder.this.actionView);
                            } else {
                                AppUtil.showToast("已打招呼");
                            }
                        }
                    });
                }
                userBase = finalUserBase;
            }
            // Common part for both item types; skipped when the item has no UserBase.
            if (userBase != null) {
                // The placeholder is set first, so a user with no image URL shows it rather than
                // the photo of the user this reused card showed before.
                if (AppUtil.isFemale()) {
                    this.imageView.setImageResource(DrawableRes.rouned_woman_default);
                } else {
                    this.imageView.setImageResource(DrawableRes.man_user_icon_default);
                }
                if (userBase.getIsFollow() == 1) {
                    this.attentionView.setImageResource(DrawableRes.attention_press);
                } else {
                    this.attentionView.setImageResource(DrawableRes.attention_default);
                }
                if (!(userBase.getImage() == null || StringUtil.isEmpty(userBase.getImage().getImageUrl()))) {
                    YYApplication.getInstance().getImageLoader().loadImage(userBase.getImage().getImageUrl(), ImageLoadOptions.of(this.imageView), this.imageView.getWidth(), this.imageView.getHeight(), false, 0.0f);
                }
                this.tvName.setText(userBase.getNickName());
                // A final copy so the listeners below keep the user bound now, not a later one.
                final UserBase user = userBase;
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ItemHolder.this.toSpace(user);
                    }
                });
                // Shuffles the shared list in place, copies it and keeps the first 3; with 7
                // labels, 3 random ones show, and they change on every rebind, for example while
                // scrolling.
                if (listLabels != null && !listLabels.isEmpty()) {
                    Collections.shuffle(listLabels);
                    List<String> labels = new ArrayList<>();
                    labels.addAll(listLabels);
                    if (labels.size() > 3) {
                        labels = labels.subList(0, 3);
                    }
                    LabelAdapter labelAdapter = new LabelAdapter(labels);
                    this.flowLayout.setAdapter(labelAdapter);
                }
                // Always three tags in this order: age, height, location. The first gets the
                // filled style from InfoAdapter.
                List<String> infoList = new ArrayList<>();
                infoList.add(userBase.getAge() + "岁");
                String height = userBase.getHeight();
                // An empty or "0" height falls back to 164, so the tag never shows 0cm.
                if (TextUtils.isEmpty(height) || "0".equals(height)) {
                    height = "164";
                }
                infoList.add(height + "cm");
                String location = "";
                Area area = userBase.getArea();
                // City wins; the province is used only when the city is empty. With no area, or
                // neither name, the third tag holds an empty string.
                if (area != null) {
                    if (!TextUtils.isEmpty(area.getCityName())) {
                        location = area.getCityName();
                    }
                    if (TextUtils.isEmpty(location) && !TextUtils.isEmpty(area.getProvinceName())) {
                        location = area.getProvinceName();
                    }
                }
                infoList.add(location);
                InfoAdapter infoAdapter = new InfoAdapter(infoList);
                this.infoLayout.setAdapter(infoAdapter);
                // setAttentionRequest chooses follow or unfollow from the user's current flag;
                // this callback only swaps the icon by response type.
                this.attentionView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ItemHolder.setAttentionRequest((YYBaseActivity) ItemHolder.this.context, user, new HttpCallback.RequestCallback() {
                            public void onSuccess(String requestUrl, Object responseObj) {
                                super.onSuccess(requestUrl, responseObj);
                                // setAttentionRequest forwards onSuccess only when the server
                                // reports success, so the icon changes only then; failures keep
                                // the old icon.
                                if (responseObj != null) {
                                    if (responseObj instanceof CanFollowResponse) {
                                        ItemHolder.this.attentionView.setImageResource(DrawableRes.attention_default);
                                    } else if (responseObj instanceof FollowResponse) {
                                        ItemHolder.this.attentionView.setImageResource(DrawableRes.attention_press);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Shows a loading dialog and sends a greeting for the user; on success it sets the user's
         * flag and the given icon, so later rebinds show the pressed state.
         */
        private void sayHello(final UserBase user, final ImageView iv) {
            final YYBaseActivity activity = (YYBaseActivity) this.context;
            String userId = user.getId();
            activity.showLoadingDialog("打招呼中...");
            RequestManager.getInstance().request(new SayHelloRequest(userId, 1), SayHelloResponse.class, new HttpCallback.RequestCallback() {
                // The dialog is closed only while the activity is alive, and the toast shows the
                // server text when there is any, or else a fixed message.
                public void onFailure(String requestUrl, Throwable er, int statusCode, String responseString) {
                    super.onFailure(requestUrl, er, statusCode, responseString);
                    if (!activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                    }
                    AppUtil.showToast(TextUtils.isEmpty(responseString) ? "打招呼失败" : responseString);
                }

                public void onSuccess(String requestUrl, Object responseObj) {
                    super.onSuccess(requestUrl, responseObj);
                    // A response of another type goes through onFailure with a fixed message,
                    // closing the dialog as a failure would.
                    if (responseObj instanceof SayHelloResponse) {
                        SayHelloResponse response = (SayHelloResponse) responseObj;
                        if (DebugLog.isDebug) {
                            DebugLog.debug("打招呼是否成功：" + response.getIsSucceed());
                        }
                        // Success with getHasHeadImage() == 1 turns the dialog into a completed
                        // message with an icon; any other value closes it and opens
                        // sayHelloUpHeadDialog. If the activity is finishing, only the flag and
                        // icon change.
                        if (response.getIsSucceed() == 1) {
                            user.setSayHello(true);
                            iv.setImageResource(DrawableRes.sayhello_press);
                            if (!activity.isFinishing()) {
                                if (response.getHasHeadImage() == 1) {
                                    activity.onCompleteLoadingDialog(ItemHolder.this.context.getResources().getString(StringRes.str_sayed_hello_message), ItemHolder.this.context.getResources().getDrawable(DrawableRes.say_hello_completed_icon));
                                    return;
                                }
                                activity.dismissLoadingDialog();
                                activity.sayHelloUpHeadDialog();
                                return;
                            }
                            return;
                        }
                        // An unsuccessful answer closes the dialog and shows the server message
                        // only when it has one.
                        if (!activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                        String message = response.getMsg();
                        if (!TextUtils.isEmpty(message)) {
                            AppUtil.showToast(message);
                        }
                    } else {
                        onFailure(requestUrl, null, 0, "打招呼失败");
                    }
                }
            });
        }

        public View getView() {
            return this.rootView;
        }

        /**
         * Toggles following from user.getIsFollow(): 1 sends CanFollowRequest and sets the flag to
         * 0 on success; any other value sends FollowRequest and sets it to 1. Each path shows its
         * own loading dialog and logs its own event.
         */
        public static void setAttentionRequest(final YYBaseActivity activity, final UserBase user, final HttpCallback callBack) {
            if (user.getIsFollow() == 1) {
                activity.showLoadingDialog("取消关注中...");
                UmsAgent.onEvent(activity, "unAttentionOppositeSideClick");
                RequestManager.getInstance().request(new CanFollowRequest(user.getId()), CanFollowResponse.class, new HttpCallback.RequestCallback() {
                    public void onSuccess(String requestUrl, Object responseObj) {
                        super.onSuccess(requestUrl, responseObj);
                        if (!activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                        // The flag is updated before callBack runs, so the caller sees the new
                        // state. The server message is shown whether or not the request succeeded.
                        CanFollowResponse response = (CanFollowResponse) responseObj;
                        if (response.getIsSucceed() == 1) {
                            if (user != null) {
                                user.setIsFollow(0);
                            }
                            if (callBack != null) {
                                callBack.onSuccess(requestUrl, responseObj);
                            }
                        }
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            AppUtil.showToast(response.getMsg());
                        }
                    }

                    // Shows a fixed failure toast and forwards the failure to callBack when one is
                    // given; the flag stays as it was.
                    public void onFailure(String requestUrl, Throwable error, int statusCode, String responseString) {
                        super.onFailure(requestUrl, error, statusCode, responseString);
                        if (!activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                        AppUtil.showToast("取消关注失败");
                        if (callBack != null) {
                            callBack.onFailure(requestUrl, error, statusCode, responseString);
                        }
                    }
                });
                return;
            }
            // Follow path, mirroring the branch above with the opposite flag value.
            activity.showLoadingDialog("关注中...");
            UmsAgent.onEvent(activity, "attentionOppositeSideClick");
            RequestManager.getInstance().request(new FollowRequest(user.getId()), FollowResponse.class, new HttpCallback.RequestCallback() {
                public void onSuccess(String requestUrl, Object responseObj) {
                    super.onSuccess(requestUrl, responseObj);
                    if (!activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                    }
                    FollowResponse response = (FollowResponse) responseObj;
                    if (response.getIsSucceed() == 1) {
                        if (user != null) {
                            user.setIsFollow(1);
                        }
                        if (callBack != null) {
                            callBack.onSuccess(requestUrl, responseObj);
                        }
                    }
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        AppUtil.showToast(response.getMsg());
                    }
                }

                public void onFailure(String requestUrl, Throwable error, int statusCode, String responseString) {
                    super.onFailure(requestUrl, error, statusCode, responseString);
                    if (!activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                    }
                    // Fixed failure toast, then the failure goes to callBack if present; the flag
                    // is unchanged.
                    AppUtil.showToast("关注失败");
                    if (callBack != null) {
                        callBack.onFailure(requestUrl, error, statusCode, responseString);
                    }
                }
            });
        }

        /**
         * Opens MemberSpaceActivity with the user under "userBase" and the value of UmsAgent.a()
         * under "from", then logs an event; a null user does nothing.
         */
        private void toSpace(UserBase item) {
            if (item != null) {
                Intent intent = new Intent(this.context, MemberSpaceActivity.class);
                intent.putExtra("userBase", item);
                intent.putExtra("from", UmsAgent.a());
                this.context.startActivity(intent);
                UmsAgent.onEvent(YYApplication.getInstance(), "yfToUserInfo");
            }
        }
    }

    /**
     * One list row: a horizontal strip of two cards, stored as the row view's tag so getView can
     * reuse it.
     */
    private static class ItemContainer {
        private LinearLayout rootView;

        /**
         * Reuses a recycled row only when its tag is an ItemContainer; otherwise builds a new row
         * with two fresh cards.
         */
        public static ItemContainer newInstance(Context context, View convertView) {
            if (convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof ItemContainer)) {
                return (ItemContainer) convertView.getTag();
            }
            return new ItemContainer(context);
        }

        /**
         * Vertical root with 10dp side padding around a horizontal strip; each card has weight 1
         * and 6dp on its inner side, so the two cards are 12dp apart with 6dp above and below.
         */
        public ItemContainer(Context context) {
            this.rootView = new LinearLayout(context);
            this.rootView.setOrientation(LinearLayout.VERTICAL);
            this.rootView.setPadding(DensityUtil.dip2px(10.0f), 0, DensityUtil.dip2px(10.0f), 0);
            LinearLayout itemContainer = new LinearLayout(context);
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);
            View item1 = new ItemHolder(context).getView();
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.weight = 1.0f;
            layoutParams1.leftMargin = 0;
            layoutParams1.topMargin = DensityUtil.dip2px(6.0f);
            layoutParams1.rightMargin = DensityUtil.dip2px(6.0f);
            layoutParams1.bottomMargin = DensityUtil.dip2px(6.0f);
            item1.setLayoutParams(layoutParams1);
            View item2 = new ItemHolder(context).getView();
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1.0f;
            layoutParams2.leftMargin = DensityUtil.dip2px(6.0f);
            layoutParams2.topMargin = DensityUtil.dip2px(6.0f);
            layoutParams2.rightMargin = 0;
            layoutParams2.bottomMargin = DensityUtil.dip2px(6.0f);
            item2.setLayoutParams(layoutParams2);
            itemContainer.addView(item1);
            itemContainer.addView(item2);
            this.rootView.addView(itemContainer);
            this.rootView.setTag(this);
        }

        public View getView() {
            return this.rootView;
        }

        /**
         * An empty list leaves the row untouched. Child 0 of the root is the horizontal strip
         * built in the constructor.
         */
        public void bindItems(List<Object> items) {
            if (items != null && items.size() > 0) {
                ViewGroup itemContainer = (ViewGroup) this.rootView.getChildAt(0);
                for (int index = 0; index < itemContainer.getChildCount(); index++) {
                    View itemView = itemContainer.getChildAt(index);
                    // Holders with no matching item, such as the second card of a final odd row,
                    // are not rebound here; their card is hidden, keeping its place in the row.
                    itemView.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
                    // The item index matches the card index: item 0 goes to the left card and item
                    // 1 to the right card.
                    if (index < items.size() && itemView != null && itemView.getTag() != null && (itemView.getTag() instanceof ItemHolder)) {
                        ((ItemHolder) itemView.getTag()).bindItem(items.get(index));
                    }
                }
            }
        }

        // Returns the (up to two) items shown in the given row.
        public static List<Object> convert(List list, int i) {
            // Row 2 of a 5-item list takes index 4 only, since 5 is not below 5, so one item is
            // returned; a row past the end returns an empty list.
            List<Object> out = new ArrayList<>();
            if (!(list == null || list.isEmpty())) {
                if ((i * 2) < list.size()) {
                    out.add(list.get(i * 2));
                }
                if (((i * 2) + 1) < list.size()) {
                    out.add(list.get((i * 2) + 1));
                }
            }
            return out;
        }
    }

    /**
     * Builds an inner and an outer oval centred in a RelativeLayout, and pulses the outer one.
     * Call init before attach, setInsideViewBg or start; until then the views are null and those
     * calls do nothing.
     */
    public static class AnimHelper {
        /**
         * Length in milliseconds of one leg of the pulse, set on the animator set in init.
         */
        private int durationTime = 1500;
        private View insideView;
        /**
         * Each init call appends one set; start and stop act on every set in the list.
         */
        private List<AnimatorSet> animatorSets = new ArrayList();
        private View outsideView;

        /**
         * Sizes are in pixels. color is used for a solid fill, startColor and endColor for a
         * gradient; fields a constructor does not set stay 0.
         */
        public static class ViewInfo {
            public int color;
            public int endColor;
            public int h;
            public int startColor;
            public int w;

            public ViewInfo(int width, int height, int color) {
                this.w = width;
                this.h = height;
                this.color = color;
            }

            public ViewInfo(int width, int height, int startColor, int endColor) {
                this.w = width;
                this.h = height;
                this.startColor = startColor;
                this.endColor = endColor;
            }

            public ViewInfo(int width, int height, int color, int startColor, int endColor) {
                this.w = width;
                this.h = height;
                this.color = color;
                this.startColor = startColor;
                this.endColor = endColor;
            }
        }

        /**
         * Removes the target's first child, adds the outer then the inner oval, and puts that
         * child back last so it draws above both. Other children keep their places.
         */
        public void attach(RelativeLayout target) {
            if (target != null) {
                View temp = target.getChildAt(0);
                if (temp != null) {
                    target.removeView(temp);
                }
                if (this.outsideView != null) {
                    target.addView(this.outsideView);
                }
                if (this.insideView != null) {
                    target.addView(this.insideView);
                }
                target.addView(temp);
            }
        }

        /**
         * Changes the fill only when the background is a GradientDrawable, which init always sets;
         * before init it does nothing.
         */
        public void setInsideViewBg(int color) {
            if (this.insideView != null && this.insideView.getBackground() != null && (this.insideView.getBackground() instanceof GradientDrawable)) {
                ((GradientDrawable) this.insideView.getBackground()).setColor(color);
            }
        }

        /**
         * Replaces the size from init with a centred square; before init it does nothing.
         */
        public void setInsideViewSize(int size) {
            if (this.insideView != null) {
                RelativeLayout.LayoutParams lpD = new RelativeLayout.LayoutParams(size, size);
                // The view becomes a centred square of the given size.
                lpD.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.insideView.setLayoutParams(lpD);
            }
        }

        /**
         * Same as setInsideViewSize, for the outer oval.
         */
        public void setOutsideViewSize(int size) {
            if (this.outsideView != null) {
                RelativeLayout.LayoutParams lpD = new RelativeLayout.LayoutParams(size, size);
                lpD.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.outsideView.setLayoutParams(lpD);
            }
        }

        /**
         * Each call creates new views, replacing any from an earlier call, and builds the outer
         * view first so the animation can target it.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void init(Context context, ViewInfo insideViewInfo, ViewInfo outsideViewInfo, boolean isGradient) {
            GradientDrawable gradientDrawable;
            RelativeLayout.LayoutParams outsideLp;
            this.outsideView = new View(context);
            // With isGradient, each view uses its ViewInfo startColor and endColor in a linear
            // gradient from bottom-left to top-right. Both views are ovals.
            if (isGradient) {
                // The gradient colours come only from startColor and endColor, so a ViewInfo built
                // with just one colour gets 0 for both.
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{outsideViewInfo.startColor, outsideViewInfo.endColor});
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            } else {
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(outsideViewInfo.color);
            }
            gradientDrawable.setShape(GradientDrawable.OVAL);
            this.outsideView.setBackgroundDrawable(gradientDrawable);
            // Size comes from the ViewInfo; scaling in the animation changes how it looks, not its
            // layout size.
            outsideLp = new RelativeLayout.LayoutParams(outsideViewInfo.w, outsideViewInfo.h);
            outsideLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.outsideView.setLayoutParams(outsideLp);
            this.insideView = new View(context);
            if (isGradient) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{insideViewInfo.startColor, insideViewInfo.endColor});
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            } else {
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(insideViewInfo.color);
            }
            gradientDrawable.setShape(GradientDrawable.OVAL);
            this.insideView.setBackgroundDrawable(gradientDrawable);
            RelativeLayout.LayoutParams insideLp = new RelativeLayout.LayoutParams(insideViewInfo.w, insideViewInfo.h);
            insideLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.insideView.setLayoutParams(insideLp);
            // Only outsideView pulses: alpha goes from 1 to 0.45 and scale from 1 to 1.25. The
            // animation repeats forever and reverses, with each leg lasting durationTime.
            ObjectAnimator rippleAlphaAnimator = ObjectAnimator.ofFloat(this.outsideView, "alpha", new float[]{1.0f, 0.45f});
            rippleAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rippleAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator rippleHeightAnimator = ObjectAnimator.ofFloat(this.outsideView, "scaleY", new float[]{1.0f, 1.25f});
            rippleHeightAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rippleHeightAnimator.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator rippleWidthAnimator = ObjectAnimator.ofFloat(this.outsideView, "scaleX", new float[]{1.0f, 1.25f});
            rippleWidthAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rippleWidthAnimator.setRepeatMode(ValueAnimator.REVERSE);
            AnimatorSet rippleAnimator = new AnimatorSet();
            rippleAnimator.play(rippleAlphaAnimator).with(rippleHeightAnimator).with(rippleWidthAnimator);
            // The duration applies to each of the three child animators, so they stay in step.
            rippleAnimator.setDuration(this.durationTime);
            this.animatorSets.add(rippleAnimator);
        }

        /**
         * Solid-colour version: both ovals use their ViewInfo color.
         */
        public void init(Context context, ViewInfo insideViewInfo, ViewInfo outsideViewInfo) {
            init(context, insideViewInfo, outsideViewInfo, false);
        }

        /**
         * A running set is ended first, so calling start again restarts the pulse instead of
         * leaving it as it was.
         */
        public void start() {
            for (AnimatorSet animatorSet : this.animatorSets) {
                if (animatorSet.isRunning()) {
                    animatorSet.end();
                }
                animatorSet.start();
            }
        }

        /**
         * Ends running sets without removing the views that attach added.
         */
        public void stop() {
            for (AnimatorSet animatorSet : this.animatorSets) {
                if (animatorSet.isRunning()) {
                    animatorSet.end();
                }
            }
        }
    }
}
