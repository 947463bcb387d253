/*
 * Target-list reply: errCode/errMsg from the base class plus a Result whose targetInfoList holds
 * Target entries. Each Target carries group names, icon, memo, name, SIM, target id and terminal
 * id. Target is a non-static inner class of Result, which is itself inner to TargetBean, so each
 * Target keeps references to both enclosing instances. clone relies on Object.clone, giving a
 * shallow copy whose result object is shared with the original.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

public class TargetBean extends RespBaseBean implements Serializable,
		Cloneable {
	// 返回追踪列表的实体类
	public Result result;
	/**
	 * These outer fields are never set here; Target.getTrack below reads track.
	 */
	private Track track;
	private String targetName;

	public class Result implements Serializable {
		public List<Target> targetInfoList;

		/**
		 * Because inner-class instances hold their enclosing objects, serializing a Target also
		 * serializes its Result and TargetBean.
		 */
		public class Target implements Serializable ,Comparable<Target> {
			public List<String> grp; // 目标所属组名称
			public String icon; // 目标图标
			public String memo; // 目标描述
			public String name; // 目标名称
			public String sim; // 目标绑定的SIM卡号
			public String targetId; // 目标ID
			public String termId; // 目标绑定的终端设备ID

			@Override
			public String toString() {
				return "Target [grp=" + grp + ", icon=" + icon + ", memo="
						+ memo + ", name=" + name + ", sim=" + sim
						+ ", targetId=" + targetId + ", termId=" + termId + "]";
			}

			public String getSim() {
				return sim;
			}

			public void setSim(String sim) {
				this.sim = sim;
			}

			/**
			 * Returns the same name field that getName returns.
			 */
			public String getTargetName() {
				return name;
			}

			public Track getTrack() {
				return track;
			}

			public String getTargetId() {
				return targetId;
			}

			public void setTargetId(String targetId) {
				this.targetId = targetId;
			}

			public String getTermId() {
				return termId;
			}

			public void setTermId(String termId) {
				this.termId = termId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public List<String> getGrp() {
				return grp;
			}

			public void setGrp(List<String> grp) {
				this.grp = grp;
			}

			public String getMemo() {
				return memo;
			}

			public void setMemo(String memo) {
				this.memo = memo;
			}

			@Override
			public int compareTo(Target another) {
				return 0;
			}
			
			

		}
	}

	public String getName() {
		return null;
	}

	public Track getTrack() {
		return null;
	}

	public void setTrack(Track track) {
	}

	public String getTargetId() {
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
