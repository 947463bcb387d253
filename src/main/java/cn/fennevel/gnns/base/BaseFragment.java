/*
 * Runs the TempInterface hooks in BaseActivity's order on every onStart, before the superclass's,
 * so they repeat on each restart.
 */
package cn.fennevel.gnns.base;

import android.support.v4.app.Fragment;

import cn.fennevel.gnns.interfaces.TempInterface;

public abstract class BaseFragment extends Fragment implements TempInterface {

	@Override
	public void onStart() {
		init();
		findViews();
		initData();
		setAdapter();
		setListener();
		afterSetting();
		super.onStart();
	}

}
