/*
 * Shows a user's photos as a grid of at most eight thumbnails and opens them in a full-screen
 * pager. A tile whose thumbnail URL equals PLACE_HOLDER_URL asks the server for photos; when that
 * fails with error type 1, a dialog can lead to uploadImage, which uploads the viewer's head
 * picture and updates app-wide state. Other tiles load their thumbnail. On click they open a pay
 * prompt if intercept locks them, or else pass the photos as JSON to ImageFragment, whose
 * PicPageAdapter loads full-size images. Both grid and pager blur the photos that intercept locks.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.YYApplication;
import com.app.AppResources;
import com.app.api.RequestManager;
import com.app.event.UploadUserImageEvent;
import com.app.model.Image;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.AskForPhotosRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.AskForPhotosResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.app.util.BlurUtil;
import de.greenrobot.event.EventBus;
import com.app.util.AppUtil;
import com.app.util.info.ScreenInfo;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.viewflow.MemSpaceBottomLayout;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback;
import com.yy.util.file.FileUtil;
import com.yy.util.text.StringUtil;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人图片列表handler
 */
public class UserImageListHolder extends RecyclerView.ViewHolder {
    /**
     * Marker thumbnail URL for the ask-for-photo tile. The grid draws it as a button, its click
     * requests photos, and the list handed to the viewer leaves it out.
     */
    private static String PLACE_HOLDER_URL = "askPicture";

    /**
     * Cast to YYBaseActivity or FragmentActivity by the click paths and callbacks, so the holder
     * must be built with an activity of those types.
     */
    private Context context;

    private User user;

    private GridView gridView;

    public UserImageListHolder(Context context) {
        super(View.inflate(context, AppResources.LayoutRes.mem_user_imagelist, null));
        this.context = context;
        gridView = (GridView) itemView.findViewById(AppResources.IdRes.gridView);
    }

    /**
     * A null user keeps the previous adapter and listener. A fresh adapter is made on every bind
     * because ImageAdapter reads the user field only once, in its constructor.
     */
    public void bind(final User user) {
        if (null != user) {
            this.user = user;
            gridView.setAdapter(new ImageAdapter());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only placeholder tiles have an effect here; real photo tiles set their own
                    // click listener in getView.
                    Object obj = gridView.getAdapter().getItem(position);
                    if (null != obj && obj instanceof Image) {
                        Image image = (Image) obj;
                        String url = image.getThumbnailUrl();
                        if (PLACE_HOLDER_URL.equals(url)) {
                            // 点击请求用户照片
                            askForPicture(user);
                        }
                    }
                }
            });

        }

    }

    /**
     * Sends an ask-for-photos request for the viewed user behind a loading dialog, which both
     * callbacks dismiss. A success reply only shows a toast. A failed reply with error type 1
     * checks the viewer's own head picture: if it is under review, a toast ends the flow;
     * otherwise a dialog offers uploadImage. Any other error type shows the server's message as a
     * toast.
     */
    private void askForPicture(final User user) {
        final YYBaseActivity activity = (YYBaseActivity) context;
        activity.showLoadingDialog("索要照片中...");
        AskForPhotosRequest request = new AskForPhotosRequest(user.getId());
        RequestManager.getInstance().request(request, AskForPhotosResponse.class, new HttpCallback.RequestCallback() {
            @Override
            public void onFailure(String url, Throwable error, int statusCode, String strMsg) {
                super.onFailure(url, error, statusCode, strMsg);
                activity.dismissLoadingDialog();
                AppUtil.showToast("索要照片失败！");
            }

            @Override
            public void onSuccess(String url, Object data) {
                super.onSuccess(url, data);
                activity.dismissLoadingDialog();
                if (null != data && data instanceof AskForPhotosResponse) {
                    AskForPhotosResponse response = (AskForPhotosResponse) data;
                    User currnetUser = YYApplication.getInstance().getCurrentUser();
                    if (null != response) {
                        int isSucc = response.getIsSucceed();
                        if (1 == isSucc) {
                            AppUtil.showToast("索要请求已发送");
                        } else {
                            int errNo = response.getErrType();
                            if (1 == errNo) {
                                // 头像审核中时不能索要
                                if (null != currnetUser && null != currnetUser.getImage()) {
                                    Image image = currnetUser.getImage();
                                    String headImgUrl = image.getThumbnailUrl();
                                    // The head counts as under review when its isMain value is 10
                                    // or its thumbnail URL contains headcheck.jpg; either test
                                    // alone is enough.
                                    if (image.getIsMain() == 10 || (!StringUtil.isEmpty(headImgUrl) &&
                                            headImgUrl.contains("headcheck.jpg"))) {
                                        AppUtil.showToast("头像审核中，审核通过后才能索要");
                                        return;
                                    }
                                }

                                CommonDiaLog.newInstance(4,
                                        new String[]{context.getString(AppResources.StringRes.str_upload_image_dialog_title),
                                                context.getString(AppResources.StringRes.str_upload_image_dialog_message),
                                                context.getString(AppResources.StringRes.str_upload_image_dilaog_suer)},
                                        new CommonDiaLog.DialogClickListener() {

                                            @Override
                                            public void onClickOk() {
                                                UmsAgent.onEvent(context, "askPhotoChoiceGo");
                                                uploadImage();
                                            }

                                            @Override
                                            public void onClickCancal() {
                                            }
                                        }).show(activity.getSupportFragmentManager(), "dialog");
                            } else {
                                AppUtil.showToast(response.getMsg());
                            }
                        }
                    }
                }
            }
        });
    }

    // 上传头像
    private void uploadImage() {
        // Lets the viewer pick and crop a head picture through the activity's picker, then uploads
        // it. The loading dialog is shown before the file is opened, so the FileNotFoundException
        // branch must dismiss it too. An empty path does nothing.
        final YYBaseActivity activity = (YYBaseActivity) context;
        activity.showInsertCropHeadImageDialog(new InsertPictureDialog.OnAddImageListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if (!StringUtil.isEmpty(imagePath)) {
                    try {
                        String fileName = FileUtil.getFileName(imagePath);
                        activity.showLoadingDialog("上传头像中...");
                        FileInputStream fs = new FileInputStream(new File(imagePath));
                        // On failure, only the loading dialog is dismissed and no message is
                        // shown.
                        RequestManager.getInstance().request(new UploadImgRequest(1, fs, fileName, UmsAgent.a()),
                                UploadImgResponse.class, new HttpCallback.RequestCallback() {
                                    @Override
                                    public void onFailure(String url, Throwable error, int statusCode, String strMsg) {
                                        super.onFailure(url, error, statusCode, strMsg);
                                        activity.dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onSuccess(String url, Object data) {
                                        super.onSuccess(url, data);
                                        activity.dismissLoadingDialog();
                                        if (null != data && data instanceof UploadImgResponse) {
                                            UploadImgResponse response = (UploadImgResponse) data;
                                            if ((response != null) && (response.getImage() != null)) {
                                                Image img = response.getImage();
                                                if (null != img) {
                                                    UmsAgent.onEvent(context, "askPhotoClickCount");
                                                    AppUtil.showToast("上传头像成功");
                                                    // A successful upload is recorded in three places:
                                                    // the head URL in ScreenInfo, the current user's
                                                    // image, and an UploadUserImageEvent(true) posted on
                                                    // the default EventBus for other subscribers.
                                                    ScreenInfo.getInstance().setHeadImageUrl(img.getThumbnailUrl());
                                                    YYApplication instance = YYApplication.getInstance();
                                                    if (null != instance.getCurrentUser()) {
                                                        instance.getCurrentUser().setImage(img);
                                                    }
                                                    EventBus.getDefault().post(new UploadUserImageEvent(true));

                                                    // The voice-recording screen opens only when
                                                    // replyCfg's noImgUploadVoice is 1, ScreenInfo's
                                                    // voice switch is 1 and replyCfg has no voice URL.
                                                    // It is started with the extra
                                                    // from=avoidAskForPhotos.
                                                    ReplyCfg replyCfg = AppUtil.getReplyCfg();
                                                    if (null != replyCfg && replyCfg.getNoImgUploadVoice() == 1 &&
                                                            ScreenInfo.getInstance().getVoiceSwitch() == 1 && TextUtils
                                                            .isEmpty(replyCfg.getVoiceUrl())) {
                                                        Intent intent = new Intent(context, TranscribeVoiceActivity
                                                                .class);
                                                        intent.putExtra("from", "avoidAskForPhotos");
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * Decides whether a photo is locked, meaning blurred with a lock icon, and in the grid also
     * answered with a pay prompt. Position 0 is never locked. A later position locks only when
     * UserVideoHolder.toggle() and AppUtil.isLockEnabled() are both true and the user's
     * isVideoUser is 0. For example, position 3 of a user whose isVideoUser is 1 is never locked.
     */
    public static boolean intercept(int position, UserBase userBase) {
        return position > 0 && UserVideoHolder.toggle() && AppUtil.isLockEnabled() && userBase.getIsVideoUser() == 0;
    }

    /**
     * Grid adapter over at most eight images. For each position it builds a tile holding a 60dp
     * image and a centred lock icon, which stays hidden unless intercept locks that position.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<Image> images = new ArrayList<>();

        public ImageAdapter() {
            images = getImages();
        }

        /**
         * Uses the user's image list, falling back to a one-item list of the main image when the
         * list is null or empty. With neither, it returns null and getCount gives 0. A list of 11
         * becomes its first 8 through subList, a view backed by the user's list.
         */
        private List<Image> getImages() {
            List<Image> img = user.getListImage();
            if (null == img || img.isEmpty()) {
                if (null != user.getImage()) {
                    img = new ArrayList<Image>();
                    img.add(user.getImage());
                }
            }
            // 只展示8张
            if (null != img && !img.isEmpty() && img.size() > 8) {
                return img.subList(0, 8);
            } else {
                return img;
            }
        }

        @Override
        public int getCount() {
            int count = 0;
            if (null != images && !images.isEmpty()) {
                count = images.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new tile is built on each call, so no state from an earlier position carries over.
            RelativeLayout content = new RelativeLayout(context);
            content.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dip2px(60), DensityUtil.dip2px(60)));

            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(60),
                    DensityUtil.dip2px(60));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(imgParams);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            final ImageView lock = new ImageView(context);
            lock.setVisibility(View.GONE);
            lock.setImageResource(AppResources.DrawableRes.space_blur_bg);
            RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(21.5f), DensityUtil.dip2px(23.5f));
            lockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            lock.setLayoutParams(lockParams);

            content.addView(imageView);
            content.addView(lock);
            final Image image = images.get(position);
            // A null image or an empty thumbnail URL gives an empty tile with no click listener.
            if (null != image && !TextUtils.isEmpty(image.getThumbnailUrl())) {
                String url = image.getThumbnailUrl();
                if (PLACE_HOLDER_URL.equals(url)) {
                    imageView.setImageResource(AppResources.DrawableRes.space_askfor);
                    content.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else {
                    // Transparent clears the grey placeholder background. The default head shows
                    // until the photo loads.
                    content.setBackgroundColor(Color.TRANSPARENT);
                    imageView.setImageResource(AppResources.DrawableRes.mem_user_header_default);
                    YYApplication.getInstance().getImageLoader().get(image.getThumbnailUrl(),
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    // The lock test runs when the bitmap arrives, so a locked tile
                                    // shows only the BlurUtil output and never the plain photo.
                                    if (null != response && null != response.getBitmap()) {
                                        Bitmap bitmap = response.getBitmap();
                                        if (intercept(position, user)) {
                                            lock.setVisibility(View.VISIBLE);
                                            Bitmap blur = BlurUtil.blur(context, bitmap, 20);
                                            imageView.setImageBitmap(blur);
                                        } else {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });

                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Locked tiles open the pay prompt instead of the viewer, using the
                            // same intercept test that chose the blur.
                            if (intercept(position, user)) {
                                UserVideoHolder.showOneyuanPay("dfkj01", (YYBaseActivity) context);
                            } else {
                                // The photos travel to the viewer as JSON strings because the
                                // Bundle holds an ArrayList<String>. Entries whose thumbnail URL
                                // equals the placeholder are left out.
                                ArrayList<String> listImg = new ArrayList<String>();
                                if (null != images && !images.isEmpty()) {
                                    for (Image image : images) {
                                        if (null != image && !PLACE_HOLDER_URL.equals(image.getThumbnailUrl())) {
                                            listImg.add(new Gson().toJson(image));
                                        }
                                    }
                                }
                                // The grid position becomes the starting page. The user also
                                // travels as JSON so the pager can repeat the intercept test and
                                // fill its bottom bar.
                                FragmentActivity activity = (FragmentActivity) context;
                                ImageFragment.newInstance(listImg, position, new Gson().toJson(user)).show(activity
                                        .getSupportFragmentManager(), "");
                            }

                        }
                    });
                }
            }
            return content;
        }
    }

    /**
     * Full-screen dialog that pages through photos passed as JSON strings in its arguments. It
     * shows a page/count title and a bottom bar bound to the user. Any touch on the root view, or
     * a tap on a page, dismisses it.
     */
    public static class ImageFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
        private ViewPager viewPager;

        private TextView titleView;

        private MemSpaceBottomLayout bottomLayout;

        private PicPageAdapter adapter;

        /**
         * The photo list is stored under this class's simple name, the start page under position
         * and the user under userJson. setAdapter and setBottomLayoutState read these keys back,
         * so they must stay in step.
         */
        public static ImageFragment newInstance(ArrayList<String> listImages, int position, String userJson) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putStringArrayList(ImageFragment.class.getSimpleName(), listImages);
            args.putInt("position", position);
            args.putString("userJson", userJson);
            fragment.setArguments(args);
            return fragment;
        }


        /**
         * The transparent background and the no-title feature are set here, while the dialog's
         * content is not yet set; requestWindowFeature has to be called before that happens.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(AppResources.StyleRes.zoom_dialog);

            return View.inflate(getActivity(), AppResources.LayoutRes.mem_user_image_browse_layout, null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set in onCreate so the full-screen theme is in place when the dialog is created.
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // setAdapter must run before setTitle, which does nothing while adapter is null. With
            // an empty photo list the adapter stays null and no title is shown.
            initView(view);
            setAdapter();
            setTitle(getArguments().getInt("position", 0));
            setBottomLayoutState();
        }

        private void initView(View view) {
            viewPager = (ViewPager) view.findViewById(AppResources.IdRes.viewpager);
            titleView = (TextView) view.findViewById(AppResources.IdRes.tv_title);

            bottomLayout = (MemSpaceBottomLayout) view.findViewById(AppResources.IdRes.bottomLayout);
            // 全局触摸，去掉大图
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the title in step with swipes. The first page's title comes from the arguments
            // in onViewCreated.
            setTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Rebuilds the Image list and the user from their JSON, then sets the pager adapter, the
         * page listener and the start page. Nothing is set up when the list is null or empty.
         */
        private void setAdapter() {
            Bundle bundle = getArguments();
            String userJson = bundle.getString("userJson");
            User user = new Gson().fromJson(userJson, User.class);
            ArrayList<String> listImages = bundle.getStringArrayList(ImageFragment.class.getSimpleName());
            int position = bundle.getInt("position", 0);
            List<Image> list = new ArrayList<Image>();
            if (null != listImages && !listImages.isEmpty()) {
                for (String s : listImages) {
                    list.add(new Gson().fromJson(s, Image.class));
                }
                adapter = new PicPageAdapter(getActivity(), list, user);
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(this);
                viewPager.setCurrentItem(position);
                // 点击图片事件返回
                adapter.setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        /**
         * Shows a one-based page over the total: with page index 2 of 5 images, the title reads
         * 3/5.
         */
        private void setTitle(int position) {
            if (null != adapter) {
                StringBuilder sb = new StringBuilder();
                sb.append(position + 1);
                sb.append("/");
                sb.append(adapter.getCount());
                titleView.setText(sb.toString());
            }
        }

        /**
         * The user is parsed from JSON again here rather than shared with setAdapter. A null
         * result leaves the bottom layout unbound.
         */
        private void setBottomLayoutState() {
            String userJson = getArguments().getString("userJson");
            User user = new Gson().fromJson(userJson, User.class);
            if (null != user) {
                bottomLayout.bindUser(user);
            }
        }
    }

    /**
     * Pager adapter that inflates one page per position and loads the full-size image URL rather
     * than the thumbnail. It runs intercept with the pager position and shows locked photos
     * blurred under the lock icon.
     */
    private static class PicPageAdapter extends PagerAdapter {
        private Context context;

        private List<Image> listImage;

        private User user;

        private View.OnClickListener itemClickListener;

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public PicPageAdapter(Context context, List<Image> listImage, User user) {
            this.context = context;
            this.listImage = listImage;
            this.user = user;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public int getCount() {
            int count = 0;
            if (null != listImage) {
                count = listImage.size();
            }
            return count;
        }

        /**
         * Returns null for positions past the end instead of throwing; instantiateItem then leaves
         * that page without an image.
         */
        public Image getItem(int position) {
            Image image = null;
            if (null != listImage && position < listImage.size()) {
                return listImage.get(position);
            }
            return image;
        }

        /**
         * Each page passes its click to itemClickListener, which ImageFragment sets to dismiss.
         * The progress bar is hidden on success and on error alike.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View child = View.inflate(context, AppResources.LayoutRes.mem_image_item, null);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            final ImageView imageView = (ImageView) child.findViewById(AppResources.IdRes.image_view);
            final ImageView imageViewLock = (ImageView) child.findViewById(AppResources.IdRes.image_view_lock);
            imageViewLock.setVisibility(View.GONE);
            final ProgressBar progressBar = (ProgressBar) child.findViewById(AppResources.IdRes.image_progress);
            Image image = getItem(position);
            if (null != image && !TextUtils.isEmpty(image.getImageUrl())) {
                YYApplication.getInstance().getImageLoader().get(image.getImageUrl(),
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                progressBar.setVisibility(View.GONE);
                                if (null != response && null != response.getBitmap()) {
                                    Bitmap bitmap = response.getBitmap();
                                    if (intercept(position, user)) {
                                        Bitmap blurBitmap = BlurUtil.blur(context, bitmap, 22);
                                        imageView.setImageBitmap(blurBitmap);
                                        imageViewLock.setVisibility(View.VISIBLE);
                                    } else {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
            // The same view is added to the container and returned as the page key.
            // isViewFromObject matches the two with equals, and destroyItem removes that view.
            container.addView(child);
            return child;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }
}
