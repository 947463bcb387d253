package cn.fennevel.gnns.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import cn.fennevel.gnns.utils.PreferenceUtils;

/**
 * The manifest's application: keeps the activities now open (BaseActivity adds and removes
 * itself) so that logout, server switch and exit can finish all of them.
 */
public class MyApplication extends Application {

	private List<Activity> mList = new ArrayList<Activity>();

	/**
	 * Reads back the offline minutes that SettingOffTimeActivity saved; with none saved,
	 * Constant.NOW_OFF_TIME keeps its default.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		String offTime = PreferenceUtils.getString(this, Constant.OFF_TIME);
		if (offTime != null) {
			Constant.NOW_OFF_TIME = Long.parseLong(offTime);
		}
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	public List<Activity> getList() {
		return mList;
	}

	/**
	 * Finishes every tracked activity. A copy is walked, because finished activities remove
	 * themselves from the list when they are destroyed.
	 */
	public void finishActivity() {
		for (Activity activity : new ArrayList<Activity>(mList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
