/*
 * Carries only the status pair of a server reply, with getters and no setters.
 */
package cn.fennevel.gnns.bean;

/**
 * 指令下发、终端注册的返回
 */
public class CommandBean {
	private int errCode; // 错误码 （0：调用成功，其他：不成功）
	private String errMsg; // 失败原因

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
