/*
 * Models the stored registration record of one target, a status pair plus one result object.
 * Several coded fields have a readable name next to them: driverModel with driverModelName,
 * driverCode with driverCodeName, and orgId with orgName. The record can be shown without a second
 * lookup. All fields are read-only through getters.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;

/**
 * 已注册目标的注册信息(qryRegisterTarget)
 */
public class RegistTargetInfoBean implements Serializable {
	private int errCode;
	private String errMsg;
	private ResultBean result;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean implements Serializable {
		private String termId; // 终端号码
		private String sim; // sim卡号
		private String plate; // 车牌号码
		/**
		 * Kept as a numeric code, so showing a colour name needs a mapping from these codes.
		 */
		private int plateColor; // 车牌颜色 1蓝 2黄 3黑 4白 9其他
		private int driverModel; // 终端类型
		private String driverModelName;
		private String driverCode; // 驱动类型
		private String driverCodeName;
		/**
		 * This unit id is an int, while CompanyBean's corpRID is a String, so matching a record to
		 * a unit list entry needs a conversion.
		 */
		private int orgId; // 所属单位
		private String orgName;

		public String getTermId() {
			return termId;
		}

		public String getSim() {
			return sim;
		}

		public String getPlate() {
			return plate;
		}

		public int getPlateColor() {
			return plateColor;
		}

		public int getDriverModel() {
			return driverModel;
		}

		public String getDriverModelName() {
			return driverModelName;
		}

		public String getDriverCode() {
			return driverCode;
		}

		public String getDriverCodeName() {
			return driverCodeName;
		}

		public int getOrgId() {
			return orgId;
		}

		public String getOrgName() {
			return orgName;
		}
	}
}
