/*
 * Provides two actions on a selected track point. nav shows a popup for choosing a navigation app
 * and builds a route from the current position to the point; it tries an app intent first and
 * falls back to a web page if launching throws. share asks the server for a shareable track link
 * and shows a share popup on success. Failures from share go through mHandler as a VISITONFAIL
 * message, which shows a toast. BD09ToGCJ02 converts Baidu coordinates into the GCJ-02 values that
 * the amap() route URLs take.
 */
package cn.fennevel.gnns.bdmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.bean.sharedTrackBean;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.TimeProcess;
import cn.fennevel.gnns.utils.ToastUtils;
import cn.fennevel.gnns.view.PopChooseMap;
import cn.fennevel.gnns.view.PopShare;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

public class BDDraw {
	/**
	 * Set right before a failure message is sent, so the handler's toast uses the activity from
	 * the latest failing share call.
	 */
	private Activity mActivity;
	/**
	 * Shown at the start of share and dismissed in each outcome branch: success, non-zero errCode,
	 * parse exception and request failure.
	 */
	ProgressDialog pd;
	/**
	 * Handler() with no Looper binds to the looper of the thread that constructs this BDDraw, so
	 * that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constant.VISITONFAIL) {
				Toast.makeText(mActivity.getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 导航
	 * 
	 * @param context
	 * @param clickDetail
	 * @param view
	 * @param latLng
	 */
	public void nav(final Context context,
			final TrackBean.Result.TrackDetail clickDetail, View view,final LatLng latLng) {

		// Without a track point there is no destination, so no popup is shown.
		if (clickDetail == null) {
			Toast.makeText(context, R.string.share_no_location,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Track points are GPS coordinates; the destination is their Baidu (BD-09) position.
		final LatLng to = Consts.getConverter(new LatLng(clickDetail.lat, clickDetail.lon));
		PopChooseMap choose = new PopChooseMap();
		choose.setOnPicClickListener(new PopChooseMap.OnPicClickListener() {

			@Override
			public void baiduMap() {
				try {
					// latLng is the current position (origin); without it this option does
					// nothing.
					if (latLng == null) {
						return;
					}
					// Coordinates are passed as bd09ll since latLng and the converted track point
					// are in Baidu coordinates.
					Intent intent = Intent
							.getIntent("intent://map/direction?"
									+ "origin=latlng:" + latLng.latitude + ","
									+ latLng.longitude + "|name:" + ""
									+ "&destination=latlng:" + to.latitude
									+ "," + to.longitude + "|name:" + ""
									+ "&mode=driving&coord_type=bd09ll"
									+ "&region=&src=yourCompanyName|yourAppName"
									+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

					// startActivity throws when no app handles the intent; the catch then opens
					// the web direction page instead.
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					if (latLng == null) {
						ToastUtils.showMessage(R.string.get_locationing,
								context);
						return;
					}

					// The web fallback sends the point's address text as the destination rather
					// than its coordinates, with the current position as origin.
					Uri uri = Uri
							.parse(new StringBuffer()
									.append("http://api.map.baidu.com/direction?")
									.append("origin=latlng:")
									.append(latLng.latitude).append(",")
									.append(latLng.longitude)
									.append("|name:").append("当前位置")
									.append("&destination=")
									.append(clickDetail.adress)
									.append("&mode=driving")
									.append("&region=中国").append("&output=html")
									.append("&src=yourCompanyName|yourAppName")
									.toString());
					System.out.println(uri);

					Intent intent = new Intent(Intent.ACTION_VIEW,
							uri);
					context.startActivity(intent);

				}

			}

			@Override
			public void amap() {
				try {
					if (latLng == null) {
						ToastUtils.showMessage(R.string.get_locationing,
								context);
						return;
					}
					// Both ends are in Baidu coordinates (latLng and the converted track point),
					// so each passes through BD09ToGCJ02 before going into the route URI.
					LatLng fromLatlng = BD09ToGCJ02(latLng.latitude,
							latLng.longitude);

					LatLng toLatlng = BD09ToGCJ02(to.latitude,
							to.longitude);
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("androidamap://route?sourceApplication=softname&slat="
									+ fromLatlng.latitude
									+ "&slon="
									+ fromLatlng.longitude
									+ "&sname=abc&"
									+ "dlat="
									+ toLatlng.latitude
									+ "&dlon="
									+ toLatlng.longitude
									+ "&dname=def&dev=0&m=0&t=2"));
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// setPackage limits the intent to that one app; if it is absent, startActivity
					// throws and the catch opens the mobile web route page.
					intent.setPackage("com.autonavi.minimap");
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					if (latLng == null) {
						return;
					}
					LatLng fromLatlng = BD09ToGCJ02(latLng.latitude,
							latLng.longitude);

					LatLng toLatlng = BD09ToGCJ02(to.latitude,
							to.longitude);
					// The web route uses the same GCJ-02 points, each written as lat,lon followed
					// by a (from) or (to) label.
					Uri uri = Uri.parse("http://m.amap.com/?from="
							+ fromLatlng.latitude + "," + fromLatlng.longitude
							+ "(from)&to=" + toLatlng.latitude + ","
							+ toLatlng.longitude + "(to)");
					Intent intent = new Intent(Intent.ACTION_VIEW,
							uri);
					context.startActivity(intent);
				}
			}
		});
		choose.showPic(context, view);
	}

	/**
	 * 分享
	 * 
	 * @param activity
	 * @param target
	 * @param view
	 * @param clickDetail
	 */
	public void share(final Activity activity,
			final TargetBean.Result.Target target, final View view,
			final TrackBean.Result.TrackDetail clickDetail) {
		// The last argument makes the dialog non-cancelable, so it stays until one of the outcome
		// branches dismisses it.
		pd = ProgressDialog.show(activity,
				activity.getString(R.string.note),
				activity.getString(R.string.get_tracks), false, false);
		String loginToken = PreferenceUtils.getString(activity,
				Constant.LOGINTOKEN);
		String url = PreferenceUtils.getString(activity,
				Constant.LOGINURL);
		// The endpoint name is appended directly to the stored login URL. trkDate is the first 10
		// characters of TimeProcess.toTime(termTime).
		String sharedUrl = url + "qryShareTrackUrl?loginToken=" + loginToken
				+ "&targetId=" + target.targetId + "&termId="
				+ target.termId + "&trkId=" + clickDetail.trkId
				+ "&trkDate="
				+ TimeProcess.toTime(clickDetail.termTime).substring(0, 10);
		System.out.println("-----------得到分享的url----------------"
				+ target.toString());
		NetWorkRequestUtlis.getInstance().getJsonRequest(activity, sharedUrl,
				new NetWorkRequestUtlis.RequestListener() {

					@Override
					public void onSucceed(String response) {
						try {
							Gson gson = new Gson();
							sharedTrackBean	shared = gson.fromJson(response,
									sharedTrackBean.class);
							// Success needs errCode 0 and a non-empty url; a null result or url
							// throws and lands in the catch, which dismisses the dialog and shows
							// a toast.
							if (0 == shared.errCode && !shared.result.url.isEmpty()) {
								String url = shared.result.url;
								System.out.println("url------------" + url);
								System.out.println("shared------------"
										+ url);
								pd.dismiss();

								PopShare popShare = new PopShare();

								// The same share url is passed in two argument positions, along
								// with the target's name and id.
								popShare.showPop(target, activity, view, url,
										target.name, target.targetId, url);
								popShare.setOnConfirmClickListener(new PopShare.OnConfirmClickListener() {

									@Override
									public void onDismiss() {
									}
								});

							} else {
								pd.dismiss();

								// Any calling activity shows the failure toast.
								mActivity = activity;
								Message msg = mHandler.obtainMessage();
								msg.what = Constant.VISITONFAIL;
								msg.obj = "获取分享数据失败";
								msg.sendToTarget();
							}
						} catch (Exception e) {
							pd.dismiss();
							ToastUtils.toasts("获取分享异常", activity);
						}
					}

					@Override
					public void onFail(String error) {
						// A request failure takes the same path and message as a non-zero errCode;
						// the error text is not shown.
						pd.dismiss();
						mActivity = activity;
						Message msg = mHandler.obtainMessage();
						msg.what = Constant.VISITONFAIL;
						msg.obj = "获取分享数据失败";
						msg.sendToTarget();
					}

				});
	}

	/***
	 * 
	 * BD09 To GCJ-02
	 * 
	 * @param bd_lat
	 * @param bd_lon
	 */
	public static LatLng BD09ToGCJ02(double bd_lat, double bd_lon) {
		// pi * 3000 / 180; the sin and cos terms below add a small position-dependent correction.
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		// Removes the fixed BD-09 offset, then rebuilds the point from its radius z and angle
		// theta with small corrections. Example: bd lat 0.006, lon 1.0065 gives x = 1.0 and y = 0,
		// so z = 1.0 (sin 0 adds nothing) and theta ≈ 0, which yields about lat 0, lon 1.0.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LatLng(gg_lat, gg_lon);
	}
}
