/*
 * Location request parameters: a login token and a terminal id, held in private fields behind
 * plain getters and setters.
 */
package cn.fennevel.gnns.bean;

public class ReqLocationPar {
	private String loginToken;
	private String terminalId;
	public String getLoginToken() {
		return loginToken;
	}
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

}
