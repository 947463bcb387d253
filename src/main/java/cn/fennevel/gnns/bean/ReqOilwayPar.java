/*
 * Request parameters for switching a vehicle's fuel-line cutoff: a login token, a terminal id, and
 * a time plus a command-specific parameter for each of the off and on operations. All six fields
 * are private and are reached only through getter and setter pairs that store and return values
 * unchanged, with no checks.
 */
package cn.fennevel.gnns.bean;

public class ReqOilwayPar {
	private String loginToken; // 登录认证串
	private String terminalId; // 终端设备ID(不同厂商设备对应不同表述)
	private String oilOffTime; // 打开断油路时间
	private String oilOffCmd; // 关闭断油路特有参数
	private String oilOnTime; // 关闭断油路时间
	private String oilOnCmd; // 打开断油路特有参数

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

	public String getOilOffTime() {
		return oilOffTime;
	}

	public void setOilOffTime(String oilOffTime) {
		this.oilOffTime = oilOffTime;
	}

	public String getOilOffCmd() {
		return oilOffCmd;
	}

	public void setOilOffCmd(String oilOffCmd) {
		this.oilOffCmd = oilOffCmd;
	}

	public String getOilOnTime() {
		return oilOnTime;
	}

	public void setOilOnTime(String oilOnTime) {
		this.oilOnTime = oilOnTime;
	}

	public String getOilOnCmd() {
		return oilOnCmd;
	}

	public void setOilOnCmd(String oilOnCmd) {
		this.oilOnCmd = oilOnCmd;
	}

}
