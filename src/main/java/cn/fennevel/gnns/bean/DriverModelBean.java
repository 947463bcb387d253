/*
 * The result is a flat list rather than an object, so each entry is one choice with its label and
 * its submitted value. The same shape serves both kinds of list.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 终端类型(driverModelList)、驱动类型(driverCodeList)列表返回
 */
public class DriverModelBean implements Serializable {
	private int errCode;
	private String errMsg;
	private List<ResultBean> result;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	public static class ResultBean implements Serializable {
		private String name; // 显示名称
		private String value; // 提交的值

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
