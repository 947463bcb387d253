/*
 * Pairs one target with one track detail, plus start and end time strings and a count.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;

public class MomentBean implements Serializable {
	 public TargetBean.Result.Target target;
	 public String mStartTIme ;
	 public TrackBean.Result.TrackDetail mDetail ;
	 public String mEndTIme;
	 public int totleCount;
}
