/*
 * Shared keys and codes. The strings name SharedPreferences entries and values passed between
 * screens. The ints are codes in two disjoint ranges, 101–106 and 201–210, plus 0; BDDraw, for
 * example, uses VISITONFAIL as a Handler message what. The members declared after OFF_TIME are
 * mutable statics rather than final, so any class can reassign the command codes, NOW_OFF_TIME,
 * TWO_HUNDRED_AND_TEN and EMIV at run time.
 */
package cn.fennevel.gnns.base;

public class Constant {

	// 用户信息保存到sharedpreferences中的key
	public static final String USERNAME = "username";
	/**
	 * Preference keys are case-sensitive, so this mixed-case value only matches when the constant
	 * is used, not when the string is retyped.
	 */
	public static final String USERINFOBEAN = "userinfobeaN";
	public static final String UPDATEVERSIONNAME = "updateversionname";
	// 登录相关的参数
	public static final String LOGINURL = "loginurl";
	public static final String LOGINAPPID = "loginappid";
	public static final String LOGINSERVERID = "loginserverid";
	/**
	 * BDDraw.share reads this token and LOGINURL from preferences, appends the endpoint name
	 * directly to the stored URL, and sends the token as a query parameter.
	 */
	public static final String LOGINTOKEN = "loginToken";
	public static final String ENGINEER = "engineer";
	// 保存登录信息的key
	public static final String SERVERlISTINFO = "serverListInfo";
	// 主activity跳转标识
	public static final String DELIVERMAINACTIVITY = "delivermainactivity";
	// 收藏夹名字
	public static final String FOCUSGROUDNAME = "focusgroudname";
	// 赋初始值
	public static final int VISITPORTSUCCESS = 0;

	// serverlist用到的请求码
	public static final int INVALIDPARAMETER = 201;
	/**
	 * This block runs consecutively from 201 to 210, and the block below from 101 to 106, so no
	 * two codes share a value or collide with VISITPORTSUCCESS at 0.
	 */
	public static final int GETTRACKCOUNT = 202;
	public static final int GETTEMPTRACK = 203;
	public static final int GETTRACKSUCCESS = 204;
	public static final int GETTRACKFAILE = 205;
	public static final int GETTRACKALLFAIL = 206;
	public static final int FINSHGETTRACKALLLOCUS = 207;
	public static final int NETNORMAL = 208;
	public static final int GETDATENORMAL = 209;
	public static final int GETONLYONESERVICE = 210;

	public static final int SHOW_UPDATE = 101;
	public static final int SHOW_UPDATE_CANCLE = 102;
	/**
	 * BDDraw sends this code with a text message in obj, and its handler shows obj.toString() as a
	 * toast.
	 */
	public static final int VISITONFAIL = 103;
	public static final int VISITSUCCESS = 104;
	public static final int OBTAIN_ALLGROUP_FAILE = 105;
	public static final int ALLGROUP_ISNULL = 106;

	// 获取群组信息的key
	public static final String USER = "user";

	public static final String FAVGROUPNAME = "fav-group-name";
	/**
	 * These two keys use hyphens, unlike the others; any code that writes or reads the entry must
	 * use exactly these strings.
	 */
	public static final String FAVGROUPID = "fav-group-id";

	// 获取所有定位点传递信息的key
	public static final String ALLTargetBean = "alltargetbean";
	// 设置左右抽屉界面传递的信息
	public static final String COMMANDTYPE = "commandtype";

	// 设置是否需要到登录界面
	public static final String LOGINAGAIN = "loginagain";
	// 进入主界面时的登录信息
	public static final String LOGINBEAN = "loginbean";

	// 存取登录信息
	public static final String LOGIN_ACCOUNT = "login_account";
	public static final String LOGIN_PASSWORLD = "login_passworld";

	public static final String SAVELOGIN_MESSAGE = "savelogin_message";

	public static final String LOGIN_SERVICE = "login_service";

	// 进入查看引擎界面传递的定位点地址
	public static final String MOMENTBEAN = "momentbean";

	// 展示轨迹的开始和结束时间
	public static final String STARTTRACKTIME = "starttracktime";
	public static final String ENDTRACKTIME = "endtracktime";

	public static final String SINGLETARGETTRACK = "singletargettrack";

	// 获得轨迹界面传递的信息
	public static final String LOCUSITEMDETAIL = "locusitemdetail";
	// 传递全局轨迹回放任务列表的key
	public static final String LOCUSLISTTRKLIST = "locuslisttrklist";
	public static final String LOCUSLISTTRAGET = "locuslisttraget";
	// 每辆车的轨迹
	public static final String LOCUSITEMTRACK = "locusitemtrack";
	// 播放轨迹界面传递的信息
	public static final String LOCUSPLAYDETAIL = "locusplaydetail";
	/**
	 * The values keep the same spelling as the names, so both sides of a transfer must use the
	 * constant rather than retyped text.
	 */
	public static final String LOCUSPLAYTRAGET = "locusplaytraget";

	// 缓存全天的轨迹数据
	public static final String LOCUSASAVEACACHE = "locusasaveacache";

	// 用户ID类型的key
	public static final String USER_IDTYPE = "user_idType";

	// 更新数据
	public static final String UPDATEGROUPDATA = "updategroupdata";

	// 更新serviceCommit
	public static final String UPDATESERVICECOMMIT = "updateservicecommit";

	// 停放提醒时间
	public static final String OFF_TIME = "off_time";

	// 用户配置的key
	public static final String USER_CONFIGURE = "yiqicha_configure";
	// 现在时间距离更新时间（分）
	public static long NOW_OFF_TIME = 5;

	// 关闭停放提醒开关
	public static String TWO_HUNDRED_AND_TEN = "nep";

	// 寻车指令
	public static String findLocation = "110100";
	// 布防指令
	public static String fortify = "120400";
	// 断油电指令
	public static String OIL_OFFLINE_CMD = "120300";
	// 撤防指令
	public static String disarming = "1204FF";
	// 恢复油电指令
	public static String OIL_ONLINE_CMD = "1203FF";
	/**工程师的id*/
	public static String EMIV = "emiv";
}
