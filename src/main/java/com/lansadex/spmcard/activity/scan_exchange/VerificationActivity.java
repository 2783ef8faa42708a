/*
 * Shows a prize read from a scan and lets the user exchange it. onCreate reads the JSON in the
 * "hx_data_key" extra, parses it with Gson into a PrizeModel, and on code "0000" fills and reveals
 * the prize card. The confirm button calls requestExchange, which sends request code 16001 through
 * BaseActivity. response hands a parsed reply to handleExchangeResult, which opens the success
 * screen, requests a token, shows the authority dialog or shows a failure dialog. The listener
 * classes in this package hold a reference back to this activity so they can finish it or start
 * the exchange.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lansadex.component.widget.EllipsizingTextView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.MessageDialog;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.ExchangePrizeModel;
import com.lansadex.spmcard.core.model.PrizeInfo;
import com.lansadex.spmcard.core.model.PrizeModel;
import com.lansadex.spmcard.core.request.ExchangePrizeRequest;
import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;
import com.lansadex.spmcard.util.ToastUtils;

import java.text.MessageFormat;

public class VerificationActivity extends BaseActivity<ExchangePrizeModel> implements View.OnClickListener {

    private View priceInfoView;

    private ThumbnailManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.verification_page);
        super.onCreate(savedInstanceState);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.exchange_record).setOnClickListener(this);

        // The card is made visible only at the end of a successful showPrize; otherwise it keeps
        // its visibility from the layout.
        priceInfoView = findViewById(R.id.prize_info_view);

        loadPrizeFromIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.exchange_record:
                startActivity(new Intent(this, ExchangeRecordActivity.class));
                break;
        }
    }

    @Override
    protected void response(ResponseEvent event) {
        switch (event.getCode()) {
            case 16001:
                // Either a non-1001 event type or a missing request object ends in the same
                // failure toast.
                if (event.getType() != 1001
                        || dataManager == null) {
                    ToastUtils.showToast(this, R.string.echange_prize_failed);
                } else {
                    ExchangePrizeModel model = dataManager.getResult();
                    if (model == null) {
                        ToastUtils.showToast(this, R.string.echange_prize_failed);
                    } else {
                        handleExchangeResult(model);
                    }
                }
                break;
        }
    }

    private void loadPrizeFromIntent() {//读取数据生成奖品

        String jsonStr = this.getIntent().getStringExtra("hx_data_key");
        PrizeModel model = null;
        // Malformed JSON is caught and leaves model null; Gson also returns null for a null
        // string, so a missing extra ends up in the same place.
        try {
            Gson gson = new Gson();
            model = gson.fromJson(jsonStr, PrizeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both a missing extra and bad JSON land here; the card stays hidden and no buttons are
        // wired.
        if (model == null) {//数据错乱
            ToastUtils.showToast(VerificationActivity.this, R.string.data_exception);
        } else {//正常数据 显示奖品信息
            showPrize(model);
        }
    }

    /**
     * Package-private so that ConfirmPrizeListener can call it; the request object is created once
     * and reused if the user confirms again.
     */
    void requestExchange(String sn) {

        if (dataManager == null) {
            dataManager = new ExchangePrizeRequest(RequestInfo.Model.GET);
        }

        // Shows progress while waiting; 16001 is the code that response switches on.
        requestServer(true, 16001, sn);
    }

    private void showPrize(PrizeModel model) {
        // Any code other than "0000" shows the server's message as a toast and leaves the card
        // hidden.
        if (!"0000".equals(model.getCode())) {//遇到错误

            ToastUtils.showToast(this, model.getMsg());

        } else {//无错误 展示奖品数据
            // A "0000" reply is expected to carry data, since its fields are read without a null
            // check.
            PrizeInfo prize = model.getData();

            ((TextView) this.findViewById(R.id.txt_1)).setText(prize.getPrize_title());
            ((TextView) this.findViewById(R.id.txt_2)).setText(prize.getSn());
            ((TextView) this.findViewById(R.id.txt_3)).setText(prize.getNickname());
            ((TextView) this.findViewById(R.id.txt_4)).setText(prize.getMobile());

            /*
             * 奖品描述
             */
            EllipsizingTextView des = ((EllipsizingTextView) this.findViewById(R.id.des));
            // Limits the description to two lines.
            des.setMaxLines(2);//最多显示2行

            String prizeDes = prize.getDes();
            if (TextUtils.isEmpty(prizeDes)) {
                des.setVisibility(View.GONE);
            } else {
                des.setText(prizeDes);
                des.setVisibility(View.VISIBLE);
            }

            ((TextView) this.findViewById(R.id.txt_5)).setText(Html.fromHtml(MessageFormat.format(
                    "\u6765\u81ea<font color='#fac138'>{0}</font>",
                    prize.getActivity_title())));

            ImageView prizeImg = (ImageView) this.findViewById(R.id.prize_img);
            if (imageLoader == null) {
                // The cache budget is one tenth of the maximum heap in bytes; e.g. a
                // 268435456-byte heap gives 26843545. The loader is created once and reused across
                // calls.
                imageLoader = new ThumbnailManager(this,
                        (int) Runtime.getRuntime().maxMemory() / 10,
                        "image");
            }

            imageLoader.display(prizeImg, prize.getPrize_img_url());

            // The close and confirm buttons are wired only here, so they do nothing until a valid
            // prize has been shown.
            this.findViewById(R.id.close).setOnClickListener(new CloseActivityListener(VerificationActivity.this));
            this.findViewById(R.id.confirm_prize).setOnClickListener(new ConfirmPrizeListener(VerificationActivity.this,
                    prize));

            priceInfoView.setVisibility(View.VISIBLE);
        }
    }

    private void handleExchangeResult(ExchangePrizeModel model) {
        // On success, the reply's data goes to the success screen as a parcelable; this activity
        // is not finished and stays underneath.
        if ("0000".equals(model.getCode())) {//兑换成功
            Intent intent = new Intent(VerificationActivity.this, ExchangeSucceedActivity.class);
            intent.putExtra("key_prize_info", model.getData());
            startActivity(intent);
        } else if ("0008".equals(model.getCode())) {
            requestToken();
        } else if ("0003".equals(model.getCode())) {
            showAuthorityErrorDialog();
        } else {//兑换失败
            // Any other code shows the server's message, and confirming it dismisses the dialog
            // and finishes this screen.
            MessageDialog alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.echange_prize_failed_dialog_title);
            alertDialog.setMessage(model.getMsg());
            alertDialog.setConfirmButton(R.string.confirm_label, new DialogConfirmListener(VerificationActivity.this, alertDialog));
            alertDialog.show();
        }
    }

    private void showAuthorityErrorDialog() {
        // The close button dismisses the dialog and finishes the screen. Touching outside only
        // cancels the dialog and leaves the activity open.
        final Dialog dialog = new Dialog(this, R.style.ProgressDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.authority_error_dialog, null);

        contentView.findViewById(R.id.close).setOnClickListener(new DialogCloseListener(VerificationActivity.this, dialog));
        contentView.findViewById(R.id.confirm).setOnClickListener(new AuthorityConfirmListener(VerificationActivity.this, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
    }
}
