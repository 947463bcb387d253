/*
 * Sends asynchronous HTTP requests through one lazily built OkHttpClient and delivers the results
 * on the main thread. getAsyn and postAsyn build the Request and pass it to deliver, which
 * enqueues it. On a response, the body is read and handed to the callback as raw text when its
 * type argument is String, or parsed by Gson into that type. Network failures and any exception
 * while reading or parsing go to onError instead. Both outcomes are posted through a Handler on
 * the main looper, so callbacks may touch views.
 */
package cn.fennevel.gnns.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Asynchronous GET and JSON POST on one OkHttpClient. The answer is handed to the callback on the
 * main thread: as it is when the callback's type is String, otherwise read with Gson.
 */
public class OkHttpClientManager {
    /**
     * Content type of every postAsyn body: the json string is sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Private, so callers go through the static methods; synchronized, so two threads making the
     * first call cannot build two clients.
     */
    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static <T> void getAsyn(String url, ResultCallback<T> callback) {
        Request request = new Request.Builder().url(url).build();
        getInstance().deliver(request, callback);
    }

    public static <T> void postAsyn(String url, ResultCallback<T> callback, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        getInstance().deliver(request, callback);
    }

    private void deliver(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body can be read only once, so it is kept as a string before deciding
                    // how to pass it on.
                    String body = response.body().string();
                    // An identity check on the type: only a callback declared as
                    // ResultCallback<String> gets the raw text.
                    if (callback.mType == String.class) {
                        sendSuccess(body, callback);
                    } else {
                        Object result = mGson.fromJson(body, callback.mType);
                        sendSuccess(result, callback);
                    }
                } catch (Exception e) {
                    // Parse errors end up here too, so a reply that does not fit mType reaches
                    // onError along with the request that produced it.
                    sendError(response.request(), e, callback);
                }
            }
        });
    }

    private void sendError(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void sendSuccess(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * Resolved once in the constructor from the subclass's declaration. Example: new
         * ResultCallback<RespLoginBean>() {...} yields RespLoginBean.
         */
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass declared without a type argument has a plain Class as its superclass, so
            // the type is unknown and construction fails at once.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return parameterized.getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
