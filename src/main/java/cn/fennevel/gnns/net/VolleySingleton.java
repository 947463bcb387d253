/*
 * Lazily creates one Volley RequestQueue on the first getInstance call and keeps it; requests join
 * it through addToRequestQueue.
 */
package cn.fennevel.gnns.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole process, made on the application context.
 */
public class VolleySingleton {
	private static VolleySingleton mInstance;
	private RequestQueue mRequestQueue;

	private VolleySingleton(Context context) {
		// Built on the application context, so the queue does not hold on to the Activity that
		// first asked for it.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * The context matters only on the first call; every later call returns the same instance
	 * whatever it passes.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}
}
