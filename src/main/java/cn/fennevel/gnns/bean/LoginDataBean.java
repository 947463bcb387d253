/*
 * Login reply adding a token, redirect url and appId to errCode/errMsg.
 */
package cn.fennevel.gnns.bean;

public class LoginDataBean extends RespBaseBean{
	public String logintoken; // 登录认证串
	public String loginurl; // app请求url路由重定向地址
	public int appId;
}
