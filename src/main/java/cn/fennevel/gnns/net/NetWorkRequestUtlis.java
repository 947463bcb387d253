package cn.fennevel.gnns.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkRequestUtlis {
	private ImageRequest mImageRequest;
	private StringRequest mStringReader;
	private JsonObjectRequest mJsonObjectRequest;
	static NetWorkRequestUtlis mNetWordUtli;

	static {
		mNetWordUtli = new NetWorkRequestUtlis();
	}

	public static NetWorkRequestUtlis getInstance() {
		return mNetWordUtli;
	}

	public interface RequestListener {
		public void onSucceed(String json);

		public void onFail(String errorMessage);
	}

	public void getJsonRequest(Context mContext, String url, final RequestListener listener) {
		mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				listener.onSucceed(response.toString());

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFail(error.toString());
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(mJsonObjectRequest);

	}

	public void getStringRequest(final Context mContext, String url, final RequestListener listener) {
		mStringReader = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

                listener.onSucceed(response.toString());

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(mStringReader);
	}

	public void postJsonRequest(final Context mContext, String url, Object obj, final RequestListener listener) {
		JSONObject jsonobject = null;
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		try {
			jsonobject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			listener.onFail(e1.toString());
			return;
		}

		mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonobject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
                listener.onSucceed(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(mJsonObjectRequest);

	}
    
}
