/*
 * AbsoluteLayout holding a single-line black label on the left and a single-line edit box in the
 * rest of the row. The constructors create both children through Setting helpers. They then read
 * back the label's rect to place the edit box right of it, vertically centred, or over the whole
 * frame when the label has no width. layoutChildren repeats the placement for a new frame, and the
 * remaining methods delegate to the edit box.
 */
package com.miraria.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.miraria.mobiletool.Setting;

import java.util.concurrent.RejectedExecutionException;

public class LabeledEditText extends AbsoluteLayout
{
	private TextView  labelView;
	private EditText  editText;
	private int       labelWidth;
	private int       measuredWidth;

	/**
	 * Resizes the frame and the label, which keeps labelWidth and takes the full frame height. The
	 * edit box is then placed at the label's right edge and centred using its current height.
	 */
	public void layoutChildren(LayoutParams frame)
	{
		try {
			this.setLayoutParams(frame);
			labelView.setLayoutParams(new AbsoluteLayout.LayoutParams(labelWidth, frame.height, 0, 0));

			Setting.Rect rect = Setting.GetRect(labelView);
			Setting.Rect rect2 = Setting.GetRect(editText);
			// Example: a frame height of 60 with an edit box 36 tall gives y = 12, and the new
			// edit height is the label height minus 24.
			int y = (frame.height - rect2.height) / 2;
			// The width leaves Setting.int20 after the label's width.
			editText.setLayoutParams(Setting.CreateLayoutParams(rect.right, y, frame.width - rect.width - Setting.int20, rect.height - y * 2));
		}
		catch (RejectedExecutionException e)
		{
		}
	}

	public LabeledEditText(Context context, String label, String text, String hint, int width, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		labelWidth = width;

		labelView = Setting.AddTextView(context, this, label, 0, 0, width, lp.height);
		labelView.setTextSize(Setting.RatioFont(14));
		labelView.setSingleLine();
		labelView.setTextColor(Color.BLACK);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		// A width of 0 means the label's width is measured from its text at RatioFont(16).
		if (width == 0)
		{
			measuredWidth = Setting.GetTextViewWidth(context, label, Setting.RatioFont(16));
			labelView.setLayoutParams(new AbsoluteLayout.LayoutParams(measuredWidth, lp.height, 0, 0));
		}
		Setting.Rect labelRect = Setting.GetRect(labelView);

		// The edit box is first placed Setting.int36 tall and centred, then re-placed below from
		// its read-back height.
		editText = Setting.AddEditText(context, this, text, labelRect.right, (lp.height - Setting.int36) / 2, lp.width - labelRect.width - Setting.int5, Setting.int36);
		editText.setHint(hint);
		editText.setSingleLine();
		editText.setTextSize(Setting.RatioFont(14));
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(Setting.int6, 0, 0, 0);
		Setting.Rect rect3 = Setting.GetRect(editText);
		// Example: lp.height 60 with a read-back edit height of 36 gives y = 12.
		int y = (lp.height - rect3.height) / 2;

		// When the label has no width the edit box takes the whole frame at (0,0).
		if (width > 0 || measuredWidth > 0)
			editText.setLayoutParams(Setting.CreateLayoutParams(labelRect.right, y, lp.width - labelRect.width - Setting.int5, labelRect.height - y * 2));
		else
			editText.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	/**
	 * The label width is measured from label at font 14. It is only 0 when the text measures 0,
	 * and then the edit box fills the frame.
	 */
	public LabeledEditText(Context context, String label, String text, String hint, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		labelWidth = Setting.GetTextViewWidth(context, label, Setting.RatioFont(14));

		labelView = Setting.AddTextView(context, this, label, 0, 0, labelWidth, lp.height);
		labelView.setTextSize(Setting.RatioFont(14));
		labelView.setSingleLine();
		labelView.setTextColor(Color.BLACK);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		Setting.Rect labelRect = Setting.GetRect(labelView);

		// The first placement centres on Setting.int30 but uses lp.height as the height and leaves
		// Setting.int10 of width; the final placement below leaves Setting.int5.
		editText = Setting.AddEditText(context, this, text, labelRect.right, (lp.height - Setting.int30) / 2, lp.width - labelRect.width - Setting.int10, lp.height);
		editText.setHint(hint);
		editText.setSingleLine();
		editText.setTextSize(Setting.RatioFont(14));
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(Setting.int6, 0, 0, 0);
		Setting.Rect rect3 = Setting.GetRect(editText);
		int y = (lp.height - rect3.height) / 2;

		if (labelWidth > 0)
			editText.setLayoutParams(Setting.CreateLayoutParams(labelRect.right, y, lp.width - labelRect.width - Setting.int5, labelRect.height - y * 2));
		else
			editText.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	public void setInputText(String text)
	{
		editText.setText(text);
	}

	public void setInputTextColor(int color)
	{
		editText.setTextColor(color);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getInputText() {
		return editText.getText().toString();
	}

	public void setInputEnabled(boolean b)
	{
		editText.setEnabled(b);
	}
}
