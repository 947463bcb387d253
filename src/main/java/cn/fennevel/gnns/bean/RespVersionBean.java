/*
 * Version reply: adds a version string and a Result whose itemList holds scope/propName/propValue
 * entries.
 */
package cn.fennevel.gnns.bean;

import java.util.ArrayList;

public class RespVersionBean extends RespBaseBean{
	public String version;
	public Result result;
	
	public class Result{
		public ArrayList<version> itemList;
		
		public class version{
			public String scope ;
			public String propName;
			public String propValue;
		}
	}
}
