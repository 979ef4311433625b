/*
 * A horizontal label and input built from XML. The constructor inflates its layout into itself and
 * labels it with the android:text attribute, and the setter and getter pass text to and from the
 * inner EditText.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;

/**
 * 横排的标签（android:text）与输入框
 */
public class MyTextEditHView extends LinearLayout {
	private EditText editText;

	public MyTextEditHView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_text_edit_h_view, this, true);
		editText = (EditText) findViewById(R.id.text_edit_edit);
		// Only android:text is requested, so index 0 is that attribute; recycle releases the array
		// once the label is set.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		((TextView) findViewById(R.id.text_edit_label)).setText(a.getText(0));
		a.recycle();
	}

	public void setEditText(String text) {
		editText.setText(text);
	}

	public String getEditText() {
		// An empty field gives "", not null.
		return editText.getText().toString();
	}
}
