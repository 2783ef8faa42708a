/*
 * An EditText that puts a clear icon in the right compound-drawable slot and empties the field
 * when a touch is released over that icon. The icon is captured once at construction, and the view
 * registers itself as its own focus listener and text watcher. Both callbacks toggle the icon
 * through setClearIconVisible: typing shows it whenever text is non-empty, regaining focus shows
 * it only if text exists, and losing focus hides it.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lansadex.spmcard.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	
    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClearIcon();
    }
    
    private void setupClearIcon(){
    	// Index 2 is the right drawable; one set in the layout takes priority over the bundled
    	// resource.
    	clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
        	clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws nothing without bounds, so they are set here once from the
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After setup the right slot holds either the icon or null, so a hidden icon never clears
        // the text.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is the icon's intrinsic width just inside the right padding; width
                // 300, padding 10 and icon 24 give 266 < x < 290. Only x is checked.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                		&& (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event still reaches EditText, so cursor placement and focus handling run as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
    		int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
    		int count) {
    	// Also runs for the setText("") issued by the icon tap, which hides the icon again.
    	setClearIconVisible(s.length() > 0);
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }

}
