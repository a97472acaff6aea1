/*
 * Checks SmileyView's emoji grid under Robolectric. The grid has 20 cells, and the last one shows
 * the delete icon. A click made before any EditText is attached only logs a warning under tag
 * AppUtil. Once an EditText is attached, each cell appends a text code shown as an ImageSpan, and
 * the delete cell removes one whole code or one plain character at a time.
 */
package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmileyViewTest {

    @Test
    public void cellsAppendSmileysAndDeleteRemovesTheLastCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmileyView view = new SmileyView(activity);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        assertEquals(20, grid.getAdapter().getCount());
        ImageView last = (ImageView) grid.getAdapter().getView(19, null, new LinearLayout(activity)).findViewById(R.id.image);
        assertEquals(R.drawable.delete_smiley, shadowOf(last.getDrawable()).getCreatedFromResId());
        // No EditText is bound yet, so the click is expected to produce the binding warning as the
        // first AppUtil log entry.
        grid.performItemClick(null, 3, 3);
        assertEquals("没有调用bindEditText方法绑定一个EditText", ShadowLog.getLogsForTag("AppUtil").get(0).msg);

        EditText edit = new EditText(activity);
        view.setEditText(edit);
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 11, 11);
        // The cell at position n inserts the text "[sn]": clicking 3 and then 11 gives
        // "[s3][s11]", and each code carries its own ImageSpan.
        assertEquals("[s3][s11]", edit.getText().toString());
        assertEquals(2, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        // The cursor is left at the end of the text after each insert.
        assertEquals(edit.length(), edit.getSelectionStart());
        // Position 19 is the delete cell, and it removes the whole last code "[s11]" together with
        // its span, not just the closing bracket.
        grid.performItemClick(null, 19, 19);
        assertEquals("[s3]", edit.getText().toString());
        assertEquals(1, ((Spanned) edit.getText()).getSpans(0, edit.length(), ImageSpan.class).length);
        edit.append("好");
        // The first delete removes only the plain character "好". The second removes the remaining
        // "[s3]" code, which leaves the field empty.
        grid.performItemClick(null, 19, 19);
        grid.performItemClick(null, 19, 19);
        assertEquals("", edit.getText().toString());
    }
}
