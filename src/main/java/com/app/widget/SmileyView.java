/*
 * Shows a grid of smiley images followed by one delete cell, and edits a bound EditText when a
 * cell is tapped. The adapter takes its image ids from SmileyHelper.smileyIds and adds one extra
 * cell, and position 19 is drawn and handled as delete. A tap first goes to the optional
 * OnSmileySelectedListener, then either appends the tapped smiley's parsed code or strips the
 * trailing code from the text. setEditText has to be called before taps, otherwise each tap only
 * reports an error through AppUtil.error.
 */
package com.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.AppResources;
import com.app.util.AppUtil;

/**
 * 表情控件
 */
public class SmileyView extends LinearLayout {

	private OnSmileySelectedListener itemClickListener;
	private EditText editText;

	public SmileyView(Context context) {
		super(context);
		init(context);
	}

	public SmileyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater.from(context).inflate(
				AppResources.LayoutRes.smiley_gridview, this, true);

		GridView gridView = (GridView) findViewById(AppResources.IdRes.gridview);
		gridView.setAdapter(new SmileyAdapter(context, SmileyHelper.smileyIds));
		// The helper is taken once here and captured by the listener, so every tap uses the same
		// code table for appending and deleting.
		final SmileyHelper helper = SmileyHelper.from(context);
		// 表情选择
		gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (itemClickListener != null) {
							itemClickListener.onSmileySelected(parent, view,
									position, id);
						}
						if (editText == null) {
							AppUtil.error("没有调用bindEditText方法绑定一个EditText");
						} else if (position == 19) {
							// 删除图标
							String str = editText.getText().toString();
							if (str.length() > 0) {
								int length = 1;
								// Finds how much to delete: if the text ends with a smiley code,
								// that whole code goes, else one character. For example, text "hi"
								// plus a four-character code loses four characters, while "hi"
								// alone loses just "i". The first matching code in table order
								// wins. This relies on getCodes() having at least smileyIds.length
								// entries.
								for (int i = 0, len = SmileyHelper.smileyIds.length; i < len; i++) {
									if (str.endsWith(helper.getCodes()[i])) {
										length = helper.getCodes()[i]
												.length();
										break;
									}
								}
								String res = str.substring(0,
										str.length() - length);
								// The shortened text is parsed again so the remaining codes still
								// show as images.
								editText.setText(helper.parse(res));
								// 设置光标最后
								 setCursorLast(editText);
							}
						} else {
							// 显示表情
							editText.append(helper.parse(helper.getCodes()[position]));
							// 设置光标最后
							setCursorLast(editText);
						}

					}
				});
	}

	/**
	 * 设置光标最后
	 */
	private void setCursorLast(EditText editText){
		// Moves the cursor to the end of the text after setText or append, so the next smiley or
		// deletion works on the end.
		int position = editText.length(); 
		Editable etext = editText.getText();   
		Selection.setSelection(etext,position); 
	}
	public void setEditText(EditText editText) {
		this.editText = editText;

	}

	public void setOnItemClickListener(OnSmileySelectedListener listener) {
		itemClickListener = listener;
	}

	public interface OnSmileySelectedListener {
		void onSmileySelected(AdapterView<?> parent, View view, int position,
				long id);
	}

	/**
	 * Builds one cell per smiley id plus the delete cell, reusing each cell's ImageView through a
	 * tag holder.
	 */
	private class SmileyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int[] smileyIds;

		public SmileyAdapter(Context context, int[] smileyIds) {
			this.smileyIds = smileyIds;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return smileyIds.length + 1; // 添加1个删除图标
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						AppResources.LayoutRes.face_pic_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(AppResources.IdRes.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Must agree with the click handler: position 19 shows the delete image there, and
			// every other position indexes smileyIds directly.
			if (position == 19) {
				holder.image.setImageResource(AppResources.DrawableRes.delete_smiley);
			} else {
				holder.image.setImageResource(smileyIds[position]);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
