/*
 * Group-list reply: errCode and errMsg plus a Result whose groupList holds Everygroup entries,
 * each with id, name and targetIdList.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

public class GroupBean implements Serializable {
	public int errCode;
	public String errMsg;

	public Result result;

	public class Result implements Serializable {

		public List<Everygroup> groupList;

	}

	public class Everygroup implements Serializable {
		public String id;
		public String name;
		public List<String> targetIdList;

	}

}
