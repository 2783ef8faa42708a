/*
 * A form row that inflates a label and an EditText into this LinearLayout and forwards text, hint,
 * label, input-type and password-mask calls to them. Each setter skips a null child, so calls are
 * ignored if the layout lacks the expected id. getInputValue reads the entry back trimmed.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.spmcard.R;

public class InputBoxView extends LinearLayout {

	private TextView labelView;
	private EditText valueView;

	public InputBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews(context);
	}

	/**
	 * Sets raw InputType flags on the field, unlike setInputType below, which only swaps the
	 * transformation method.
	 */
	public void setInputModel(int inputType) {
		if (valueView != null) {
			valueView.setInputType(inputType);
		}
	}

	/**
	 * Only masks or unmasks the displayed characters; the text and InputType flags are unchanged.
	 */
	public void setInputType(boolean isPwd) {
		if (valueView != null) {
			if (isPwd) {
				valueView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				valueView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	}

	public void setText(String textStr) {
		if (valueView != null) {
			valueView.setText(textStr);
		}
	}

	public void setText(int textId) {
		if (valueView != null) {
			valueView.setText(textId);
		}
	}

	public void setLabel(String labelStr) {
		if (labelView != null) {
			labelView.setText(labelStr);
		}
	}

	public void setLabel(int labelId) {
		if (labelView != null) {
			labelView.setText(labelId);
		}
	}

	public void setHintText(String hintStr) {
		if (valueView != null) {
			valueView.setHint(hintStr);
		}
	}

	public void setHintText(int hintId) {
		if (valueView != null) {
			valueView.setHint(hintId);
		}
	}

	/**
	 * @return the trimmed input text, or null if empty
	 */
	public String getInputValue() {
		// Emptiness is checked before trimming, so input of only spaces returns "" rather than
		// null.
		return (valueView != null && !TextUtils.isEmpty(valueView.getText())) ? valueView.getText().toString().trim() : null;
	}

	private void inflateViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the views are added to this layout and the returned root is this
		// view, so findViewById searches the new children.
		View root = inflater.inflate(R.layout.input_box, this, true);
		labelView = (TextView) root.findViewById(R.id.label);
		valueView = (EditText) root.findViewById(R.id.value);
	}

}
