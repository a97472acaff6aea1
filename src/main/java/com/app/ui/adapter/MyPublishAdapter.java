/*
 * Lists DBMyTweet posts. Each row shows the time with an optional topic tag, collapsible text, a
 * horizontal image strip and a delete button. getView binds each row and keeps per-position expand
 * state in a SparseBooleanArray. Image taps open ImagePreviewActivity, topic-span taps open
 * OfficialTopicListActivity, and delete taps post an EventDeleteItem on EventBus. setData and
 * addAll change the list without notifying, while deleteItem and updateTweet call
 * notifyDataSetChanged themselves.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.event.EventDeleteItem;
import com.app.model.Image;
import com.app.model.Tag;
import com.app.model.Topic;
import com.app.model.Tweet;
import com.app.model.UserBase;
import com.app.model.db.DBMyTweet;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.activity.OfficialTopicListActivity;
import com.app.ui.adapter.viewholder.listener.ItemListener;
import de.greenrobot.event.EventBus;
import com.app.util.info.ScreenInfo;
import com.app.widget.expandabletextview.ExpandableTextView;
import com.wbtech.ums.UmsAgent;
import com.yy.util.image.DimensionUtil;
import com.yy.util.text.StringUtil;
import com.yy.util.time.TimeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPublishAdapter extends BaseAdapter {


  private Context mContext;
  /**
   * Expanded or collapsed state keyed by row position, passed to ExpandableTextView so a recycled
   * row shows the right state for the post it now holds.
   */
  private final SparseBooleanArray mCollapsedStatus;
  private List<DBMyTweet> list;
  /**
   * Half the screen width after a 60dp margin. For example, a 1080px screen at density 3 gives a
   * 180px margin and (1080 - 180) / 2 = 450px; height uses the same value, so previews are square.
   */
  private int defaultWidth;
  private int defaultHeight;

  public MyPublishAdapter(Context context) {
    mContext = context;
    mCollapsedStatus = new SparseBooleanArray();

    int margin = (int) DimensionUtil.applyDimension(mContext, TypedValue.COMPLEX_UNIT_DIP, 60);
    defaultWidth = (ScreenInfo.getInstance().getScreenWidth() - margin) / 2;
    defaultHeight = defaultWidth;
  }

  public List<DBMyTweet> getList() {
    return list;
  }

  /**
   * Appends to the existing list, creating it on first use; a null argument is ignored. It does
   * not notify, so the caller has to call notifyDataSetChanged.
   */
  public void setData(List<DBMyTweet> list) {
    if (list != null) {
      if(this.list==null){
        this.list=new ArrayList<>();
      }
      this.list.addAll(list);
    }
  }

  /**
   * Replaces the list reference with the caller's own list object, so later changes made on either
   * side affect both; no notification is sent.
   */
  public void addAll(List<DBMyTweet> users) {
    this.list = users;
  }

  /**
   * A position at or past the end removes nothing, but notifyDataSetChanged still runs.
   */
  public void deleteItem(int position) {

    if(position<list.size()){
      list.remove(position);
    }
    notifyDataSetChanged();
  }

  /**
   * Finds the first post whose id equals the tweet's id, copies its praise flag, praise count,
   * comment count and select flag, notifies once and stops. No match means no notification.
   */
  public void updateTweet(Tweet tweet){
    if(list==null||tweet==null){
      return;
    }
    for(DBMyTweet dbTweet:list){
      if(dbTweet!=null&&dbTweet.getId().equals(tweet.getId())){
        dbTweet.setIsPraise(tweet.getIsPraise());
        dbTweet.setPraiseNum(tweet.getPraiseNum());
        dbTweet.setCommentNum(tweet.getCommentNum());
        dbTweet.setIsSelect(tweet.getIsSelect());
        notifyDataSetChanged();
        return;
      }
    }
  }

  @Override public int getCount() {
    return list != null ? list.size() : 0;
  }

  @Override public Object getItem(int i) {
    return list != null && list.size() > 0 ? list.get(i) : null;
  }

  @Override public long getItemId(int i) {
    return i;
  }

  @Override public View getView(int i, View convertView, ViewGroup viewGroup) {
    ViewHodler hodler = null;
    if (convertView == null) {
      hodler = new ViewHodler();
      // Inflated without a parent, so the layout's root parameters come from whatever list holds
      // the row.
      convertView = View.inflate(mContext, R.layout.my_publish_list_item, null);
      hodler.fromTagText = (TextView) convertView.findViewById(R.id.from_tag_text);
      hodler.deleteView = (ImageView) convertView.findViewById(R.id.delete);
      hodler.expandView = (ExpandableTextView) convertView.findViewById(R.id.more_view);
      hodler.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
      hodler.bottomView=  convertView.findViewById(R.id.bottom_line);

      // When the strip already has layout params they are changed in place to full width and
      // defaultHeight.
      ViewGroup.LayoutParams params = hodler.recyclerView.getLayoutParams();
      if (params == null) {
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
      }
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = defaultHeight;

      convertView.setTag(hodler);
    } else {
      hodler = (ViewHodler) convertView.getTag();
    }

    if (list != null && list.size() > 0) {
      DBMyTweet tweet = list.get(i);
      if (tweet != null) {
        setTime(hodler,tweet);

        hodler.expandView.setVisibility(View.GONE);
        hodler.expandView.setClickable(true);
        hodler.expandView.setSpanClicklistener(new TextSpanClicklistener(tweet));
        String text = tweet.getText().trim();
        if (!StringUtil.isEmpty(text)) {
          // Passing the shared state map with the position lets the view restore whether this post
          // was expanded.
          hodler.expandView.setText(text, mCollapsedStatus, i);
        } else {
          hodler.expandView.setText("");
        }
        // The listener captures the position and post at bind time, so a rebind after the list
        // changes replaces it with current values.
        hodler.deleteView.setOnClickListener(new DeleteViewClick(i,tweet));
        setImageList(hodler, tweet);
      }
      // The bottom line is hidden first so recycled rows reset, then shown only on the last row.
      hodler.bottomView.setVisibility(View.GONE);
      if(list.size()-1==i){
        hodler.bottomView.setVisibility(View.VISIBLE);
      }



    }
    return convertView;
  }

  /**
   * Builds the formatted time and, when the post has a Tag and a topic id above 0, appends "  来自
   * " (from) plus the tag text. The colour span starts at index 4, after two spaces and the
   * two-character word. For example, a four-character tag gives a 10-character string whose
   * characters 4 to 9 are coloured. An empty time leaves the text view unchanged.
   */
  private void setTime(ViewHodler hodler,DBMyTweet tweet){

    String time = tweet.getTime();
    if (!StringUtil.isEmpty(time)) {
      SpannableStringBuilder tag = new SpannableStringBuilder(TimeFormatter.formatTime(time));
      Tag tagData=tweet.getTag();
      if(tagData!=null&&tweet.getTopicId()>0){

        String showTag=tagData.getText();
        if(!StringUtil.isEmpty(showTag)){
          String str="  来自  "+showTag;
          SpannableStringBuilder style=new SpannableStringBuilder(str);
          style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_f25e3d)),4,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          tag.append(style);
        }
      }
      hodler.fromTagText.setText(tag);
    }
  }

  /**
   * The strip is hidden by default and shown only when the post has images. Each bind gives it a
   * new horizontal LinearLayoutManager and a new ItemImageAdapter.
   */
  private void setImageList(ViewHodler hodler, final DBMyTweet tweet) {
    if(hodler.recyclerView!=null){
      hodler.recyclerView.setVisibility(View.GONE);
      final ArrayList<Image> images = tweet.getListImage();
      if (images != null && images.size() > 0) {
        hodler.recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(YYApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hodler.recyclerView.setLayoutManager(linearLayoutManager);
        hodler.recyclerView.setHasFixedSize(true);
        final ItemImageAdapter itemImageAdapter = new ItemImageAdapter(images);
        // Stops any fling left over from the previous post before the new adapter replaces it.
        hodler.recyclerView.stopScroll();

        hodler.recyclerView.setAdapter(itemImageAdapter);

        itemImageAdapter.setOnItemListener(new ItemListener() {
          @Override public void onItemClick(View view, int position) {
            // Every image opens the preview at defaultWidth by defaultHeight, whatever its own
            // size.
            showBigImagePreview(position, images, defaultWidth, defaultHeight);
          }
        });
      }
    }
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets this start work when mContext is not an Activity. The preview gets
   * the image list, the tapped index, the size and the zoom enter and exit animations.
   */
  private void showBigImagePreview(int position, ArrayList<Image> listImage, int defaultWidth,
      int defaultHeight) {
    Intent i = new Intent(mContext, ImagePreviewActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.putExtra("extra_open_anim_in", R.anim.zoom_enter);
    i.putExtra("extra_close_anim_out", R.anim.zoom_exit);
    i.putExtra("imagePosition", position);

    i.putExtra("imageWidth", defaultWidth);
    i.putExtra("imageHeight", defaultHeight);
    i.putExtra("userTweetDetailsActivity", true);
    i.putExtra("listImage", listImage);
    mContext.startActivity(i);
  }

  /**
   * Removes nothing itself. It stamps the post with a UserBase holding the current user's id and
   * posts an EventDeleteItem carrying the bound position and post.
   */
  class DeleteViewClick implements View.OnClickListener{
    private  int position;
    private DBMyTweet tweet;

    public DeleteViewClick(int position, DBMyTweet tweet) {
      this.position = position;
      this.tweet = tweet;
    }

    @Override
    public void onClick(View v) {
      UserBase base=new UserBase();
      base.setId(YYApplication.getInstance().getCurrentUser().getId());
      tweet.setUserBase(base);
      EventBus.getDefault().post(new EventDeleteItem(true,position,tweet));
    }
  }

  class ImageViewClick implements View.OnClickListener{
    private int position;
    private ArrayList<Image> images;
    private int defaultWidth;
    private int defaultHeight;

    public ImageViewClick(int position, ArrayList<Image> images, int defaultWidth,
                          int defaultHeight) {
      this.position = position;
      this.images = images;
      this.defaultWidth = defaultWidth;
      this.defaultHeight = defaultHeight;
    }

    @Override
    public void onClick(View v) {
      showBigImagePreview(position, images, defaultWidth, defaultHeight);
    }
  }


  /**
   * The clicked span text is used as the topic id. The rest of the Topic comes from the post's
   * topic fields before OfficialTopicListActivity starts and the click is logged.
   */
  class TextSpanClicklistener implements ExpandableTextView.SpanClickListener{
    private DBMyTweet tweet;

    public TextSpanClicklistener(DBMyTweet tweet) {
      this.tweet = tweet;
    }


    @Override
    public void onClick(String text) {
      Intent i = new Intent(mContext,OfficialTopicListActivity.class);
      Topic topic=new Topic();
      topic.setId(text);
      topic.setName(tweet.getTopicTitle());
      topic.setReplyNum(tweet.getTopicReplyNum());
      topic.setText(tweet.getTopicText());
      i.putExtra("officialTopic", topic);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(i);
      UmsAgent.onEvent(mContext, "OfficialTopicListItemClick");
    }
  }


  /**
   * Cached child views of one row, stored as the row's tag.
   */
  static class ViewHodler {
    public TextView fromTagText;
    public ImageView deleteView;
    public ExpandableTextView expandView;
    public RecyclerView recyclerView;
    public  View bottomView;
  }
}
