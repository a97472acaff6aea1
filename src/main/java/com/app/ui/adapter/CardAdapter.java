/*
 * Feeds a stack of user cards. Each Search entry becomes a row showing the user's photo, nickname,
 * age, height, province and labels, plus follow and say-hello buttons. getView inflates a row and
 * caches its views in a ViewHolder, then bindView fills them. The buttons send requests through
 * RequestManager, and the callbacks update the shared UserBase and, if the recycled row still
 * shows that user, the button text. The list changes only through setData, remove and clearData,
 * each of which calls notifyDataSetChanged so the host view rebinds.
 */
package com.app.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.data.DefaultLabelProvider;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.SayHelloResponse;
import com.app.api.RequestManager;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.app.util.DrawableFactory;
import com.app.widget.viewflow.FlowLayout;
import com.app.widget.viewflow.TagFlowLayout;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.image.ImageLoadOptions;
import com.yy.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {
  /**
   * Created once at declaration and only changed in place, by setData, remove and clearData.
   */
  private ArrayList<Search> listSearch = new ArrayList<Search>();
  private DefaultLabelProvider pool;

  /**
   * One instance serves every row: each newly inflated row runs init, attach and start again on
   * this same helper.
   */
  private RecommendAdapter.AnimHelper attentionAnimHelper;
  private FragmentManager fragmentManager;

  private final YYBaseActivity mActivity;
  private RecommendAdapter.AnimHelper sayHelloAnimHelper;
  private LabelAdapter adapter;

  /**
   * The two animation helpers are created once per adapter and reused by every inflated row.
   */
  public CardAdapter(FragmentManager fm, final YYBaseActivity activity) {
    fragmentManager = fm;
    mActivity = activity;
    pool = DefaultLabelProvider.getInstance(activity);

    attentionAnimHelper = new RecommendAdapter.AnimHelper();
    sayHelloAnimHelper = new RecommendAdapter.AnimHelper();
  }

  private List<String> getDefault() {
    List<IdNamePair> pairs = DefaultLabelProvider.getInstance().getDefaultLabels();
    List<String> list = new ArrayList<>();
    if (pairs != null && !pairs.isEmpty()) {
      for (IdNamePair pair : pairs) {
        list.add(pair.getName());
      }
    }
    return list;
  }

  @Override
  public int getCount() {
    return listSearch != null ? listSearch.size() : 0;
  }

  @Override
  public Search getItem(int position) {
    // Returns null when the list is empty; otherwise an out-of-range position throws, as
    // ArrayList.get does.
    return (listSearch != null && listSearch.size() != 0) ? listSearch.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // Views are inflated and looked up only when there is no recycled view; recycled rows reuse
    // the holder stored in their tag.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_adapter_item_layout,
          parent,
          false);
      holder.iv_card_user_img=(ImageView)convertView.findViewById(R.id.iv_card_user_img);
      holder.tv_card_name=(TextView)convertView.findViewById(R.id.tv_card_user_name);

      holder.tv_card_age=(TextView)convertView.findViewById(R.id.tv_card_age);
      holder.tv_card_address=(TextView)convertView.findViewById(R.id.tv_card_address);
      holder.tv_card_height=(TextView)convertView.findViewById(R.id.tv_card_height);

      holder.flowLayout=(TagFlowLayout)convertView.findViewById(R.id.card_tag_layout);
      holder.id_rl_swipe_bg=(RelativeLayout)convertView.findViewById(R.id.id_rl_swipe_bg);
      holder.card_attention_layout=(RelativeLayout)convertView.findViewById(R.id.card_attention_layout);
      holder.card_sayhello_layout=(RelativeLayout)convertView.findViewById(R.id.card_sayhello_layout);
      holder.tv_card_attention=(TextView)convertView.findViewById(R.id.tv_card_attention);
      holder.tv_card_sayhello=(TextView)convertView.findViewById(R.id.tv_card_sayhello);

      // Each of the four animation shapes is 48dp square; each button gets its own pair of inside
      // and outside colours.
      RecommendAdapter.AnimHelper.ViewInfo attentionInside = new RecommendAdapter.AnimHelper.ViewInfo(DensityUtil.dip2px(48F), DensityUtil.dip2px(48F),
          Color.parseColor("#FF6A6A"));
      RecommendAdapter.AnimHelper.ViewInfo attentionOutside = new RecommendAdapter.AnimHelper.ViewInfo(DensityUtil.dip2px(48F), DensityUtil.dip2px(48F),
          Color.parseColor("#FFAAAA"));
      RecommendAdapter.AnimHelper.ViewInfo sayHelloInside = new RecommendAdapter.AnimHelper.ViewInfo(DensityUtil.dip2px(48F), DensityUtil.dip2px(48F),
          Color.parseColor("#66D6FF"));
      RecommendAdapter.AnimHelper.ViewInfo sayHelloOutside = new RecommendAdapter.AnimHelper.ViewInfo(DensityUtil.dip2px(48F), DensityUtil.dip2px(48F),
          Color.parseColor("#C4EFFF"));
      attentionAnimHelper.init(mActivity,
          attentionInside,
          attentionOutside);
      attentionAnimHelper.attach(holder.card_attention_layout);
      attentionAnimHelper.start();

      sayHelloAnimHelper.init(mActivity,
          sayHelloInside,
          sayHelloOutside);
      sayHelloAnimHelper.attach(holder.card_sayhello_layout);
      sayHelloAnimHelper.start();

      // Storing the holder lets the else branch skip findViewById and the animation setup for
      // recycled rows.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Search search=getItem(position);
    bindView(holder, search);


    return convertView;
  }

  /**
   * Leaves the row untouched when the entry has no UserBase; otherwise fills every field and
   * rebinds both click listeners to this entry's user.
   */
  private void bindView(final ViewHolder holder, Search search) {
    final UserBase user = search.getUserBase();
    final List<String> listLabel = search.getListLabel();
    if(user==null){
      return;
    }
    setImage(user.getImage(),holder.iv_card_user_img);
    holder.tv_card_name.setText(user.getNickName());
    // Age gets the 岁 (years) suffix and height gets cm, shown directly after the raw numbers.
    holder.tv_card_age.setText(user.getAge()+"岁");
    holder.tv_card_height.setText(user.getHeight()+"cm");
    holder.tv_card_address.setText(user.getArea().getProvinceName());

    // Because adapter is set back to null right after use, the null check always passes, so each
    // bind that has labels gives the flow layout a new LabelAdapter over this entry's labels.
    if(listLabel != null&&!listLabel.isEmpty()){
      if (adapter == null) {
        adapter = new LabelAdapter(listLabel);
        holder.flowLayout.setAdapter(adapter);
      }
      holder.flowLayout.setVisibility(View.VISIBLE);
      adapter = null;
    }else{
      holder.flowLayout.setVisibility(View.GONE);
    }

    // isFollow 1 means already followed, so the button shows the action a tap will take: 取消关注
    // (unfollow), otherwise 关注 (follow).
    holder.tv_card_attention.setText(user.getIsFollow() == 1 ? "取消关注" : "关注");
    // Tags the layout with the bound user so request callbacks can check whether this row still
    // shows that user after recycling.
    holder.card_attention_layout.setTag(R.id.tag_obj, user);
    holder.card_attention_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setAttentionRequest(user,holder);
      }
    });

    // 已打招呼 marks a user already greeted; 打招呼 invites a greeting.
    holder.tv_card_sayhello.setText(user.isSayHello() ? "已打招呼" : "打招呼");
    holder.card_sayhello_layout.setTag(R.id.tag_obj, user);
    holder.card_sayhello_layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sayHello(user, holder.tv_card_sayhello);
      }
    });
  }

  /**
   * Toggles follow state from user.getIsFollow(): 1 sends a CanFollowRequest to unfollow, any
   * other value sends a FollowRequest. A loading dialog opens first and both callbacks close it
   * unless the activity is finishing. On success with isSucceed 1 the user's flag flips and the
   * label updates; any non-empty server message is toasted whatever the result.
   */
  private void setAttentionRequest(final UserBase user, final ViewHolder holder){

    final YYBaseActivity activity = mActivity;
    if(user.getIsFollow()==1){
      activity.showLoadingDialog("取消关注中...");
      UmsAgent.onEvent(mActivity, "unAttentionOppositeSideClick");
      RequestManager.getInstance().request(new CanFollowRequest(user.getId()), CanFollowResponse.class, new HttpCallback.RequestCallback(){
        @Override
        public void onFailure(String url,Throwable error,int errCode,String msg){
          super.onFailure(url, error, errCode, msg);
          if(!activity.isFinishing()){
            activity.dismissLoadingDialog();
          }
          AppUtil.showToast("取消关注失败");
        }

        @Override
        public void onSuccess(String url,Object response){
          super.onSuccess(url, response);
          if(!activity.isFinishing()){
            activity.dismissLoadingDialog();
          }
          CanFollowResponse res=(CanFollowResponse)response;
          if(res.getIsSucceed()==1){
            if(user!=null){
              user.setIsFollow(0);
              // The row may have been recycled for another user while the request was in flight,
              // so the label changes only if the tag still holds this same user object.
              if(holder.card_attention_layout.getTag(R.id.tag_obj)==user){
                holder.tv_card_attention.setText("关注");
              }
            }
          }
          // The server's message is shown even when isSucceed is not 1, so a refused unfollow
          // still gives feedback.
          if(!TextUtils.isEmpty(res.getMsg())){
            AppUtil.showToast(res.getMsg());
          }
        }
      });
    }else{
      activity.showLoadingDialog("关注中...");
      UmsAgent.onEvent(mActivity, "attentionOppositeSideClick");
      RequestManager.getInstance().request(new FollowRequest(user.getId()), FollowResponse.class, new HttpCallback.RequestCallback(){
        @Override
        public void onFailure(String url,Throwable error,int errCode,String msg){
          super.onFailure(url, error, errCode, msg);
          if(!activity.isFinishing()){
            activity.dismissLoadingDialog();
          }
          AppUtil.showToast("关注失败");
        }

        @Override
        public void onSuccess(String url,Object response){
          super.onSuccess(url, response);
          if(!activity.isFinishing()){
            activity.dismissLoadingDialog();
          }
          FollowResponse res=(FollowResponse)response;

          if(res.getIsSucceed()==1){
            if(user!=null){
              user.setIsFollow(1);
            }
            // Same identity check as in the unfollow branch: a recycled row that now shows someone
            // else keeps its label.
            if(holder.card_attention_layout.getTag(R.id.tag_obj)==user){
              holder.tv_card_attention.setText("取消关注");
            }
          }
          if(!TextUtils.isEmpty(res.getMsg())){
            AppUtil.showToast(res.getMsg());
          }
        }
      });
    }

  }

  /**
   * Does nothing when no URL is found, so the ImageView keeps whatever it showed before; otherwise
   * tags the view with the URL and asks the shared loader for it at the view's current measured
   * size.
   */
  private void setImage(Image image,ImageView img_head){
    String picLink=getPhotoUrl(image);

    if (!StringUtil.isEmpty(picLink)) {
      img_head.setTag(picLink);
      YYApplication.getInstance().getImageLoader().loadImage(picLink, ImageLoadOptions.getImageListener(img_head, R.drawable.default_head, R.drawable.default_head),
          img_head.getMeasuredWidth(),img_head.getMeasuredHeight(),DensityUtil.dip2px(5F));
    }
  }
  /**
   * Prefers the full image URL and falls back to the thumbnail when that is empty; a null image
   * yields "", which setImage treats as no picture.
   */
  private String getPhotoUrl(Image image) {
    String photoUrl="";
    if(image!=null){
      photoUrl=image.getImageUrl();
      if(StringUtil.isEmpty(photoUrl)){
        photoUrl=image.getThumbnailUrl();
      }
    }
    return photoUrl;
  }

  /**
   * Appends rather than replaces; call clearData first to show a fresh result set.
   */
  public void setData(ArrayList<Search> listData) {
    listSearch.addAll(listData);
    notifyDataSetChanged();
  }

  public void clearData(){
    listSearch.clear();
    notifyDataSetChanged();
  }

  /**
   * An index outside 0 to size-1 is ignored and no change notification is sent.
   */
  public void remove(int index) {
    if (index > -1 && index < listSearch.size()) {
      listSearch.remove(index);
      notifyDataSetChanged();
    }
  }

  /**
   * The loading dialog opens in onResponeStart, not before the call. Success handling runs only
   * for the /msg/sayHello URL with a SayHelloResponse. isSucceed 0 closes the dialog and toasts
   * the server message. isSucceed 1 marks the user as greeted, changes the label and replaces the
   * dialog with the completed message and icon.
   */
  private void sayHello(final UserBase user, final TextView sayView) {

    RequestManager.getInstance().request(new SayHelloRequest(user.getId(), 25), SayHelloResponse.class, new HttpCallback() {
      @Override
      public void onSuccess(String url, Object response) {
        if("/msg/sayHello".equals(url)&&response instanceof SayHelloResponse){
          SayHelloResponse res = (SayHelloResponse) response;
          if(res.getIsSucceed()==0){
            mActivity.dismissLoadingDialog();
            AppUtil.showToast(res.getMsg());
          }
          if (res.getIsSucceed() == 1) {
            user.setSayHello(true);
            sayView.setText("已打招呼");
            mActivity.onCompleteLoadingDialog(mActivity.getResources()
                    .getString(R.string.str_sayed_hello_message), mActivity.getResources()
                    .getDrawable(R.drawable.say_hello_completed_icon));
          }
        }
      }

      @Override
      public void onResponeStart(String url) {
        mActivity.showLoadingDialog("打招呼...");
      }

      @Override
      public void onLoading(String url, long count, long current) {

      }

      // On failure the error text is toasted, the dialog closed, and the request for this callback
      // and URL cancelled.
      @Override
      public void onFailure(String url, Throwable error, int errCode, String msg) {
        AppUtil.showToast(msg);
        mActivity.dismissLoadingDialog();
        RequestManager.getInstance().cancelRequest(this, url);
      }
    });
  }

  /**
   * Each tag's background colour comes from colors by position, repeating after the fourth.
   */
  private class LabelAdapter extends TagAdapter<String> {
    private List<Integer> colors = new ArrayList<>();

    /**
     * The four colours are fixed at construction and indexed by tag position in getView.
     */
    public LabelAdapter(List<String> data) {
      super(data);
      colors.clear();
      colors.add(Color.parseColor("#65d9ff"));
      colors.add(Color.parseColor("#4ed975"));
      colors.add(Color.parseColor("#ff7575"));
      colors.add(Color.parseColor("#ffd016"));
    }

    @Override
    public View getView(FlowLayout parent, final int position, final String item) {
      TextView textView = new TextView(mActivity);
      textView.setGravity(Gravity.CENTER);
      textView.setPadding(DensityUtil.dip2px(8F), DensityUtil.dip2px(2F), DensityUtil.dip2px(8F), DensityUtil.dip2px(2F));

      if (StringUtil.isEmpty(item)) {
        textView.setVisibility(View.GONE);
      } else {
        textView.setText(item);
        textView.setVisibility(View.VISIBLE);
      }
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

      textView.setTextColor(Color.WHITE);

      // For example, position 6 gives 6 % 4 = 2, the third colour; the same colour is passed for
      // both arguments of the 9dp rounded rectangle.
      int color = colors.get(position % colors.size());
      Drawable normalDrawable = DrawableFactory.createRoundRect(color, color, DensityUtil.dip2px(9F));
      textView.setBackgroundDrawable(normalDrawable);

      return textView;
    }
  }

  /**
   * Child views of one inflated card, kept in the row's tag so rebinding skips view lookups.
   */
  public class ViewHolder {
    public ImageView iv_card_user_img;
    private TextView tv_card_name,tv_card_age,tv_card_height,tv_card_address;
    private TagFlowLayout flowLayout;
    private RelativeLayout id_rl_swipe_bg,card_attention_layout,card_sayhello_layout;
    private TextView tv_card_attention,tv_card_sayhello;

  }

}
