/*
 * Captcha reply: errCode, errMsg and a Result carrying captchaId, format and imageData.
 */
package cn.fennevel.gnns.bean;

public class AuthCodeBean {

	public int errCode;
	public String errMsg;
	public Result result;

	public class Result{
		public String captchaId;
		
		public String format;
		
		public String imageData;
	}
}
