package cn.fennevel.gnns.bean;

/**
 * Complaint or suggestion payload. It has no constructor or checks, so any field may be sent as
 * null.
 */
public class FeedBackBean {
	public String loginToken; // 经过认证的token串
	public String category; // 投诉/建议分类
	public String title; // 投诉/建议标题
	public String content; // 投诉/建议内容
	public String contact; // 联系方式:email/phone/...
	public String submitter; // 投诉/建议人
	public String appVer;
}
