/*
 * Models the login reply. Besides the status pair, its result carries the token that later
 * requests send, the user type compared as a string, and the list of allowed operation codes.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回：登录认证串、用户类型("8"为工程师)、权限(1:指令, 2:断油电)
 */
public class RespLoginBean implements Serializable {
	private int errCode; // 错误码 （0：调用成功，其他：不成功）
	private String errMsg; // 失败原因
	private ResultBean result;

	public int getErrCode() {
		return errCode;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean implements Serializable {
		private String loginToken; // 登录认证串
		private String userType; // 用户类型
		private List<Integer> allows; // 允许的操作

		public String getLoginToken() {
			return loginToken;
		}

		public String getUserType() {
			return userType;
		}

		public List<Integer> getAllows() {
			return allows;
		}
	}

	/**
	 * Prints status, user type and permissions but not the login token. A missing result prints
	 * null, so logging a failed login does not throw.
	 */
	@Override
	public String toString() {
		return "RespLoginBean [errCode=" + errCode + ", errMsg=" + errMsg
				+ ", userType=" + (result == null ? null : result.userType)
				+ ", allows=" + (result == null ? null : result.allows) + "]";
	}
}
