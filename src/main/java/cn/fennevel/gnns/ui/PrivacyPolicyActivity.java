/*
 * Shows either the service agreement or the privacy policy in a title view and a text view, chosen
 * by the string extra under LoginActivity.ARG_PARAM1. The back icon closes the screen. Views are
 * looked up in findViews and filled in initData. Any other extra value, or none, leaves both views
 * as the layout set them.
 */
package cn.fennevel.gnns.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;

/**
 * 服务协议 / 隐私政策: the "param1" extra chooses the text, "service" the service agreement and
 * "privacy" the privacy policy.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private TextView titleTextView, contentTextView;
    private ImageView backImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which runs findViews.
        setContentView(R.layout.activity_privacy_policy);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        titleTextView = findViewById(R.id.titleTextView);
        contentTextView = findViewById(R.id.privacyTextView);
        backImageView = findViewById(R.id.backImageView);
    }

    @Override
    public void initData() {
        // Callers have to put one of the two literal values under this key, or nothing gets filled
        // in.
        String param = getIntent().getStringExtra(LoginActivity.ARG_PARAM1);
        // The literal is compared first, so a missing extra, which comes back as null, matches
        // neither case and does not throw.
        if ("service".equals(param)) {
            titleTextView.setText(getString(R.string.service_agreement_title));
            contentTextView.setText(getString(R.string.service_agreement_text));
        } else if ("privacy".equals(param)) {
            titleTextView.setText(getString(R.string.privacy_policy_title));
            contentTextView.setText(getString(R.string.privacy_policy_text));
        }
    }

    @Override
    public void setListener() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen is closed, and the one that opened it shows again.
                finish();
            }
        });
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void init() {

    }

    @Override
    public void afterSetting() {

    }
}
