/*
 * Models the unit-list reply, a status pair plus result.corpList, where each entry pairs a unit id
 * with the short name that CompanyNameAdapter shows. Every level implements Serializable, so the
 * reply or single entries can travel as Intent extras.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 所属单位列表返回
 */
public class CompanyBean implements Serializable {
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
		/**
		 * Stays null when the reply has no list, and CompanyNameAdapter then shows no rows.
		 */
		private List<CorpListBean> corpList;

		public List<CorpListBean> getCorpList() {
			return corpList;
		}

		public static class CorpListBean implements Serializable {
			private String corpRID; // 单位ID
			private String corpShortName; // 单位简称

			public String getCorpRID() {
				return corpRID;
			}

			public String getCorpShortName() {
				return corpShortName;
			}
		}
	}
}
