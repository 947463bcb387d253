/*
 * Shows the about page: after the layout is set and the base onCreate runs, the version text is
 * filled from the installed package's versionName. findViews shows the back arrow, initData writes
 * the about title, and setListener makes the back arrow close the page.
 */
package cn.fennevel.gnns.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;

/**
 * 关于页面
 * 
 */
public class AboutMoMoActivity extends BaseActivity {
   
    private TextView titleTextView,versionTV;
    private ImageView backImageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so its views already exist when the base
        // onCreate runs.
        setContentView(R.layout.activity_about_mo_mo);
        super.onCreate(savedInstanceState);
        versionTV = findViewById(R.id.version_textview);
        setVersion();
    }
    //获取版本号并显示在界面

    private void setVersion() {
        PackageManager pm=this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details and only versionName is read, so a
            // versionName of "2.1" is shown as "V2.1". If the lookup throws, the trace is printed
            // and the text keeps its layout value.
            info = pm.getPackageInfo(this.getPackageName(),0);
            String version = info.versionName;
            versionTV.setText("V"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void findViews() {
        titleTextView = findViewById(R.id.titleTextView);
        backImageView = findViewById(R.id.backImageView);
        backImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        titleTextView.setText(getString(R.string.more_about));
    }

    @Override
    public void setListener() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
