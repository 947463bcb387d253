/*
 * Base activity that puts each screen through one fixed setup template. onCreate registers the
 * activity with the application's activity list and then calls the six TempInterface hooks in a
 * set order, so subclasses fill in those hooks instead of overriding onCreate. showFragment swaps
 * fragments inside one container, looking them up by class simple name and hiding earlier ones
 * rather than removing them. A back press on the only registered activity needs a second press
 * within 1200 ms to exit, and onDestroy takes the activity off the list.
 */
package cn.fennevel.gnns.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.fennevel.gnns.interfaces.TempInterface;

import java.io.Serializable;

public abstract class BaseActivity extends FragmentActivity implements
		TempInterface, Serializable {

	private FragmentManager fm = null;

	private FragmentTransaction transaction = null;

	private Fragment from;

	private Fragment pre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fm = getSupportFragmentManager();
		((MyApplication) getApplication()).addActivity(this);

		init();
		findViews();
		initData();
		setAdapter();
		setListener();
		afterSetting();
	}

	/**
	 * Tags are class simple names, so two instances of one class share a tag. Trace: showing A
	 * adds A (pre is null); showing B finds pre = A, hides it and adds B; showing A again finds
	 * pre = B and next = A, so it hides B and shows the existing A.
	 */
	public void showFragment(Fragment from, int containerId) {
		if (fm == null) {
			fm = getSupportFragmentManager();
		}
		if (this.from != null) {
			pre = fm.findFragmentByTag(this.from.getClass().getSimpleName());
		}
		this.from = from;
		Fragment next = fm
				.findFragmentByTag(from.getClass().getSimpleName());
		transaction = fm.beginTransaction();
		if (from != null) {
			if (pre == null) {
				transaction.add(containerId, from,
						from.getClass().getSimpleName()).commit();

			} else {
				if (next != null) {
					transaction.hide(pre).show(next).commit();
				} else {
					transaction.hide(pre)
							.add(containerId, from,
									from.getClass().getSimpleName()).commit();
				}
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. Because it starts at zero, the first
	 * press always falls more than 1200 ms after it.
	 */
	long currentTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyApplication myapp = (MyApplication) getApplication();
		// Back is intercepted only when the application's list holds exactly one activity; in
		// every other case the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && myapp.getList().size() == 1) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// A press more than 1200 ms after the last toast shows the toast again and resets the
		// timer. A press within 1200 ms pops the back stack, calls the application's
		// finishActivity and then kills the process.
		if ((System.currentTimeMillis() - currentTime) > 1200) {
			Toast.makeText(getApplicationContext(),
					"\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT)
					.show();
			currentTime = System.currentTimeMillis();
		} else {
			fm.popBackStack();
			((MyApplication) getApplication()).finishActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).removeActivity(this);
	}

}
