/*
 * Holds the app's shared constants: request method numbers, storage paths, a map from server error
 * keys to Chinese messages, network error codes with matching messages, operation identifiers, and
 * message and intent request codes. Nothing is computed beyond string joins and the static block
 * that fills errorCode when the class loads. RootManager reads INTENT_ROOTCODE as the request code
 * for routes that return a result and TOAST_TIME for its toasts.
 */
package com.iflytek.ahxf.util;

import java.util.HashMap;
import java.util.Map;

public class SysCode {

	public static int ZERO = 0;

	public static final String BUS_EXIT_LOGIN = "exit_login";

	/**时间格式化*/
	public static final String DEAFULTFORMAT = "yyyyMMddHHmmss";

	/**
	 * Numeric method selectors from 0 to 3, kept distinct so a caller can switch on them.
	 */
	public static final int REQUEST_GET = 0;
	public static final int REQUEST_POST = 1;
	public static final int REQUEST_PUT = 2;
	public static final int REQUEST_DELETE = 3;

	//=============================================文件路径==========================================

	//文件默认存储根目录
	public static final String ROOT_FILE = "iFlytek_AHXF";

	//更新app文件存储路径
	public static final String DOWN_APK_PATH = ROOT_FILE + "/download/";
	//下载app的名称
	public static final String DOWN_APK_NAME = "安徽信访.apk";

	/**
	 * HTML版本号
	 * */
	public static final String HTML_VERSION = "html_version";

	//==================================================================
	public static Map<String , String> errorCode = new HashMap<String, String>();
	static{
		// Filled once, when the class loads; keys are server error names and values the message
		// for each. The map is a plain mutable HashMap shared by every caller, and a repeated put
		// keeps the last value.
		errorCode.put("TIME_LIMIT", "发送验证码间隔过短");
		errorCode.put("CODE_OVERTIME", "验证码超时");
		errorCode.put("CODE_ERROR", "验证码不正确");
		errorCode.put("LOAD_ERROR", "系统错误");
		errorCode.put("USER_NOT_EXIST", "账号不存在");
		errorCode.put("PASSWORD_ERROR", "密码错误");
		errorCode.put("NOT_LOGIN", "未登录或该账号已在其他地方登录");
		errorCode.put("PHONE_ERROR", "手机号码不存在");
		errorCode.put("NOT_LOGIN", "未登录或该账号已在其他地方登录");

		errorCode.put("OPERATE_ERROR", "操作失败");
		errorCode.put("ACCOUNT_DISABLED", "帐号已停用");
		errorCode.put("SERVER_ERROR", "服务器连接出错");
		errorCode.put("ACCOUNT_LIMIT", "帐号已限制");

		errorCode.put("NOT_CHILDREN_USERIN", "该用户与老人未绑定");
		errorCode.put("NO_MATCH_USER", "没有匹配用户");
	}

	//网络错误
	public interface ERROR_CODE {
		/**
		 * Interface fields are implicitly public static final, so these are constants. Each name
		 * here also appears in ERROR_NAME, which holds its message, e.g. TIMEOUT_ERROR is "100003"
		 * here and a timeout text there; ERROR_NAME adds NOT_LOGIN, which has no code.
		 */
		static String UNKNOWEN_ERROR = "100000";
		static String CONNECT_ERROR = "100001";
		static String SOCKET_ERROR = "100002";
		static String TIMEOUT_ERROR = "100003";
		static String NET_NOT_CONNECT = "100004";
	}

	public interface ERROR_NAME {
		static String NOT_LOGIN = "未登录，操作流程有误！";
		static String SOCKET_ERROR = "服务器地址无法访问！";
		static String TIMEOUT_ERROR = "服务器连接超时，请检查网络！";
		static String NET_NOT_CONNECT = "网络未连接，请先连接网络！";
		static String UNKNOWEN_ERROR = "未知的错误，请联系管理员！";
		static String CONNECT_ERROR = "服务端连接错误！";
	}

	public interface STRING {
		String DATA_ERROR = "数据错误";
		String HOME_EXIT = "再按一次退出程序";
		String MY_INFO_CERTIFY_FAIL = "获取认证信息失败";
		String PHONE_CORRECT = "请输入正确的手机号";
		String PHONE_EMPTY = "请输入手机号";
		String PASSWORD_EMPTY = "请输入密码";
		String USERNAME_EMPTY = "请输入用户名";
		String SUBMITING = "正在提交信息，请稍后...";

	}

	/**
	 * Fixed identifier strings, one per operation named in the comment above it; they are used
	 * only as whole values.
	 */
	public interface REQUEST_CODE {
		/**
		 * *****************************************************************收信部分*****************************************************************
		 */
		//请求验证码
		String CAPTCHA = "b3c28324b1f34b4abe30ccef8cdd71c9";
		//校验验证码
		String FORGET_PASSWARD = "1451f4441904a479054f27a8fbb37e15";
		//修改密码
		String CHANGE_PASSWORD = "d2b968e0bed935c7bf8745cf5a1f8cc9";
		// 检查版本更新
		String CHECK_VERSION = "d237f25eea9844db8dc8732b56385301";
		// 登录
		String LOGIN = "8def89efa14b4cb0bf9fd630b2de18ea";
		// 人脸登录
		String FACE_LOGIN = "e9c3802e83b1495da379cab1686347b5";
		// 老人号码绑定
		String ELDERID_VER = "614f2df6446648a887b42d1dc2890060";
		// 手势刷新
		String HANDCLAP_BACK = "1c34991dc0184fda8f1f5615825fc28f";
		// 修改手机号
		String CHANGE_PHONE = "96987d2784324ce588461e97f3cb8383";

		/**
		 * *****************************************************************办信部分*****************************************************************
		 */
		// 查询投诉通用接口
		String QUERY_COMPLAINT_DETAIL = "cf657b7e3bad40efa8c374ebbeb648c8";
		// 提交图片
		String SUBMIT_IMAGE = "339d817ae7804bc68e264851ce40c9d0";
		// 退出
		String EXIT = "2f0e8fe7da5248dca3d6c228c0f3ffa4";
		// 人脸核验
		String FACE_RECOGNITION = "e81ed2eacf644e219811fb87a50581a8";

	}

	public interface THIRD_LOGIN {
		/**
		 * Login channels as the strings "1" to "4", compared as text rather than numbers.
		 */
		static String QQ = "1";
		static String WEIBO = "2";
		static String WECHAT = "3";
		static String ALIPAY = "4";

	}


	public interface SHAREDPREFERENCES {
		static String USER_ID = "userId";
	}

	/**
	 * 消息或请求标识
	 */
	public interface HANDLE_MSG {
		/**
		 * HANDLER_SECOND to HANDLER_FOURTH share 4098 to 4100 with INTENT_SECOND to INTENT_FOURTH,
		 * and SET_MSG_STATUS shares 4101 with INTENT_ROOTCODE, so values are distinct only within
		 * each group.
		 */
		int DISCOVER_CODE = 12387;
		int LODEWVP_CODE = 12406;
		int LODEHF_CODE = 12407;
		int LODEHFA_CODE1 = 12408;
		int LODESF_CODE = 12392;

		int LODECP_CODE = 12419;
		int LODECA_CODE = 12420;

        int  LODESSA_CODE = 12404;
		int LODEPLUSMD_CODE = 12388;
		int GET_READ = 12377;

		int COPY_DONE = 20560;//复制完成

		int HANDCLAP_BACK = 12329;

		int SUBMIT_HANDCLAP_IMAGE = 13107;
		int HOME_EXIT = 8193;
		int HANDLER_FIRST = 4097;
		int HANDLER_SECOND = 4098;
		int HANDLER_THIRD = 4099;

		int HANDLER_FOURTH = 4100;
		int HANDLER_HOME = 8192;
		int HANDLER_LOGIN = 8198;
		int SET_MSG_STATUS = 4101;
	}

	public interface INTENT_CODE {

		int INTENT_FIRST = 65537;
		int INTENT_SECOND = 4098;
		int INTENT_THIRD = 4099;
		int INTENT_FOURTH = 4100;

		/**
		 * RootManager sets this code on BaseRefreshLocal routes, which turns their start into
		 * startActivityForResult.
		 */
		int INTENT_ROOTCODE = 4101;


		int INTENT_HANDWRITE = 4102;
		//人脸识别
		int INTENT_FACE_RECOGNITION = 4103;
	}

	/**
	 * Passed by RootManager as the time argument of BaseToast.showToastNotRepeat.
	 */
	public static final int TOAST_TIME = 2000;

}
