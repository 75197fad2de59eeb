/*
 * Holds integer result codes in several numbering ranges and turns a code into a localized
 * message. reString is the only method: it logs the code, picks a string resource through one
 * switch, and sends every code without a case to a general unknown-error text. Several codes share
 * one text. A few constants share a value, so only one name per value can appear as a case label.
 */
package com.garberia.util.json;

import android.content.Context;
import android.util.Log;

import com.garberia.sport.R;

/**
 * The constants are plain ints. A value read with JsonAnalyzeUtil.getErrorCode, or carried in
 * Message.what, can therefore be compared with them or passed straight to reString.
 */
public class ReErrorCode {

	/**
	 * 成功或失败的接口返回 0代表成功，1，代表失败
	 */
	public final static int ERRCODE_SUCEED = 0;
	/**
	 * 接口返回未知错误
	 */
	public final static int ERRCODE_UNKNOWN_EXCEPTION = 1;
	/**
	 * Code 2 has a case of its own in reString. No constant here defines 3, so a reply of 3 gets
	 * the unknown-error text.
	 */
	public final static int ERRCODE_NUMBER_EXIST = 2;
	/**
	 * In reString this shares json_error_pwd_Incorrect with ERRCODE_OLDPASSWORD_NOSAME (22), so
	 * both codes give the same text.
	 */
	public final static int ERRCODE_PASSWORD_INCORRECT = 4;
	/**
	 * Value 5 has its own text, json_error_id_password_error, distinct from the text for code 4.
	 */
	public final static int ERRCODE_PASSWORD_ERROR = 5;
	/**
	 * Holds the same value 6 as ERRCODE_NO_PROCESSION further down. reString's switch names only
	 * ERRCODE_NO_PROCESSION, and case labels must be distinct, so adding this name as a second
	 * case for 6 would not compile.
	 */
	public final static int ERRCODE_NO_PERMISSION_ERROR = 6;

	/** 接口返回数据解析错误 */
	public final static int ERRCODE_JSON_PARSER_ERROR = 9;
	/** 接口返回邮箱已经注册 */
	public final static int ERRCODE_EMAIL_HAS_REGISTER_ERROR = 8;

	/** 接口邮箱格式 */
	public final static int ERRCODE_EMAIL_INCORRECT_ERROR = 10;
	/** 接口未找到数据 */
	public final static int ERRCODE_DATA_NO_EXIST = 11;

	/** 接口没有就诊人家属信息 */
	public final static int ERRCODE_NO_USER_FAMILY = 19;
	/** 没有密码类型 */
	public final static int ERRCODE_NO_PASSWORD_TYPE = 10022;
	/** 旧密码不一致 */
	public final static int ERRCODE_OLDPASSWORD_NOSAME = 22;

	/** 修改密码老密码和新密码一样 */
	public final static int ERRCODE_PASSWORD_SAME = 23;
	/** 手机号已注册 */
	public final static int ERRCODE_TEL_NUMBER_REGISTRATION = 25;
	/** 发送验证码失败 */
	public final static int ERRCODE_SEND_CAPTCHA_FAILED = 26;
	/** 验证码验证失败 */
	public final static int ERRCODE_BE_CAPTCHA_FAILED = 27;
	/** 添加成员失败 */
	public final static int ERRCODE_ADD_MEMBER_FAILED = 28;
	/** 没有用户信息的失败返回 */
	public final static int ERRCODE_NO_USER_MEMBER = 29;
	/** 成员ID错误 */
	public final static int ERRCODE_JSON_MEMBERID_FAILED = 30;
	/** 手机号未注册 */
	public final static int ERRCODE_NO_TEL_NUMBER_REGISTRATION = 31;
	/** 没有病历信息的失败返回 */
	public final static int ERRCODE_NO_USER_PAPERWORD = 32;
	/** 证件已存在 */
	public final static int ERRCODE_CREDENTIALS_EXIST = 33;
	/** 取消预约失败 */
	public final static int ERRCODE_CANCEL_ORDER_FAIL = 34;
	/** 预约时间爆仓 */
	public final static int ERRCODE_OVER_TIME = 36;
	/** 数据库异常 */
	public final static int ERRCODE_DATABASE_EXCEPTION = 20;
	/** 同步锁 */
	public final static int ERRCODE_SYNCHRONOUS_LOCK = 17;
	/** 更新异常 */
	public final static int ERRCODE_UPDATE_EXCEPTION = 18;
	/** 时间爆仓 */
	public final static int ERRCODE_RESERVATION_TIME_FAIL = 37;
	/** 预约失败 */
	public final static int ERRCODE_RESERVATION_FAIL = 38;
	/** 没有预约信息 */
	public final static int ERRCODE_NO_RESERVATION_MESSAGE = 39;
	/** 请求不存在 */
	public final static int ERRCODE_REQUEST_NO_EXIST = 40;
	/** 签到失败 */
	public final static int ERRCODE_REGISTRATION_SIGN_FAILED = 41;
	/** 名额已满 */
	public final static int ERRCODE_REGISTRATION_BE_FULL = 42;
	/** 取号参数异常 */
	public final static int ERRCODE_REGISTRATION_NUMBER_IS_NULL = 43;

	/** 预约次数失败 */
	public final static int ERRCODE_RESERVATION_TIMES_FAILED = 44;

	/** 消息不存在 */
	public final static int ERRCODE_MESSAGE_NO_EXIST = 45;
	/***************************************************************************
	 * 状态表示记录已经取消
	 **************************************************************************/
	public final static int ERRCODE_STATUS_IS_CANCEL = 46;

	/***************************************************************************
	 * 挂号未知异常
	 **************************************************************************/
	public final static int ERRCODE_REGISTRATION_UNKNOWN_EXCEPTION = 49;
	/***************************************************************************
	 * 无预约号
	 **************************************************************************/
	public final static int ERRCODE_NO_ORDER = 50;
	/***************************************************************************
	 * 有过签到表示
	 **************************************************************************/
	public final static int ERRCODE_HAVED_PRESENTATION = 51;

	/***************************************************************************
	 * 下载的医院超过次数
	 **************************************************************************/
	public final static int ERRCODE_OVER_HOSPITALID = 53;

	/***************************************************************************
	 * 没有连接到挂号系统
	 **************************************************************************/
	public final static int ERRCODE_NO_CONNECT_HOSPITAL = 54;

	/***************************************************************************
	 * 未知异常
	 **************************************************************************/
	public final static int ERRCODE_REGISTRATION_UNKNOWN_EXCEPTION1 = 55;

	/***************************************************************************
	 * 无效卡
	 **************************************************************************/
	public final static int ERRCODE_INVALID_CARD = 56;

	/***************************************************************************
	 * 任务状态无法更改
	 **************************************************************************/
	public final static int ERRCODE_STATUS_IS_FALSE = 57;
	/***************************************************************************
	 * VIP未知异常
	 **************************************************************************/
	public final static int ERRCODE_VIP_UNKNOWN_EXCEPTION = 89;
	/***************************************************************************
	 * 惠民医院的服务
	 **************************************************************************/
	public final static int ERRCODE_SERVICE_OF_PEOPPLE_HOSPITAL = 90;

	/***************************************************************************
	 * 医院卡号为空
	 **************************************************************************/
	public final static int ERRCODE_HOSPITAL_CARD_NULL = 91;
	/***************************************************************************
	 * 没有班次
	 **************************************************************************/
	public final static int ERRCODE_SCHEDULING_OVER = 92;

	/***************************************************************************
	 * 重置邮箱超过次数
	 **************************************************************************/
	public final static int ERRCODE_EMAIL_RESET_OVER_TIMES_ERROR = 93;
	/** 邮箱未激活 */
	public final static int ERRCODE_EMAIL_NO_ACTIVATION_ERROR = 109;
	/**
	 * 任务已经完成
	 **************************************************************************/
	public final static int ERRCODE_MISSION_COMPLETED = 111;

	/** 参数错误 */
	public final static int ERRCODE_PARAMS_ERROR = 1008;

	/************************** 接口自定义错误 用于网络连接错误处理 ****************************************************/
	public final static int ERRCODE_NO_RETRUN_ERROR = 2000;

	/**
	 * Has no case in reString, so 5000 yields the unknown-error text. The same holds for
	 * ERRCODE_SUCEED (0) and ERRCODE_UNKNOWN_EXCEPTION (1).
	 */
	public final static int ERRCODE_SERVER_ERROR = 5000;
	/**
	 * 上传信息给后台成功
	 */
	public final static int ERRCODE_SUCEED_URERINFO = 6011;

	/**
	 * 上传信息给后台失败
	 */
	public final static int ERRCODE_FAIL_URERINFO = 6012;

	/**
	 * Named as a success, yet it has a case in reString and maps to
	 * json_error_add_member_successd, so reString does not return only failure text.
	 */
	public final static int ERRCODE_ADD_MEMBER_SUCEED = 6013;

	/**
	 * 6014 has no case in reString. Like 6001, 6002, 6003, 6011, 6012, 5004 and 5005, it falls to
	 * the default text.
	 */
	public final static int ERRCODE_SET_MEMBER_GOAL_SUCEED = 6014;


	/**
	 * 上传绑定邮箱成功
	 */
	public final static int ERRCODE_SUCEED_EMAIL = 6001;
	/**
	 * 上传绑定邮箱失败
	 */
	public final static int ERRCODE_FAIL_EMAIL = 6002;
	/**
	 * 上传修改账号头像成功
	 */
	public final static int UPDATE_AVTOR_SUCEED = 6003;


	/**
	 * 客户端错误 没有网络
	 */
	public final static int ERRCODE_NO_NET = 3000;
	/**
	 * 获取VIP成功
	 */
	public final static int SUCCESS_TO_GET_VIP = 5004;

	/**
	 * 获取VIP失败
	 */
	public final static int FAIL_TO_GET_VIP = 5005;


	/**************************
	 * 列表添加成功
	 */
	public final static int ADD_SUCEED = 4001;


	/**
	 * 列表更新成功
	 */
	public final static int UPDATE_SUCEED = 4002;
	/**
	 * 列表删除成功
	 */
	public final static int DELETE_SUCEED = 4003;
	/**
	 * 列表取消预约成功
	 */
	public final static int CANCEL_ORDER_SUCEED = 4004;
	/**
	 * 取消预约错误
	 */
	public final static int CANCEL_ORDER_FAIL = 4005;

	/**
	 * 账号不存在
	 */
	public final static int ERRCODE_JSON_ACCOUNT_NO_EXCEIT = 4006;

	/**************************
	 * 客户端JSON错误信息定义 预计在5000～6000之间
	 */

	/**
	 * 客户端添加用户列表
	 */
	public final static int ERRCODE_JSON_USER_PHOTO = 5556;

	/**
	 * 解析挂号机构数据异常
	 */
	public static final int ERRCODE_JSON_ASK_PHOTO_PARSER_ERROR = 5002;

	/**
	 * 解析专家或普通高清数据异常
	 */
	public static final int ERRCODE_JSON_ASK_DOCTOR_PARSER_ERROR = 5003;

	/**
	 * 客户端添加用户列表
	 */
	public final static int ERRCODE_JSON_ASK_USER_PHOTO = 5556;

	/**
	 * 客户端添加专家或普通列表
	 */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PHOTO = 5555;

	/**
	 * 6661, 6662 and 6663 have no case in reString, so each maps to the unknown-error text.
	 */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PATIENT_1 = 6661;

	/**
	 * The same is true of 5002, 5003, 5555 and 5556. Two constants above share the value 5556.
	 */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PATIENT_2 = 6662;

	/**
	 * A new code must not take a value that already has a case label in reString, or the switch
	 * will not compile once the new label is added there.
	 */
	public final static int ERRCODE_JSON_ASK_DOCTOR_PATIENT_3 = 6663;



	/**************************
	 * 接口错误信息定义
	 * */
	/**
	 * 没有权限
	 */
	public final static int ERRCODE_NO_PROCESSION = 6;

	/**
	 * ID不存在
	 */
	public final static int ERRCODE_ID_ERROR = 10001;

	/**
	 * 次数不存在
	 */
	public final static int ERRCODE_COUNT_ERROR = 10002;
	/**
	 * 页码不存在
	 */
	public final static int ERRCODE_PAGE_ERROR = 10003;
	/**
	 * 邮箱不存在
	 */
	public final static int ERRCODE_EMAIL_ERROR = 10006;
	/**
	 * IP不存在
	 */
	public final static int ERRCODE_IP_ERROR = 10007;
	/**
	 * 参数不存在
	 */
	public final static int ERRCODE_NO_PARAMETER = 10008;
	/**
	 * 没有手机号
	 */
	public final static int ERRCODE_NO_TELNUMBER = 10017;
	/**
	 * 手机号验证码错误
	 */
	public final static int ERRCODE_TELNUMBER_CAPTCHA = 10018;
	/**
	 * IP验证码错误
	 */
	public final static int ERRCODE_IP_CAPTCHA = 10019;
	/**
	 * 没有验证码
	 */
	public final static int ERRCODE_NO_CAPTCHA = 10020;
	/**
	 * 验证码过期
	 */
	public final static int ERRCODE_CAPTCHA_OVERTIME = 10021;

	/**
	 * 没有验证码类型
	 */
	public final static int ERRCODE_NO_CAPTCHA_TYPE = 10023;
	/**
	 * 用户名称错误
	 */
	public final static int ERRCODE_USER_NAME_ERROR = 10024;
	/**
	 * 病历id不存在
	 */
	public final static int ERRCODE_NO_PAPERWORD_MESSAGE = 10025;
	/**
	 * hospitalID不存在
	 */
	public final static int ERRCODE_NO_HOSPITAL_ID = 10026;
	/**
	 * 预约id不存在
	 */
	public final static int ERRCODE_NO_ORDER_REGIST = 10027;
	/**
	 * 排班id不存在
	 */
	public final static int ERRCODE_NO_SCHEDULING_ID = 10028;
	/**
	 * 病历号不存在
	 */
	public final static int ERRCODE_NO_PAPERWORD = 10029;
	/**
	 * 真实姓名不存在
	 */
	public final static int ERRCODE_NO_REALNAME = 10030;
	/**
	 * 用户电话不存在
	 */
	public final static int ERRCODE_NO_USER_TELNUMBER = 10031;
	/**
	 * 身份证无效
	 */
	public final static int ERRCODE_INVALID_IDCARD = 10033;
	/**
	 * 社保卡无效
	 */
	public final static int ERRCODE_INVALID_SOCIAL_CARD = 10034;
	/**
	 * 市民卡无效
	 */
	public final static int ERRCODE_INVALID_CITIZEN_CARD = 10035;

	/**
	 * Matches the code in one switch and returns context.getString of the chosen resource, so the
	 * text follows the device language. For example, 10018 picks json_error_telnumber_captcha,
	 * while 3 or 0 reach default. A case exists only for codes listed here; the meaning of a code
	 * is carried by the resource, not by the constant's comment.
	 */
	public static String reString(Context context, int errCode) {
		String str_msg;
		// Logged with tag "test" before the lookup, so every code passed in, matched or not,
		// appears in the debug log.
		Log.d("test", "reString::ReErrorCode::" + errCode);
		// Cases are not sorted by value. Order does not matter, because a switch on an int jumps
		// straight to the equal label. Each break stops fall-through into the next case, which
		// would otherwise overwrite str_msg.
		switch (errCode) {
			case ERRCODE_NO_RETRUN_ERROR:
				str_msg = context.getString(R.string.json_error_no_return_value_error);
				break;
			// This one label covers value 6 for both ERRCODE_NO_PROCESSION and
			// ERRCODE_NO_PERMISSION_ERROR, since the two are equal.
			case ERRCODE_NO_PROCESSION:
				str_msg = context.getString(R.string.json_error_no_procession);
				break;
			case ERRCODE_NUMBER_EXIST:
				str_msg = context.getString(R.string.json_error_number_exist);
				break;
			case ERRCODE_PASSWORD_INCORRECT:
				str_msg = context.getString(R.string.json_error_pwd_Incorrect);
				break;
			case ERRCODE_PASSWORD_ERROR:
				str_msg = context.getString(R.string.json_error_id_password_error);
				break;
			case ERRCODE_JSON_PARSER_ERROR:
				str_msg = context.getString(R.string.json_error_parser_error);
				break;
			case ERRCODE_EMAIL_HAS_REGISTER_ERROR:
				str_msg = context.getString(R.string.json_error_email_has_regesiter);
				break;
			case ERRCODE_EMAIL_INCORRECT_ERROR:
				str_msg = context.getString(R.string.json_error_email_incorrect);
				break;
			case ERRCODE_DATA_NO_EXIST:
				str_msg = context.getString(R.string.json_error_data_no_exist);
				break;
			// Code 19 uses json_error_update_exception, the same resource as 18 and 20, so these
			// three codes give identical text.
			case ERRCODE_NO_USER_FAMILY:
				str_msg = context.getString(R.string.json_error_update_exception);
				break;
			// 10022 is matched through ERRCODE_NO_PASSWORD_TYPE, which is declared among the
			// two-digit codes. Its neighbours 10021 and 10023 are matched further down.
			case ERRCODE_NO_PASSWORD_TYPE:
				str_msg = context.getString(R.string.json_error_no_password_type);
				break;

			case ERRCODE_TEL_NUMBER_REGISTRATION:
				str_msg = context.getString(R.string.json_error_tel_number_registration);
				break;
			case ERRCODE_SEND_CAPTCHA_FAILED:
				str_msg = context.getString(R.string.json_error_send_captcha_failed);
				break;
			case ERRCODE_BE_CAPTCHA_FAILED:
				str_msg = context.getString(R.string.json_error_be_captcha_failed);
				break;
			case ERRCODE_ADD_MEMBER_FAILED:
				str_msg = context.getString(R.string.json_error_add_member_failed);
				break;
			// 6013 is handled here, unlike 6014 and the other 6xxx values, which reach default.
			case ERRCODE_ADD_MEMBER_SUCEED:
				str_msg = context.getString(R.string.json_error_add_member_successd);
				break;
			case ERRCODE_NO_USER_MEMBER:
				str_msg = context.getString(R.string.json_error_no_user_member);
				break;
			case ERRCODE_JSON_MEMBERID_FAILED:
				str_msg = context.getString(R.string.json_error_memberid_failed);
				break;
			case ERRCODE_NO_TEL_NUMBER_REGISTRATION:
				str_msg = context.getString(R.string.json_error_no_tel_number_registration);
				break;
			case ERRCODE_NO_USER_PAPERWORD:
				str_msg = context.getString(R.string.json_error_no_member_paperword);
				break;
			// From here on, five-digit codes from 10001 up are mixed in with two-digit ones.
			case ERRCODE_ID_ERROR:
				str_msg = context.getString(R.string.json_error_login_id_error);
				break;
			case ERRCODE_COUNT_ERROR:
				str_msg = context.getString(R.string.json_error_count_error);
				break;
			case ERRCODE_PAGE_ERROR:
				str_msg = context.getString(R.string.json_error_page_error);
				break;
			// 33 and 34 each have their own resource. The 4005 constant, named for a similar
			// outcome, has no case.
			case ERRCODE_CREDENTIALS_EXIST:
				str_msg = context.getString(R.string.json_error_credentials_exist);
				break;
			case ERRCODE_CANCEL_ORDER_FAIL:
				str_msg = context.getString(R.string.json_error_fail_cancel_appointment);
				break;
			case ERRCODE_EMAIL_ERROR:
				str_msg = context.getString(R.string.json_error_email_error);
				break;
			case ERRCODE_IP_ERROR:
				str_msg = context.getString(R.string.json_error_ip_error);
				break;
			// 10008 maps to json_error_regist_no_null. The separate ERRCODE_PARAMS_ERROR (1008)
			// has no case and falls to default.
			case ERRCODE_NO_PARAMETER:
				str_msg = context.getString(R.string.json_error_regist_no_null);
				break;
			case ERRCODE_OVER_TIME:
				str_msg = context.getString(R.string.json_error_over_time);
				break;
			case ERRCODE_DATABASE_EXCEPTION:
				str_msg = context.getString(R.string.json_error_update_exception);
				break;
			case ERRCODE_PASSWORD_SAME:
				str_msg = context.getString(R.string.json_error_pwd_same);
				break;
			// 22 reuses the text of code 4, so both codes read the same to the user.
			case ERRCODE_OLDPASSWORD_NOSAME:
				str_msg = context.getString(R.string.json_error_pwd_Incorrect);
				break;
			// 17 shares json_error_data_no_exist with 11.
			case ERRCODE_SYNCHRONOUS_LOCK:
				str_msg = context.getString(R.string.json_error_data_no_exist);
				break;
			case ERRCODE_UPDATE_EXCEPTION:
				str_msg = context.getString(R.string.json_error_update_exception);
				break;
			case ERRCODE_RESERVATION_TIME_FAIL:
				str_msg = context.getString(R.string.json_error_reservation_time_failed);
				break;
			case ERRCODE_RESERVATION_FAIL:
				str_msg = context.getString(R.string.json_error_reservation_failed);
				break;
			case ERRCODE_NO_RESERVATION_MESSAGE:
				str_msg = context.getString(R.string.json_error_no_reservation_message);
				break;
			case ERRCODE_REQUEST_NO_EXIST:
				str_msg = context.getString(R.string.json_error_request_no_exist);
				break;
			case ERRCODE_REGISTRATION_SIGN_FAILED:
				str_msg = context.getString(R.string.json_error_registration_sign_failed);
				break;
			case ERRCODE_REGISTRATION_BE_FULL:
				str_msg = context.getString(R.string.json_error_registration_be_full);
				break;
			case ERRCODE_REGISTRATION_NUMBER_IS_NULL:
				str_msg = context.getString(R.string.json_error_registration_number_is_null);
				break;
			// 44 maps to json_error_registration_time_failed, not to either resource used for 37
			// or 38.
			case ERRCODE_RESERVATION_TIMES_FAILED:
				str_msg = context.getString(R.string.json_error_registration_time_failed);
				break;
			case ERRCODE_MESSAGE_NO_EXIST:
				str_msg = context.getString(R.string.json_error_message_no_exist);
				break;
			case ERRCODE_STATUS_IS_CANCEL:
				str_msg = context.getString(R.string.json_error_status_is_cancel);
				break;
			case ERRCODE_STATUS_IS_FALSE:
				str_msg = context.getString(R.string.json_error_status_is_false);
				break;
			case ERRCODE_REGISTRATION_UNKNOWN_EXCEPTION:
				str_msg = context.getString(R.string.json_error_registration_unknow_exception);
				break;
			case ERRCODE_NO_ORDER:
				str_msg = context.getString(R.string.json_error_no_order);
				break;
			case ERRCODE_HAVED_PRESENTATION:
				str_msg = context.getString(R.string.json_error_haved_presentation);
				break;
			case ERRCODE_OVER_HOSPITALID:
				str_msg = context.getString(R.string.json_error_over_hospitalid);
				break;
			case ERRCODE_NO_CONNECT_HOSPITAL:
				str_msg = context.getString(R.string.json_error_no_connect_hospital);
				break;
			// 55 and 49 both map to json_error_registration_unknow_exception.
			case ERRCODE_REGISTRATION_UNKNOWN_EXCEPTION1:
				str_msg = context.getString(R.string.json_error_registration_unknow_exception);
				break;
			case ERRCODE_INVALID_CARD:
				str_msg = context.getString(R.string.json_error_invalid_card);
				break;
			// 89, 90, 91 and 92 are consecutive, but each still needs its own label, because a
			// case label matches one value, not a range.
			case ERRCODE_VIP_UNKNOWN_EXCEPTION:
				str_msg = context.getString(R.string.json_error_vip_unknown_exception);
				break;
			case ERRCODE_SERVICE_OF_PEOPPLE_HOSPITAL:
				str_msg = context.getString(R.string.json_error_service_of_people_hospital);
				break;
			case ERRCODE_HOSPITAL_CARD_NULL:
				str_msg = context.getString(R.string.json_error_hospital_card_null);
				break;
			case ERRCODE_SCHEDULING_OVER:
				str_msg = context.getString(R.string.json_error_scheduling_over);
				break;
			// 93 returns json_error_email_incorrect, the same text as code 10.
			case ERRCODE_EMAIL_RESET_OVER_TIMES_ERROR:
				str_msg = context.getString(R.string.json_error_email_incorrect);
				break;
			case ERRCODE_MISSION_COMPLETED:
				str_msg = context.getString(R.string.json_error_mission_completed);
				break;
			case ERRCODE_NO_CAPTCHA:
				str_msg = context.getString(R.string.json_error_no_captcha);
				break;
			case ERRCODE_CAPTCHA_OVERTIME:
				str_msg = context.getString(R.string.json_error_captcha_overtime);
				break;
			case ERRCODE_NO_CAPTCHA_TYPE:
				str_msg = context.getString(R.string.json_error_no_captcha_type);
				break;
			case ERRCODE_USER_NAME_ERROR:
				str_msg = context.getString(R.string.json_error_user_name_error);
				break;
			case ERRCODE_NO_PAPERWORD_MESSAGE:
				str_msg = context.getString(R.string.json_error_no_paperwork_message);
				break;
			case ERRCODE_NO_HOSPITAL_ID:
				str_msg = context.getString(R.string.json_error_no_hospital_id);
				break;
			case ERRCODE_NO_ORDER_REGIST:
				str_msg = context.getString(R.string.json_error_no_order_regist);
				break;
			case ERRCODE_NO_SCHEDULING_ID:
				str_msg = context.getString(R.string.json_error_no_scheduling_id);
				break;
			case ERRCODE_NO_PAPERWORD:
				str_msg = context.getString(R.string.json_error_no_paperwork);
				break;
			case ERRCODE_NO_REALNAME:
				str_msg = context.getString(R.string.json_error_no_realname);
				break;
			case ERRCODE_NO_USER_TELNUMBER:
				str_msg = context.getString(R.string.json_error_no_user_telnumber);
				break;
			case ERRCODE_INVALID_IDCARD:
				str_msg = context.getString(R.string.json_error_invalid_idcard);
				break;
			case ERRCODE_INVALID_SOCIAL_CARD:
				str_msg = context.getString(R.string.json_error_invalid_social_card);
				break;
			case ERRCODE_INVALID_CITIZEN_CARD:
				str_msg = context.getString(R.string.json_error_invalid_citizen_card);
				break;
			case ERRCODE_JSON_ACCOUNT_NO_EXCEIT:
				str_msg = context.getString(R.string.json_error_account_no_exist);
				break;
			// Of the list results from 4001 to 4006, only this one (4003) and 4006 have a text of
			// their own. 4001, 4002, 4004 and 4005 reach default.
			case DELETE_SUCEED:
				str_msg = context.getString(R.string.json_error_regist_delete_successd);
				break;
			case ERRCODE_EMAIL_NO_ACTIVATION_ERROR:
				str_msg = context.getString(R.string.json_error_email_no_activation);
				break;
			// Maps 3000 (ERRCODE_NO_NET) to json_checknet_nonet_to_reload, the only resource in
			// this switch without the json_error prefix.
			case ERRCODE_NO_NET:
				str_msg = context.getString(R.string.json_checknet_nonet_to_reload);
				break;
			case ERRCODE_IP_CAPTCHA:
				str_msg = context.getString(R.string.json_error_ip_captcha);
				break;
			case ERRCODE_NO_TELNUMBER:
				str_msg = context.getString(R.string.json_error_no_telnumber);
				break;
			case ERRCODE_TELNUMBER_CAPTCHA:
				str_msg = context.getString(R.string.json_error_telnumber_captcha);
				break;
			// Every value without a label lands here. That includes 0, 1, 3, 1008, 5000, 5556,
			// 6014 and 6661, as well as negative values such as the -1 that JsonAnalyzeUtil
			// returns when parsing fails.
			default:
				str_msg = context.getString(R.string.json_error_unknow_exception);
				break;
		}
		// Every branch, default included, assigns a getString result, so no path reaches here
		// without text.
		return str_msg;
	}

}
