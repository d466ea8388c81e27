package com.oa.eastfirst.common;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 字符串校验与编码。
 */
public class StringUtils {

	/**
	 * 校验结果：空、过短、过长、格式错误、正确
	 */
	public enum ValidationResult {
		NULL, SHORT, LONG, ERROR, RIGHT
	}

	/**
	 * 密码：6-16 位字母或数字
	 */
	public static ValidationResult validatePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return ValidationResult.NULL;
		}
		if (password.length() < 6) {
			return ValidationResult.SHORT;
		}
		if (password.length() > 16) {
			return ValidationResult.LONG;
		}
		if (!password.matches("[A-Za-z0-9]+")) {
			return ValidationResult.ERROR;
		}
		return ValidationResult.RIGHT;
	}

	public static boolean isValidPassword(String password) {
		return validatePassword(password) == ValidationResult.RIGHT;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static ValidationResult validatePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return ValidationResult.NULL;
		}
		if (!phone.matches("1\\d{10}")) {
			return ValidationResult.ERROR;
		}
		return ValidationResult.RIGHT;
	}

	/**
	 * 短信验证码：6 位数字
	 */
	public static ValidationResult validateCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return ValidationResult.NULL;
		}
		if (!code.matches("\\d+")) {
			return ValidationResult.ERROR;
		}
		if (code.length() < 6) {
			return ValidationResult.SHORT;
		}
		if (code.length() > 6) {
			return ValidationResult.LONG;
		}
		return ValidationResult.RIGHT;
	}

	/**
	 * 昵称：1-16 位汉字、字母、数字或下划线
	 */
	public static ValidationResult checkNickname(String nickname) {
		if (TextUtils.isEmpty(nickname)) {
			return ValidationResult.NULL;
		}
		if (nickname.length() > 16) {
			return ValidationResult.LONG;
		}
		if (!nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+")) {
			return ValidationResult.ERROR;
		}
		return ValidationResult.RIGHT;
	}

	/**
	 * 意见反馈的联系方式（可不填）：手机号、QQ 号或邮箱
	 */
	public static boolean isValidContact(String contact) {
		if (TextUtils.isEmpty(contact)) {
			return true;
		}
		return contact.matches("1\\d{10}") || contact.matches("[1-9]\\d{4,11}")
				|| contact.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isNotEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * UTF-8 URL 编码
	 */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * 由标题生成频道 type（同一标题总是得到同一 id）
	 */
	public static String generateId(String title) {
		return String.valueOf(Math.abs(title.hashCode()));
	}
}
