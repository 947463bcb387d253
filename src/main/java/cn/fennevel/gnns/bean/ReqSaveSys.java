/*
 * Request to save settings: a login token and a list of SysInfo scope/name/value triples, filled
 * through either constructor or the public fields.
 */
package cn.fennevel.gnns.bean;

import java.util.List;

public class ReqSaveSys {
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show up in itemList.
	 */
	public ReqSaveSys(String loginToken,List<SysInfo> itemList) {
		super();
		this.loginToken = loginToken;
		this.itemList = itemList;
	}
	public ReqSaveSys() {
		super();
	}
	public String loginToken; // 登录认证串
	public List<SysInfo> itemList;
	
	public static class SysInfo{
		public SysInfo(String scope, String propName, String propValue) {
			super();
			this.scope = scope;
			this.propName = propName;
			this.propValue = propValue;
		}
		public SysInfo() {
			super();
		}
		public String scope;
		public String propName;
		public String propValue;
	}
	
}
