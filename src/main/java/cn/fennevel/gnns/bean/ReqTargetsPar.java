/*
 * Request carrying a login token and a list of target ids.
 */
package cn.fennevel.gnns.bean;

import java.util.List;

public class ReqTargetsPar {
	public String loginToken; // 登录认证串
	public List<String> targetIdList;
}
