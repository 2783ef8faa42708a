/*
 * First login step: a numeric phone input and a next button, whose click BasePage forwards to the
 * activity. When the activity calls nextStep, the trimmed number is checked first for emptiness
 * and then for mobile format, with a toast for either failure. Only a valid number moves the pager
 * to the requested step.
 */
package com.lansadex.spmcard.activity.login;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.ToastUtils;

/**
 * 填写手机号Page
 * 
 */
public class InputPhoneNumberPage extends BasePage {

    Button nextButton;
    private EditText phoneInput;

    public InputPhoneNumberPage(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.login_step_1;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void nextStep(int step) {

        String phoneNumber = getPhoneNumber();
        // A field holding only spaces trims to an empty string and lands here as well.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(context, R.string.input_username_hint);
        } else if (!CommonUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showToast(context, R.string.input_correct_username_hint);
        } else {
            viewPager.setCurrentItem(step);
        }
    }

    @Override
    public void initViews() {
        phoneInput = (EditText) rootView.findViewById(R.id.input_phone_number);

        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        nextButton = (Button) findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
    }

    public String getPhoneNumber() {
        // Returns null rather than an empty string when the field has no text, and otherwise trims
        // surrounding spaces.
        return TextUtils.isEmpty(phoneInput.getText()) ? null : phoneInput.getText().toString()
                .trim();
    }

    @Override
    public void release() {

    }

}
