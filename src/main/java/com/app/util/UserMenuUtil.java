/*
 * Builds a new popup menu on the anchor each time, with labels chosen from the member's follow and
 * block flags. Each item click is routed by its id to a request method on the MemberSpaceActivity
 * that opened the menu.
 */
package com.app.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.app.model.User;
import com.app.ui.activity.MemberSpaceActivity;

/** The "more" menu of a member's profile: follow, block and report. */
public class UserMenuUtil {

    private static final int ITEM_FOLLOW = 1;
    private static final int ITEM_BLACK_LIST = 2;
    private static final int ITEM_REPORT = 3;

    /** The context is the MemberSpaceActivity showing the member; the items call its requests. */
    public static void showMenu(Context context, View anchor, User user) {
        // The context must be a MemberSpaceActivity; any other context fails this cast before any
        // menu appears.
        final MemberSpaceActivity activity = (MemberSpaceActivity) context;
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        // The flag is read when the menu is built: 1 shows the undo label, and any other value
        // shows the plain action.
        menu.add(Menu.NONE, ITEM_FOLLOW, 0, user.getIsFollow() == 1 ? "取消关注" : "关注");
        menu.add(Menu.NONE, ITEM_BLACK_LIST, 1, user.getIsBlackList() == 1 ? "取消拉黑" : "拉黑");
        menu.add(Menu.NONE, ITEM_REPORT, 2, "举报");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ITEM_FOLLOW:
                        activity.setAttentionRequest();
                        // Returning true marks the click as handled; unknown ids return false.
                        return true;
                    case ITEM_BLACK_LIST:
                        activity.getDragBlackList();
                        return true;
                    case ITEM_REPORT:
                        activity.getReport(1, "举报该用户");
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }
}
