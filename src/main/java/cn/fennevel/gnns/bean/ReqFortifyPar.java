/*
 * A request for one terminal: the caller sets the token, the terminal id and one of the two
 * command ids. There are no getters, so the fields are read only by whatever serializes the
 * object.
 */
package cn.fennevel.gnns.bean;

/**
 * 设防撤防请求
 */
public class ReqFortifyPar {
	private String loginToken; // 登录认证串
	private String terminalId; // 终端设备ID
	private String cmdId; // [1204FF:撤防]，[120400:设防]

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setCmdId(String cmdId) {
		this.cmdId = cmdId;
	}
}
