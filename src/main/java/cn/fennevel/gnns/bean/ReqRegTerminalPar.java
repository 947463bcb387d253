/*
 * Terminal registration request: login token, terminal id, authorized org id, SIM number, driver
 * code, vehicle model, plate number, plate colour and target id. Every field is private, with a
 * getter and setter that store and return the value unchanged and check nothing. The accessors
 * follow a different order from the fields, with the orgId pair placed after cplt.
 */
package cn.fennevel.gnns.bean;

public class ReqRegTerminalPar {
	private String loginToken;	//登录认证串
	private String termId;		//终端设备ID(不同厂商设备对应不同表述)
	/**
	 * The only primitive field, so an instance that never calls setOrgId reports 0 here, while
	 * each of the eight String fields reports null.
	 */
	private int orgId;			//被授权部门ID
	private String simCardNum;	//sim卡号码
	private String driverCode;	//司机代码
	private String model;		//车辆型号
	private String cplt;		//车牌号码
	private String cpltColor;	//车牌颜色
	private String targetId;	//目标ID
	public String getLoginToken() {
		return loginToken;
	}
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
	public String getTermId() {
		return termId;
	}
	public void setTermId(String termId) {
		this.termId = termId;
	}
	public String getSimCardNum() {
		return simCardNum;
	}
	public void setSimCardNum(String simCardNum) {
		this.simCardNum = simCardNum;
	}
	public String getDriverCode() {
		return driverCode;
	}
	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getCplt() {
		return cplt;
	}
	public void setCplt(String cplt) {
		this.cplt = cplt;
	}
	public int getOrgId() {
		return orgId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	public String getCpltColor() {
		return cpltColor;
	}
	public void setCpltColor(String cpltColor) {
		this.cpltColor = cpltColor;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

}
