/*
 * Reply listing every target, the source of CarsNumAdapter's rows. The status fields come from
 * RespBaseBean, and result.targetInfoList pairs each target id with the name shown.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工程师更新终端时查询的全部目标
 */
public class TargetBeans extends RespBaseBean {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean implements Serializable {
		/**
		 * Null when the reply has no list; CarsNumAdapter treats a null list as empty.
		 */
		private List<TargetInfoListBean> targetInfoList;

		public List<TargetInfoListBean> getTargetInfoList() {
			return targetInfoList;
		}

		public static class TargetInfoListBean implements Serializable {
			private String targetId; // 目标ID
			private String name; // 目标名称

			public String getTargetId() {
				return targetId;
			}

			public String getName() {
				return name;
			}
		}
	}
}
