/*
 * Track reply: errCode/errMsg plus a Result carrying a server time, a trkList of TrackDetail
 * points and a record count. TrackDetail, SwList and PList are non-static inner classes, so each
 * instance holds a reference to its enclosing object, and serializing one also serializes the
 * objects that enclose it. TrackDetail's fields are public, and its accessors read and write them
 * directly with no copying or checks. Unlike Track, its lists have no initial value and stay null
 * until set.
 */
package cn.fennevel.gnns.bean;

import java.util.List;

public class TrackBean extends RespBaseBean implements java.io.Serializable {
	public Result result;

	public class Result implements java.io.Serializable {
		public long serverTime; // 位置数据报文服务器时间
		public List<TrackDetail> trkList;
		/**
		 * As an int field it reads 0 when never set.
		 */
		public int recordCount;//记录的个数,仅请求历史轨迹才有

		
		/**
		 * trkList prints through List.toString, so each point shows in TrackDetail's own format,
		 * and a null list prints as null.
		 */
		@Override
		public String toString() {
			return "Result [serverTime=" + serverTime + ", trkList=" + trkList
					+ ", recordCount=" + recordCount + "]";
		}

		public class TrackDetail implements java.io.Serializable {
			/**
			 * An int here, whereas Track stores alt as a String.
			 */
			public int alt; // 高程
			public int baaccy; // 精度
			public int battery; // 电池电量(0-100, 100为饱和)
			public int dBm; // 信号强度
			public int head; // 方向
			public int instant; // 瞬时油耗
			public double lat; // 纬度
			public double lon; // 经度
			public int meter; // 里程
			public List<PList> pList; // 附件信息
			public long recvTime; // 接收时间
			public int satl; // GPS卫星数
			/**
			 * Null until set, since no list is created here; iterate only after a null check.
			 */
			public List<SwList> swList; // 校验标志位
			public String targetId; // 目标ID
			public String termId; // 终端ID
			public long termTime; // 终端时间
			/**
			 * A long here, while Track holds trkId as a String.
			 */
			public long trkId;
			/**
			 * Shared by two accessor pairs, getSpd/setSpd and getSpeed/setSpeed, which all touch
			 * this one field.
			 */
			public int spd ;//速度
			public String adress;//地址
			public String stateStr;
			public String getStateStr() {
				return stateStr;
			}

			public void setStateStr(String stateStr) {
				this.stateStr = stateStr;
			}

			public String dirverCode;
			public String sim;
			
			public int getSpd() {
				return spd;
			}

			public void setSpd(int spd) {
				this.spd = spd;
			}

		
			public String getDirverCode() {
				return dirverCode;
			}

			public void setDirverCode(String dirverCode) {
				this.dirverCode = dirverCode;
			}

			/**
			 * Covers ids, coordinates, times, lists and sensor values, but not spd, adress,
			 * stateStr, dirverCode or sim.
			 */
			@Override
			public String toString() {
				return "TrackDetail [alt=" + alt + ", baaccy=" + baaccy
						+ ", battery=" + battery + ", dBm=" + dBm + ", head="
						+ head + ", instant=" + instant + ", lat=" + lat
						+ ", lon=" + lon + ", meter=" + meter + ", pList="
						+ pList + ", recvTime=" + recvTime + ", satl=" + satl
						+ ", swList=" + swList + ", targetId=" + targetId
						+ ", termId=" + termId + ", termTime=" + termTime
						+ ", trkId=" + trkId + "]";
			}

			public int getAlt() {
				return alt;
			}

			public void setAlt(int alt) {
				this.alt = alt;
			}

			public int getBaaccy() {
				return baaccy;
			}

			public void setBaaccy(int baaccy) {
				this.baaccy = baaccy;
			}

			public int getBattery() {
				return battery;
			}

			public void setBattery(int battery) {
				this.battery = battery;
			}

			public int getdBm() {
				return dBm;
			}

			public void setdBm(int dBm) {
				this.dBm = dBm;
			}

			public int getHead() {
				return head;
			}

			public void setHead(int head) {
				this.head = head;
			}

			public int getInstant() {
				return instant;
			}

			public void setInstant(int instant) {
				this.instant = instant;
			}

			public double getLat() {
				return lat;
			}

			public void setLat(double lat) {
				this.lat = lat;
			}

			public double getLon() {
				return lon;
			}

			public void setLon(double lon) {
				this.lon = lon;
			}

			public int getMeter() {
				return meter;
			}

			public void setMeter(int meter) {
				this.meter = meter;
			}
			
			/**
			 * Reads spd just as getSpd does: after setSpeed(60), getSpd() returns 60, and the
			 * reverse holds too.
			 */
			public int getSpeed() {
				return spd;
			}

			public void setSpeed(int spd) {
				this.spd = spd;
			}

			public String getAdress() {
				return adress;
			}

			public void setAdress(String adress) {
				this.adress = adress;
			}

			public List<PList> getpList() {
				return pList;
			}

			public void setpList(List<PList> pList) {
				this.pList = pList;
			}

			public long getRecvTime() {
				return recvTime;
			}

			public void setRecvTime(long recvTime) {
				this.recvTime = recvTime;
			}

			public int getSatl() {
				return satl;
			}

			public void setSatl(int satl) {
				this.satl = satl;
			}

			public List<SwList> getSwList() {
				return swList;
			}

			public void setSwList(List<SwList> swList) {
				this.swList = swList;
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

			public long getTermTime() {
				return termTime;
			}

			public void setTermTime(long termTime) {
				this.termTime = termTime;
			}

			public long getTrkId() {
				return trkId;
			}

			public void setTrkId(long trkId) {
				this.trkId = trkId;
			}

			/**
			 * Non-static, so creating one outside TrackDetail's own methods needs an enclosing
			 * instance, as in detail.new SwList().
			 */
			public class SwList implements java.io.Serializable {
				/**
				 * bits bit1: 车门状态, bit2: ACC状态,bit3:刹车, bit4:点火 bit5:左转向,
				 * bit6:右转向 bit7:疑点报警, bit8:劫警报警,bit9:GPS卫星颗数(5个bit表达0~31颗),
				 * bit14:锁车及解锁(0为开锁 ,1为锁),bit 16-20:GPS信号强度,bit21-23:启动信号,
				 * bit24-26：空调，bit27-29：雨刷
				 */
				public long bits;
				public int id; // 报警类型ID
				
				public long getBits() {
					return bits;
				}
				public void setBits(long bits) {
					this.bits = bits;
				}
				public int getId() {
					return id;
				}
				public void setId(int id) {
					this.id = id;
				}
				@Override
				public String toString() {
					return "SwList [bits=" + bits + ", id=" + id + "]";
				}
			}

			/**
			 * Like SwList, creating one needs an enclosing TrackDetail; k and v have no accessors,
			 * and toString is not overridden.
			 */
			public class PList implements java.io.Serializable {
				/**
				 * 附加信息的键值对
				 */
				public String k;
				public String v;
			}
		}
	}
}
