/*
 * Serializable snapshot of one terminal's latest report. It holds ids, three timestamps,
 * coordinates, speed and mileage as strings, and fuel, satellite, accuracy, battery, signal,
 * heading, altitude and address values, plus two lists. swList holds SwList status-bit/alarm-id
 * pairs and pList holds P key/value extras. Both lists start as empty ArrayLists, so their getters
 * return a non-null list unless a setter passes null. The Track fields are package-private and are
 * read and written through plain accessors that neither copy nor check input.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Track  implements Serializable {
	String trkId;
	String termId; // 当前终端ID
	String targetId; // 目标ID
	long serverTime; // 最新数据报文服务器时间
	long recvTime; // 最新终端数据报文接收时间(从服务器角度看，前端使用之)
	long termTime; // 最新终端报文数据的采集时间(前端使用之)
	double lon; // 经度
	double lat; // 纬度
	/**
	 * Held as a String, unlike the int spd in TrackBean's TrackDetail, so moving data between the
	 * two needs a conversion.
	 */
	String spd; // 速度
	/**
	 * Also a String here, while TrackDetail keeps meter as an int.
	 */
	String meter; // 里程
	int instant; // 瞬时油耗
	int satl; // GPS卫星数
	int baaccy; // 精度
	int battery; // 电池电量(0-100, 100为饱和)
	String adress; // 经纬度的转换后的地址
	int dBm; // 信号强度
	int head; // 方向

	public String getAlt() {
		return alt;
	}


	public void setAlt(String alt) {
		this.alt = alt;
	}


	/**
	 * Declared after its accessors and stored as a String, unlike TrackDetail's int alt; toString
	 * leaves it out.
	 */
	String alt; // 高度

	public int getHead() {
		return head;
	}


	public void setHead(int head) {
		this.head = head;
	}


	public int getdBm() {
		return dBm;
	}


	public void setdBm(int dBm) {
		this.dBm = dBm;
	}


	public String getAdress() {
		return adress;
	}


	public void setAdress(String adress) {
		this.adress = adress;
	}


	/**
	 * Elements are static nested SwList objects, so they hold no reference to the owning Track.
	 */
	List<SwList> swList = new ArrayList<Track.SwList>(); // 校验标志位

	public static class SwList  implements Serializable{
		/**
		 * bits bit1: 车门状态, bit2: ACC状态,bit3:刹车, bit4:点火 bit5:左转向,
		 * bit6:右转向 bit7:疑点报警, bit8:劫警报警,bit9:GPS卫星颗数(5个bit表达0~31颗),
		 * bit14:锁车及解锁(0为开锁 ,1为锁),bit 16-20:GPS信号强度,bit21-23:启动信号,
		 * bit24-26：空调，bit27-29：雨刷
		 */
		long bits;

		int id; // 报警类型ID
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

	List<P> pList = new ArrayList<Track.P>(); // 附件信息

	/**
	 * k and v are package-private with no accessors, so only code in this package can read or set
	 * them; P does not override toString, so each element prints in Object's default form.
	 */
	public static class P implements Serializable {
		/**
		 * 附加信息的键值对
		 */
		String k;
		String v;
	}


	public List<SwList> getSwList() {
		return swList;
	}


	/**
	 * Stores the caller's list itself, without copying; passing null makes getSwList return null
	 * and toString print swList=null.
	 */
	public void setSwList(List<SwList> swList) {
		this.swList = swList;
	}


	public String getTrkId() {
		return trkId;
	}


	public void setTrkId(String trkId) {
		this.trkId = trkId;
	}


	public String getTermId() {
		return termId;
	}


	public void setTermId(String termId) {
		this.termId = termId;
	}


	public String getTargetId() {
		return targetId;
	}


	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}


	public long getRecvTime() {
		return recvTime;
	}


	public void setRecvTime(long recvTime) {
		this.recvTime = recvTime;
	}


	public long getTermTime() {
		return termTime;
	}


	public void setTermTime(long termTime) {
		this.termTime = termTime;
	}


	public double getLon() {
		return lon;
	}


	public void setLon(double lon) {
		this.lon = lon;
	}


	public double getLat() {
		return lat;
	}


	public void setLat(double lat) {
		this.lat = lat;
	}


	public String getSpd() {
		return spd;
	}


	public void setSpd(String spd) {
		this.spd = spd;
	}


	public String getMeter() {
		return meter;
	}


	public void setMeter(String meter) {
		this.meter = meter;
	}


	public int getInstant() {
		return instant;
	}


	public void setInstant(int instant) {
		this.instant = instant;
	}


	public int getSatl() {
		return satl;
	}


	public void setSatl(int satl) {
		this.satl = satl;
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


	public long getServerTime() {
		return serverTime;
	}


	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}


	public List<P> getpList() {
		return pList;
	}


	public void setpList(List<P> pList) {
		this.pList = pList;
	}


	/**
	 * Lists print through ArrayList's toString, so each SwList appears as SwList [bits=...,
	 * id=...].
	 */
	@Override
	public String toString() {
		return "Track [trkId=" + trkId + ", termId=" + termId + ", targetId="
				+ targetId + ", serverTime=" + serverTime + ", recvTime="
				+ recvTime + ", termTime=" + termTime + ", lon=" + lon
				+ ", lat=" + lat + ", spd=" + spd + ", meter=" + meter
				+ ", instant=" + instant + ", satl=" + satl + ", baaccy="
				+ baaccy + ", battery=" + battery + ", adress=" + adress
				+ ", dBm=" + dBm + ", head=" + head + ", swList=" + swList
				+ ", pList=" + pList + "]";
	}
	
	
}
