/*
 * Gives the screens named int handles for the app's layouts, view ids, drawables, strings, colors,
 * dimensions and one style, with each nested class matching one kind of R entry. Every field is
 * set from the matching R field when its nested class loads, so AppResources.IdRes.banner and
 * R.id.banner hold the same int. The values are only handles. A caller passes each one to the
 * Android call for that kind, such as setContentView, findViewById or getString, to get the real
 * resource. The ints can be renumbered whenever resources change, so they suit code and state
 * within one run but not data saved to disk.
 */
package com.app;

/**
 * Resource ids by kind, as the screens name them. Each field is the id aapt gives in R.
 */
public class AppResources {

    /**
     * Layout ids for setContentView or LayoutInflater.inflate. Each names one XML file under
     * res/layout, and removing that file breaks the matching line here at compile time.
     */
    public static class LayoutRes {
        public static final int account_manage_layout = R.layout.account_manage_layout;
        public static final int activity_audio_invitation = R.layout.activity_audio_invitation;
        public static final int adapter_recommend_item = R.layout.adapter_recommend_item;
        public static final int bottle_activity_layout = R.layout.bottle_activity_layout;
        public static final int bottle_guide_layout = R.layout.bottle_guide_layout;
        public static final int card_layout = R.layout.card_layout;
        public static final int face_pic_item = R.layout.face_pic_item;
        public static final int mem_image_item = R.layout.mem_image_item;
        public static final int mem_user_header = R.layout.mem_user_header;
        public static final int mem_user_image_browse_layout = R.layout.mem_user_image_browse_layout;
        public static final int mem_user_imagelist = R.layout.mem_user_imagelist;
        public static final int mem_user_info = R.layout.mem_user_info;
        public static final int mem_user_labels = R.layout.mem_user_labels;
        public static final int mem_user_online = R.layout.mem_user_online;
        /**
         * A layout id in its own right, separate from mem_user_online. Android does not pick
         * between the two by name, so code must choose one of the ids explicitly.
         */
        public static final int mem_user_online2 = R.layout.mem_user_online2;
        public static final int mem_user_title = R.layout.mem_user_title;
        public static final int mem_user_video = R.layout.mem_user_video;
        public static final int member_space_new_layout = R.layout.member_space_new_layout;
        public static final int phone_auth_dialog = R.layout.phone_auth_dialog;
        public static final int phone_matching_activity_layout = R.layout.phone_matching_activity_layout;
        public static final int smiley_gridview = R.layout.smiley_gridview;
        public static final int speed_banner_view_layout = R.layout.speed_banner_view_layout;
        public static final int speed_icon_view_layout = R.layout.speed_icon_view_layout;
        public static final int yuanfen_phone = R.layout.yuanfen_phone;
        public static final int yuanfen_tab_layout = R.layout.yuanfen_tab_layout;
    }

    /**
     * View ids for findViewById on a view built from one of the layouts above. The lookup returns
     * null when the current layout holds no view with that id, so each id must be used with a
     * layout that declares it.
     */
    public static class IdRes {
        public static final int account_manage_btn_submit = R.id.account_manage_btn_submit;
        public static final int account_manage_confirm_password = R.id.account_manage_confirm_password;
        public static final int account_manage_current_password = R.id.account_manage_current_password;
        public static final int actionView = R.id.actionView;
        public static final int action_bar_fragment = R.id.action_bar_fragment;
        public static final int action_bar_right_top = R.id.action_bar_right_top;
        public static final int attentionView = R.id.attentionView;
        public static final int authTextView = R.id.authTextView;
        public static final int back_btn = R.id.back_btn;
        public static final int banner = R.id.banner;
        public static final int base_info_layout = R.id.base_info_layout;
        public static final int bottle_throw = R.id.bottle_throw;
        public static final int bottomLayout = R.id.bottomLayout;
        /**
         * gridView and gridview below are two different ids, because resource names are
         * case-sensitive. Each works only with the layouts that declare that exact spelling.
         */
        public static final int gridView = R.id.gridView;
        public static final int gridview = R.id.gridview;
        public static final int head_image_layout = R.id.head_image_layout;
        public static final int id_video_name = R.id.id_video_name;
        public static final int id_video_state = R.id.id_video_state;
        public static final int im_memberspace_sign_icon = R.id.im_memberspace_sign_icon;
        public static final int image = R.id.image;
        public static final int imageLayout = R.id.imageLayout;
        public static final int image_progress = R.id.image_progress;
        public static final int image_view = R.id.image_view;
        public static final int image_view_lock = R.id.image_view_lock;
        public static final int iv = R.id.iv;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_header = R.id.iv_header;
        public static final int iv_speed_view_image = R.id.iv_speed_view_image;
        public static final int iv_speed_view_stars = R.id.iv_speed_view_stars;
        public static final int iv_status = R.id.iv_status;
        public static final int iv_user_img = R.id.iv_user_img;
        public static final int memSpaceBottomLayout = R.id.memSpaceBottomLayout;
        public static final int member_info_text_more = R.id.member_info_text_more;
        public static final int more_button = R.id.more_button;
        public static final int nick_name = R.id.nick_name;
        public static final int phone_number_edittext = R.id.phone_number_edittext;
        public static final int rb_phone_match_ripplr = R.id.rb_phone_match_ripplr;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rl1 = R.id.rl1;
        public static final int rl2 = R.id.rl2;
        public static final int rl_tip = R.id.rl_tip;
        public static final int rv_speed_view_banner = R.id.rv_speed_view_banner;
        public static final int rv_yuanfen_phone_call = R.id.rv_yuanfen_phone_call;
        public static final int security_button = R.id.security_button;
        public static final int security_id_edittext = R.id.security_id_edittext;
        public static final int submit_button = R.id.submit_button;
        public static final int swipe_view = R.id.swipe_view;
        public static final int tabView = R.id.tabView;
        public static final int tag_layout = R.id.tag_layout;
        public static final int top_layout = R.id.top_layout;
        public static final int tv = R.id.tv;
        public static final int tv_call_sate = R.id.tv_call_sate;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_countdown = R.id.tv_countdown;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_hangup = R.id.tv_hangup;
        public static final int tv_listen = R.id.tv_listen;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_phone_match_back = R.id.tv_phone_match_back;
        public static final int tv_phone_match_des = R.id.tv_phone_match_des;
        public static final int tv_phone_match_time = R.id.tv_phone_match_time;
        public static final int tv_speed_banner_count = R.id.tv_speed_banner_count;
        public static final int tv_speed_banner_time = R.id.tv_speed_banner_time;
        public static final int tv_speed_view_des = R.id.tv_speed_view_des;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int videoThumbnail = R.id.videoThumbnail;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * Drawable ids for setImageResource, setBackgroundResource or Resources.getDrawable. The int
     * itself says nothing about whether the file behind it is a bitmap or an XML drawable.
     */
    public static class DrawableRes {
        public static final int attention_default = R.drawable.attention_default;
        public static final int attention_press = R.drawable.attention_press;
        public static final int btn_back_selector = R.drawable.btn_back_selector;
        public static final int default_head = R.drawable.default_head;
        public static final int delete_smiley = R.drawable.delete_smiley;
        public static final int man_user_icon_default = R.drawable.man_user_icon_default;
        public static final int medal_icons_vip = R.drawable.medal_icons_vip;
        public static final int mem_user_header_default = R.drawable.mem_user_header_default;
        public static final int recommend_icon_idle = R.drawable.recommend_icon_idle;
        public static final int recommend_icon_offline = R.drawable.recommend_icon_offline;
        public static final int recommend_icon_online = R.drawable.recommend_icon_online;
        public static final int rouned_woman_default = R.drawable.rouned_woman_default;
        public static final int say_hello_completed_icon = R.drawable.say_hello_completed_icon;
        public static final int sayhello_default = R.drawable.sayhello_default;
        public static final int sayhello_press = R.drawable.sayhello_press;
        public static final int space_askfor = R.drawable.space_askfor;
        public static final int space_blur_bg = R.drawable.space_blur_bg;
        public static final int space_online = R.drawable.space_online;
        public static final int space_unonline = R.drawable.space_unonline;
        public static final int tab_1_selector = R.drawable.tab_1_selector;
        public static final int tab_4_selector = R.drawable.tab_4_selector;
        public static final int user_icon_default = R.drawable.user_icon_default;
        public static final int video_default = R.drawable.video_default;
        public static final int voice_default = R.drawable.voice_default;
        public static final int yf_new_ui_image_def_bg = R.drawable.yf_new_ui_image_def_bg;
        public static final int yuanfen1 = R.drawable.yuanfen1;
        public static final int yuanfen2 = R.drawable.yuanfen2;
        public static final int yuanfen_anim_list = R.drawable.yuanfen_anim_list;
        public static final int yuanfen_phone_bg = R.drawable.yuanfen_phone_bg;
    }

    /**
     * String ids for getString or setText(int). The text is looked up for the device's current
     * locale at the moment of that call, so a held id follows a locale change where a held String
     * does not.
     */
    public static class StringRes {
        public static final int setting_identity_auth_phone_free_security = R.string.setting_identity_auth_phone_free_security;
        public static final int setting_identity_input_count_error = R.string.setting_identity_input_count_error;
        public static final int setting_identity_input_security_code = R.string.setting_identity_input_security_code;
        public static final int setting_identity_phone_auth_dialog_text = R.string.setting_identity_phone_auth_dialog_text;
        public static final int setting_identity_phone_relogin = R.string.setting_identity_phone_relogin;
        public static final int setting_identity_phone_unbind = R.string.setting_identity_phone_unbind;
        public static final int setting_identity_please_input_number = R.string.setting_identity_please_input_number;
        public static final int str_account_management = R.string.str_account_management;
        /**
         * Field names copy the resource names letter for letter, because each right-hand side must
         * name an existing R entry. Renaming only the left side is harmless. Renaming the right
         * side breaks the build until the XML resource is renamed too.
         */
        public static final int str_pull_black_cancel_dialog_message = R.string.str_pull_black_cancel_dialog_message;
        public static final int str_pull_black_cancel_dialog_title = R.string.str_pull_black_cancel_dialog_title;
        public static final int str_pull_black_cancel_dilaog_suer = R.string.str_pull_black_cancel_dilaog_suer;
        public static final int str_pull_black_dialog_message = R.string.str_pull_black_dialog_message;
        public static final int str_pull_black_dialog_title = R.string.str_pull_black_dialog_title;
        public static final int str_pull_black_dilaog_suer = R.string.str_pull_black_dilaog_suer;
        public static final int str_sayed_hello_message = R.string.str_sayed_hello_message;
        public static final int str_upload_image_dialog_message = R.string.str_upload_image_dialog_message;
        public static final int str_upload_image_dialog_title = R.string.str_upload_image_dialog_title;
        public static final int str_upload_image_dilaog_suer = R.string.str_upload_image_dilaog_suer;
        public static final int str_youyuan_dialog_title = R.string.str_youyuan_dialog_title;
    }

    /**
     * These are color resource ids, not color values. Resolve them with Resources.getColor or
     * ContextCompat.getColor before passing them to setTextColor, which expects an ARGB int and
     * would take the id itself as a color.
     */
    public static class ColorRes {
        /**
         * The hex digits are part of the resource name only. The color value lives in res/values
         * and can change there without this field being renamed.
         */
        public static final int color_b9b9b9 = R.color.color_b9b9b9;
        public static final int color_f25e3d = R.color.color_f25e3d;
    }

    /**
     * Dimension ids. getDimensionPixelSize or getDimension turns them into pixels for the current
     * screen density, so the same id gives different pixel counts on different screens.
     */
    public static class DimenRes {
        public static final int img_menu_height = R.dimen.img_menu_height;
        public static final int payeco_pwkeyboard_hight = R.dimen.payeco_pwkeyboard_hight;
        public static final int yf_advertise_img_height = R.dimen.yf_advertise_img_height;
    }

    /**
     * A style id, which Android applies through a theme argument such as the one in the
     * Dialog(Context, int) constructor. It names a style resource, not a view.
     */
    public static class StyleRes {
        public static final int zoom_dialog = R.style.zoom_dialog;
    }
}
