/*
 * Serializable server description with app id, text description, id and URL prefix; toString lists
 * all four.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;

public class ServerDetail implements Serializable{
	public int appId;
	public String desc;
	public String id;
	public String urlPrefix;
	@Override
	public String toString() {
		return "ServerDetail [appId=" + appId + ", desc=" + desc + ", id="
				+ id + ", urlPrefix=" + urlPrefix + "]";
	}
}
