/*
 * Settings reply extending errCode/errMsg with a Result whose itemList holds scope, propName and
 * propValue string triples, all serializable.
 */
package cn.fennevel.gnns.bean;

import java.io.Serializable;
import java.util.List;

public class ResqSysBean extends RespBaseBean{
	public Result result;
	
	public class Result implements Serializable{

		public List<Item> itemList;
		
		public class Item implements Serializable{
			public String scope;	//属性命名空间，如：alarm，msg，…
			public String propName;	//设置相关的特定属性名称
			public String propValue;	//属性值，如： [0|1|2]，[true|false]，等
		}
	}
}
