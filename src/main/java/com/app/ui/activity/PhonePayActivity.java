/*
 * Shows a back button, a title, and the matched member's name and head photo, if one was passed.
 * The button opens the phone-pay web page. The screen does not track the purchase; it only leads
 * to the web page, and coming back leaves the screen as it was.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.image.ImageLoadOptions;

/**
 * Offers to buy call time for a voice call with the matched member; the purchase itself is the
 * pay web page.
 */
public class PhonePayActivity extends YYBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window's own action bar is hidden and only the layout's
        // bar fragment shows.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_pay_layout);
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragment.setTitle("语音通话");

        // The matching screen can send no member when the match came back empty.
        UserBase userBase = (UserBase) getIntent().getSerializableExtra("userBase");
        if (userBase != null) {
            ((TextView) findViewById(R.id.phone_pay_name)).setText(userBase.getNickName());
            // Without an image URL nothing is loaded, and the image view keeps whatever the layout
            // gives it.
            if (userBase.getImage() != null && !TextUtils.isEmpty(userBase.getImage().getImageUrl())) {
                ImageView imageView = (ImageView) findViewById(R.id.phone_pay_image);
                // The width declared in the layout is used for both decode sizes, so the square
                // load is the view's own size: a width of 120 px asks for 120x120.
                int size = imageView.getLayoutParams().width;
                YYApplication.getInstance().getImageLoader().loadImage(userBase.getImage().getImageUrl(),
                        ImageLoadOptions.of(imageView), size, size, true, 0);
            }
        }
        findViewById(R.id.phone_pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "phonePay" is passed as the from tag, so the web screen knows where it was
                // opened from.
                showWebViewActivity("/pay/getPhonePayPage.gy", "phonePay", "购买通话时长");
            }
        });
    }
}
