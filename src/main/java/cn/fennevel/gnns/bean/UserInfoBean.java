/*
 * User-info reply: errCode/errMsg plus a Result holding one UserInfo whose ids, contact details
 * and names are all Strings, including appId and orgId.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;

public class UserInfoBean extends RespBaseBean {
	public Result result;
	
	public class Result implements Serializable{
	public UserInfo userInfo;
	
	public class UserInfo implements Serializable {
		public String appId;
		public String corpCode;
		public String deptId;
		public String email;
		public String nickName;
		public String orgId;
		public String phoneNum;
		public String serverId;
		public String userId;
		public String userName;
	}
}
}
