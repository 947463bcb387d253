/*
 * Fixed web addresses: the server-list lookup endpoint, the page for the latest app version and
 * the online support chat page.
 */
package cn.fennevel.gnns.base;

public class URLContent {
	// 查找服务器URL
	public static final String URLL_CUSHION_GET_SERVERLIST = "http://gate.tracker-service.example/serv-resolver/qryServerList";
	//腾讯APP
	public static final String URL_GETLATEST_VERSION="http://a.app.qq.com/o/simple.jsp?pkgname=cn.fennevel.gnns";
	//在线客服链接
	public static final String URL_ONLINE_SERVICE="http://www.v5kf.com/public/chat/chat?sid=YOUR_SID&entry=5&ref=link&group_id=0&worker_id=YOUR_WORKER_ID";
}
