/*
 * Shows two blocking dialogs that send the user back to the login screen: one when the account is
 * reported as logged in on another device, one when the user chooses to log out. Both take a
 * Context that must be an Activity, because the confirm handlers cast it to reach MyApplication.
 */
package cn.fennevel.gnns.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.fennevel.gnns.base.MyApplication;
import cn.fennevel.gnns.ui.LoginActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;

public class LogoutUtils {

    // 其他地方登录
    public static void showLoggedInElsewhereDialog(final Context context) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // With cancel turned off, the back key and outside taps do nothing, so the confirm button
        // is the only way to close this notice.
        builder.setCancelable(false);

        builder.setTitle("提示");

        builder.setMessage("账号已经在另一个设备登录");

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ((MyApplication) ((Activity) context).getApplication()).finishActivity();
                // Unlike the logout path, this one keeps the stored password.
                Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
                context.startActivity(intent);

            }

        });

        builder.show();

    }

    /**
     * 退出登录
     */
    public static void loginOutDialog(final Context context) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        builder.setCancelable(false);

        builder.setTitle("提示");

        builder.setMessage("退出登录");

        // The cancel label sits in the positive slot and its handler is empty, so pressing it only
        // closes the dialog through the default button behavior.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ((MyApplication) ((Activity) context).getApplication()).finishActivity();
                Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
                // The saved password under login_passworld is overwritten with null before the
                // login screen starts, while login_account is left as it is.
                PreferenceUtils.putString(context, "login_passworld", null);
                context.startActivity(intent);

            }

        });

        builder.show();
    }
}
