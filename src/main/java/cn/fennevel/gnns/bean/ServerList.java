/*
 * Server-list reply whose status fields come from RespBaseBean. The result and its serverList are
 * public and can be read without getters.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器列表返回
 */
public class ServerList extends RespBaseBean {
	public Result result;

	public Result getResult() {
		return result;
	}

	public static class Result implements Serializable {
		public List<ServerDetail> serverList;
	}
}
