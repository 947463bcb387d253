/*
 * Serializable alarm record: terminal and target ids, receive time, coordinates, name and an
 * address string.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;

//报警信息bean
public class AbnormalBean implements Serializable{

		public String adress;
		/**
		 * 终端Id
		 */
		public String termId;
		
		/**
		 * 目标Id
		 */
		public String targetId;
		/**
		 * 客户端接收时间
		 */
		public Long recvTime;
		public double lon;
		public double lat;
		public String name ;
}
