/*
 * Second login step: requests an SMS verification code for the number entered on page 0, runs the
 * countdown button and fills the code field from an SMS receiver. It also offers a bottom menu
 * whose play option sends a type "1" request. onShow decides whether a fresh request is needed,
 * requests go out through HttpRequestSender with this page as listener, and responses are posted
 * to the page's handler before parsing. Clicks on the login button fall through to BasePage and
 * reach the activity.
 */
package com.lansadex.spmcard.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansadex.component.widget.TQQTimeButton;
import com.lansadex.component.widget.TimerListener;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.receiver.SmsCodeListener;
import com.lansadex.spmcard.activity.receiver.VCodeSmsReceiver;
import com.lansadex.spmcard.adapter.StepPagerAdapter;
import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.ResponseListener;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 填写验证码Page
 * 
 */
public class InputVCodePage extends BasePage implements View.OnClickListener, TimerListener,
        SmsCodeListener,ResponseListener {

    Dialog menuDialog;
    Button loginButton;

    private String phoneNumber;
    /**
     * True once a code has been requested for phoneNumber; it is cleared when the number changes
     * so that onShow requests again.
     */
    private boolean vcodeRequested;
    private EditText vcodeInput;
    /**
     * Field initializers run after BasePage has inflated the layout, so these lookups find their
     * views; vcodeInput and loginButton are assigned in initViews instead and must keep no
     * initializer.
     */
    private TextView vcodeMsgView = (TextView) findChildView(R.id.v_code_msg);
    private TQQTimeButton requestButton = (TQQTimeButton) findChildView(R.id.request_v_code);

    private VCodeSmsReceiver smsReceiver;
    private LoginCallback callback;

    public InputVCodePage(Context context) {
        super(context);
        requestButton.setCallBack(this);
        smsReceiver = new VCodeSmsReceiver(context);
        smsReceiver.setCodeListener(this);
    }

    public void setCallback(LoginCallback cb) {
        this.callback = cb;
    }

    @Override
    public int getLayout() {
        return R.layout.login_step_2;
    }

    @Override
    public void onShow() {
        // Reads the current number from adapter page 0, which must be an InputPhoneNumberPage or
        // the casts fail.
        String num = ((InputPhoneNumberPage) ((StepPagerAdapter) viewPager.getAdapter())
                .getPageView(0)).getPhoneNumber();
        if (!TextUtils.isEmpty(num)) {
            // Example: after a request for one number the user goes back and edits it, so the
            // mismatch resets the timer, flag and typed code and the block below requests again.
            // Returning with the same number skips both blocks. On the first show phoneNumber is
            // null, so the reset also runs then.
            if (!num.equals(phoneNumber)) {
                requestButton.reset();
                vcodeRequested = false;
                vcodeInput.setText("");
            }

            if (!vcodeRequested) {
                vcodeRequested = true;
                
                requestButton.start();
                showVCodeStep();
            }
        }
    }

    @Override
    public void nextStep(int step) {


    }

    @Override
    public void initViews() {
        findViewById(R.id.play_vcode_btn).setOnClickListener(this);
        loginButton = (Button) findChildView(R.id.login_btn);
        loginButton.setOnClickListener(this);
        vcodeInput = (EditText) rootView.findViewById(R.id.input_vcode);
        vcodeInput.addTextChangedListener(new VCodeTextWatcher(this));
    }

    @Override
    public void onResponse(HttpResult result) {
        
        // Posting to the handler created with the page moves parsing onto that page's thread,
        // where views may be touched.
        handler.post(new VCodeResponseRunnable(this, result));
    
    }

    @Override
    public void showVCodeStep() {

        // phoneNumber is refreshed here, and the hint text and every later request use this value.
        phoneNumber = ((InputPhoneNumberPage) ((StepPagerAdapter) viewPager.getAdapter())
                .getPageView(0)).getPhoneNumber();

        vcodeInput.setText("");
        vcodeMsgView.setText(getContext().getString(R.string.receive_security_code_hint,
                phoneNumber));

        // Type "0" is sent on entering the page; the play menu option sends "1".
        requestVCode("0");
        
    }

    @Override
    public void onCountdownFinished() {
    }

    @Override
    public void onCodeReceived(String code) {
        // setText triggers VCodeTextWatcher, which enables the login button, and the callback then
        // starts login with this code without a tap.
        vcodeInput.setText(code);
        if (callback != null) {
            callback.callBack();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the full-screen menu background or on its cancel button closes the menu.
            case R.id.share_menu_root:
            case R.id.cancel_btn:
                hideMenu();
                break;

            case R.id.play_vcode_btn:
                showMenu();
                break;
                
            // Requests a type "1" code for the current phoneNumber, shows the play dialog, then
            // slides the menu away.
            case R.id.play_vcode:
                requestVCode("1");
                showPlayDialog();
                hideMenu();
                break;
                
            default:
                // Any other click, chiefly the login button, goes to BasePage.onClick and on to
                // the activity's next-step handling.
                super.onClick(v);

                break;
        }

    }
    
    @Override
    public void release() {
        // Called from the activity's onDestroy; it stops the countdown and unregisters the SMS
        // receiver.
        requestButton.reset();
        smsReceiver.unregister();
    }

    public String getVcode() {
        return TextUtils.isEmpty(vcodeInput.getText()) ? null : vcodeInput.getText().toString()
                .trim();
    }

    private void requestVCode(String type) {
        // With no network a toast is shown and nothing is sent, while vcodeRequested stays as
        // onShow set it.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.network_erro);
            return;
        }
        //拼接验证码请求参数
        RequestInfo info = new RequestInfo(RequestInfo.Model.GET);
        String url = ApiConstants.VCODE_URL;
        info.setUrl(url);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        //手机号码
        params.add(new BasicNameValuePair("phone", phoneNumber));
        //校验码
        String check = EncryptUtils.encrypt(phoneNumber + "_check");
        params.add(new BasicNameValuePair("check", check));
        //验证码类型
        params.add(new BasicNameValuePair("type", type));
        if(!"Release".equals("Release")) {
            //手机号密钥
            String key = EncryptUtils.encrypt(phoneNumber);
            params.add(new BasicNameValuePair("phonekey", key));
        }
        info.setParams(params);
        
        // Results come back through onResponse, because this page is passed as the listener.
        new HttpRequestSender().submit(info, this);

    }

    /**
     * 处理http返回的结果
     * @param result
     */
    void handleHttpResponse(HttpResult result) {
        
        result.getResultCode();
        
        try {
            // Any failure, from reading the body to a missing vcode key, is caught and ignored, so
            // a bad response leaves the page unchanged.
            String json = result.readBody();
            JSONObject obj = new JSONObject(json);
            String code = obj.getString("vcode");
            if(!"Release".equals("Release")){
                vcodeInput.setText(code);
            }
           
        } catch (Exception e) {
            // 解析失败时忽略
        }
      
    }

    private View menuView;

    private void showMenu() {
        // A new dialog is built on every call, and its window is stretched to full screen so the
        // root view can catch taps around the menu.
        menuDialog = new Dialog(context, R.style.ProgressDialog);
        View view = View.inflate(context, R.layout.obtain_vcode_menu, null);
        menuDialog.setContentView(view);

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.play_vcode).setOnClickListener(this);
        view.findViewById(R.id.share_menu_root).setOnClickListener(this);
        menuDialog.setOnKeyListener(new VCodeDialogKeyListener(this));

        WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        menuDialog.getWindow().setAttributes(params);

        menuDialog.show();

        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        menuView = view.findViewById(R.id.obtain_menu);
        menuView.clearAnimation();
        menuView.startAnimation(slideInAnim);
    }

    final void hideMenu() {
        // Animates only while the dialog is showing; menuView was set by showMenu, and the
        // slide-out listener handles what follows the animation.
        if (menuDialog != null && menuDialog.isShowing()) {
            Animation slideOutAnim = AnimationUtils.loadAnimation(context,
                    R.anim.slide_out_to_bottom);
            slideOutAnim.setAnimationListener(new MenuSlideOutListener(this));
            menuView.startAnimation(slideOutAnim);
        }
    }

    private void showPlayDialog() {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Style_1);
        View playView = LayoutInflater.from(context).inflate(R.layout.play_vcode_dialog, null);
        playView.findViewById(R.id.cancel).setOnClickListener(new VCodeDialogDismissListener(this, dialog));

        // Outside taps do not close this dialog; its cancel button dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(playView);
        dialog.show();
    }

}
