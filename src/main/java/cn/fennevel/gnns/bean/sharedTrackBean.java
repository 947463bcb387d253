/*
 * Adds a Result holding one url string to errCode/errMsg.
 */
package cn.fennevel.gnns.bean;

/**
 * 分享轨迹得到的返回
 */
public class sharedTrackBean  extends RespBaseBean{

	 public Result result;
	 
	 public class Result{
		 public String url;
	 }
}
