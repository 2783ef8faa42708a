/*
 * Shows the result of a successful exchange. The data comes from the PrizeInfo that
 * VerificationActivity puts in the "key_prize_info" extra after a "0000" exchange reply. The
 * serial number, prize, nickname, mobile, description, activity title and exchange count are bound
 * once in onCreate. The back button closes this screen, and the record button opens
 * ExchangeRecordActivity on top of it.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.PrizeInfo;

import java.text.MessageFormat;

public class ExchangeSucceedActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_succeed_page);

        bindPrizeInfo();
    }

    private void bindPrizeInfo() {
        // Listeners and fields are bound only when an intent is present; otherwise the layout
        // shows its defaults.
        if (getIntent() != null) {

            findViewById(R.id.btn_back).setOnClickListener(this);
            findViewById(R.id.exchanged_record).setOnClickListener(this);

            PrizeInfo info = getIntent().getParcelableExtra("key_prize_info");

            ((TextView) findViewById(R.id.sn)).setText(info.getSn());
            ((TextView) findViewById(R.id.prize_name)).setText(info.getPrize_title());
            ((TextView) findViewById(R.id.nick_name)).setText(info.getNickname());
            ((TextView) findViewById(R.id.mobile)).setText(info.getMobile());

            /*
             * 奖品描述
             */
            TextView des = ((TextView) findViewById(R.id.des));

            String prizeDes = info.getDes();
            // A null or empty description hides the view with GONE, so it takes up no space.
            if (TextUtils.isEmpty(prizeDes)) {
                des.setVisibility(View.GONE);
            } else {
                des.setText(prizeDes);
                des.setVisibility(View.VISIBLE);
            }

            ((TextView) findViewById(R.id.act_txt)).setText(Html.fromHtml(MessageFormat.format(
                    "\u6765\u81ea<font color='#fb6921'>{0}</font>",
                    info.getActivity_title())));

            ((TextView) findViewById(R.id.count)).setText(Html.fromHtml(MessageFormat.format(
                    "\u60a8\u5df2\u7ecf\u5e2e\u52a9\u7528\u6237\u5151\u6362\u4e86<font color='#fb6921'>{0}</font>\u4efd\u5956\u54c1",
                    info.getExchange_count())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.exchanged_record:
                // This screen is not finished, so backing out of the record list returns here.
                startActivity(new Intent(this, ExchangeRecordActivity.class));
                break;
        }
    }
}
