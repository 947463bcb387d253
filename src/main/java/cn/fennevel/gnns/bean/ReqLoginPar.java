/*
 * Login request parameters, all public fields.
 */
package cn.fennevel.gnns.bean;

public class ReqLoginPar {

	public int appId; // 应用ID
	public String id; // 当前帐号id
	public String idType; // ID类型
	public String password; // 登录密码
	public String devType; // 移动设备端标识
	public String captchaId; // 图形验证码的id
	public String captcha; // 录入图形验证码的结果
	public String serverId; // 服务器ID

	@Override
	public String toString() {
		// Joins all eight fields in declaration order by string concatenation, so an unset String
		// field prints as the text null and an unset appId prints as 0.
		return "ReqLoginPar [appId=" + appId + ", id=" + id + ", idType="
				+ idType + ", password=" + password + ", devType=" + devType
				+ ", captchaId=" + captchaId + ", captcha=" + captcha
				+ ", serverId=" + serverId + "]";
	}
}
