package cn.fennevel.gnns.bean;

import java.io.Serializable;

/**
 * Base of the response beans. An errCode of 0 means success, and any other value means failure.
 */
public class RespBaseBean implements Serializable{
	public int errCode; // 错误码 （0：调用成功，其他：不成功）
	public String errMsg; // 失败原因	说明
}
