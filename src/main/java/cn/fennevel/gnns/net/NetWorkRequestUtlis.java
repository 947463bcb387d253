/*
 * Wraps Volley so callers get plain string callbacks for GET and POST requests. One shared
 * instance builds each request and hands it to VolleySingleton's queue. It then forwards either
 * the response text to onSucceed or the error's text to onFail. A POST body can be any object that
 * Gson turns into a JSON object.
 */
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
	private StringRequest mStringRequest;
	/**
	 * Each call overwrites this field, and because the instance is shared, it holds only the
	 * request most recently built for any caller.
	 */
	private JsonObjectRequest mJsonObjectRequest;
	static NetWorkRequestUtlis mInstance;

	static {
		// Created once when the class loads, so getInstance never returns null and needs no
		// locking.
		mInstance = new NetWorkRequestUtlis();
	}

	public static NetWorkRequestUtlis getInstance() {
		return mInstance;
	}

	public interface RequestListener {
		public void onSucceed(String json);

		public void onFail(String errorMessage);
	}

	public void getJsonRequest(Context context, String url, final RequestListener listener) {
		// A null body makes this a plain GET. Volley parses the reply as a JSON object, so a reply
		// that is not an object, such as an array, reaches onFail as a parse error.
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

		VolleySingleton.getInstance(context).addToRequestQueue(mJsonObjectRequest);

	}

	public void getStringRequest(final Context context, String url, final RequestListener listener) {
		// This constructor has no method argument, so it issues a GET and passes back the raw body
		// text.
		mStringRequest = new StringRequest(url, new Response.Listener<String>() {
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
		VolleySingleton.getInstance(context).addToRequestQueue(mStringRequest);
	}

	public void postJsonRequest(final Context context, String url, Object body, final RequestListener listener) {
		JSONObject jsonBody = null;
		// The body is serialized by Gson and then parsed again into a JSONObject. An object such
		// as ReqLoginPar becomes its field map. A null body serializes to the text null, which
		// JSONObject rejects. In that case onFail runs at once, on the caller's thread, and
		// nothing is queued.
		Gson gson = new Gson();
		String json = gson.toJson(body);
		try {
			jsonBody = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFail(e.toString());
			return;
		}

		mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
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
		VolleySingleton.getInstance(context).addToRequestQueue(mJsonObjectRequest);

	}
    
}
