package com.lansadex.spmcard.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.push.PushBinder;
import com.lansadex.component.widget.TTQViewPager;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.adapter.StepPagerAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;
import com.lansadex.spmcard.core.request.LoginRequest;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-step login screen that hosts the phone page and the code page in a pager with swiping turned
 * off. Next-step clicks and the back button both lead into switchStepPage, which acts on
 * currentStep as kept by the page-change listener. A received SMS code or the login tap calls
 * doLogin, which validates the code and sends the request under code 2000. response handles that
 * result, and on success loginSuccessed binds push, notifies the web home module, and either opens
 * the main page or returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity<UserInfo> implements View.OnClickListener,
        OnNextStepListener, LoginCallback {

    /**
     * Index of the selected pager page, written by LoginPageChangeListener: 0 is the phone step
     * and 1 the code step.
     */
    int currentStep;
    private TTQViewPager viewPager;
    /**
     * Set while a login request is outstanding so that repeat taps or SMS callbacks send no
     * duplicates; cleared when a 2000 response arrives.
     */
    private boolean isLogined;
    private static final int step_1 = 0;
    private static final int step_2 = 1;
    public static final int REQUEST_LOGIN_CODE = 1;
    public static final int REQUEST_CODE_FROM_HTML = 2;
    public static final int REQUEST_CODE_REQUEST_TOKEN = 3;
    /**
     * Holds the pages in pager order; doLogin and switchStepPage index it directly.
     */
    List<View> stepPageList = new ArrayList<View>();
    private OnPageChangeListener onPageChangeListener = new LoginPageChangeListener(this);
    /**
     * Taken from the KEY_BACK_MAIN_PAGE extra; when true, leaving or completing login opens the
     * main page instead of only finishing.
     */
    private boolean isBackToMainPage;

    public static final String KEY_BACK_MAIN_PAGE = "back_main_page";
    public static final String KEY_FORWARD_MAIN_PAGE = "forward_main_page";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_PSD = "psd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.back_btn:
                switchStepPage(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnNextStepClick() {
        switchStepPage(false);
    }

    @Override
    public void onBackPressed() {
        // The system back key always leaves the login screen, even from the code step; only the
        // on-screen back button steps back a page.
        backToMainPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every entry is cast to BasePage, so the list must hold only step pages.
        for (View v : stepPageList) {
            ((BasePage) v).release();
        }
        stepPageList.clear();
    }

    @Override
    public void callBack() {
        // Reached after an SMS code has been filled in, so login starts without a tap, and
        // isLogined blocks a second request.
        doLogin();
    }

    @Override
    protected void response(ResponseEvent event) {
        // 2000 is the request code that doLogin passes to requestServer, so only login results are
        // handled here.
        if (event.getCode() == 2000) {// 登录
            // Cleared on any login result so the user can retry after a failure.
            isLogined = false;
            // Any other type, a missing manager or a missing result counts as failure; only a
            // result code of "0000" leads to loginSuccessed.
            if (event.getType() == 1001) {
                if (dataManager == null) {
                    ToastUtils.showToast(this, R.string.login_failed);
                    return;
                } else {
                    UserInfo data = dataManager.getResult();
                    if (data == null) {
                        ToastUtils.showToast(this, R.string.login_failed);
                        MobclickAgent.onEvent(this, "login_10041");
                        return;
                    }
                    String code = data.getCode();
                    if ("0000".equals(code)) {
                        loginSuccessed();

                    } else {
                        String msg = data.getMsg();
                        ToastUtils.showToast(this, msg);
                        MobclickAgent.onEvent(this, "login_10041");
                    }
                }
            } else {
                ToastUtils.showToast(this, R.string.login_failed);
                MobclickAgent.onEvent(this, "login_10041");
            }
        }
    }

    @Override
    protected void cancel() {
        super.cancel();
    }

    /**
     * 切换登录流程的界面
     */
    private void switchStepPage(boolean isPre) {

        BasePage page = (BasePage) stepPageList.get(currentStep);

        switch (currentStep) {
            case step_1:

                // Back from the phone step leaves the screen; next asks the phone page to validate
                // the number and only then move to the code step.
                if (isPre) {
                    backToMainPage();
                } else {
                    /*
                     * 进入第2步，输入验证码
                     */
                    page.nextStep(step_2);
                    MobclickAgent.onEvent(this, "login_1002");
                }

                break;

            case step_2:
                if (isPre) {
                    /*
                     * 打回1，输入手机号码
                     */
                    viewPager.setCurrentItem(step_1);
                } else {
                    /*
                     * 提交到服务器验证成功后，登录成功
                     */
                    doLogin();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 登录
     */
    private void doLogin() {
        // A request is already in flight; this guard stops an SMS callback and a tap from sending
        // two logins.
        if (isLogined) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_erro);
            return;
        }
        InputVCodePage vCodePage = (InputVCodePage) stepPageList.get(1);
        String vcode = vCodePage.getVcode();
        if (checkVCode(vcode)) {
            InputPhoneNumberPage phoneNumberPage = (InputPhoneNumberPage) stepPageList.get(0);
            String phoneNumber = phoneNumberPage.getPhoneNumber();
            // A new LoginRequest is set as dataManager before sending, so response reads this
            // request's result.
            dataManager = new LoginRequest(RequestInfo.Model.GET);
            isLogined = true;
            requestServer(true, 2000, phoneNumber, vcode,
                    CommonUtils.getDeviceId(getApplicationContext()));
            MobclickAgent.onEvent(this, "login_1003");
        }
    }

    private boolean checkVCode(String text) {
        // Example: null or "" gives the empty-code hint, "123456789" (nine characters) gives the
        // error hint, and "123456" passes; only length is checked.
        boolean match = false;
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, R.string.input_v_code_hint);
        } else if (text.length() > 8) {
            ToastUtils.showToast(this, R.string.error_code_hint);
        } else {
            match = true;
        }
        return match;
    }

    private void loginSuccessed() {
        MobclickAgent.onEvent(this, "login_1004");
        //绑定个推cid
        SpmCardApplication application = SpmCardApplication.getInstance();
        AppPrefs prefs = application.getUserPrefs();
        String cid = prefs.getCid();
        // The push id is bound only if one is stored.
        if (!TextUtils.isEmpty(cid)) {
            PushBinder.getInstance().bindPush(cid, "1");
        }

        JSONObject object = new JSONObject();
        try {
            object.put("code", "0000");
            object.put("msg", "登录成功");
            User user = SpmCardApplication.getInstance().getUserInfo();
            object.put("isLogin", SpmCardApplication.getInstance().isLoggedIn());
            object.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The web home module is notified only if an instance exists; otherwise the event is
        // dropped.
        if (HomeWebPageModule.getInstance() != null) {
            HomeWebPageModule.getInstance().sendEventToHtml5("onLoginResult", object);
        }

        // With the main-page flag the main page is opened; otherwise the caller receives RESULT_OK
        // and this screen closes.
        if (isBackToMainPage) {
            openMainPage();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }

    }

    private void initView() {

        viewPager = (TTQViewPager) findViewById(R.id.login_view_page);
        // With swiping off, pages change only through setCurrentItem calls in this flow.
        viewPager.setScrollable(false);
        // Attached before the adapter, so programmatic page changes update currentStep and call
        // onShow on the new page.
        viewPager.setOnPageChangeListener(onPageChangeListener);

        initStepPage();

        StepPagerAdapter pagerAdapter = new StepPagerAdapter(stepPageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        findViewById(R.id.back_btn).setOnClickListener(this);

        isBackToMainPage = getIntent().getBooleanExtra(KEY_BACK_MAIN_PAGE, false);
    }

    private void initStepPage() {
        // Order matters: index 0 must be the phone page and index 1 the code page, because doLogin
        // and the code page's onShow rely on it.
        BasePage step = new InputPhoneNumberPage(this);
        step.setViewPager(viewPager);
        stepPageList.add(step);
        step.setOnNextStepListener(this);

        step = new InputVCodePage(this);
        step.setViewPager(viewPager);
        ((InputVCodePage) step).setCallback(this);
        stepPageList.add(step);
        step.setOnNextStepListener(this);
    }

    private void openMainPage() {
        // The main page is started with the forward flag, and this screen finishes 1.5 seconds
        // later through FinishActivityRunnable posted on the handler.
        Intent mainIntent = new Intent(this, HomeWebPageModule.class);
        mainIntent.putExtra(KEY_FORWARD_MAIN_PAGE, true);
        startActivity(mainIntent);
        handler.postDelayed(new FinishActivityRunnable(this), 1500);
    }

    private void backToMainPage() {

        if (isBackToMainPage) {
            openMainPage();
        } else {
            finish();
        }
    }

}
