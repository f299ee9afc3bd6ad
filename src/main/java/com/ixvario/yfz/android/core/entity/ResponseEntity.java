/*
 * Carries one response: an Integer status code matched against the int constants below, a text
 * description and an insertion-ordered map of returned data. An instance is either built empty and
 * filled through setters, or filled at once by the two- or three-argument constructor. It is
 * Serializable, so all three fields travel with it.
 */
package com.ixvario.yfz.android.core.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 全书架项目共有的请求响应返回实体类
 */
public class ResponseEntity implements Serializable {

	/**
	 * 请求成功，返回正常查询到的数据
	 */
	public final static int SUCCESS_WITH_DATA = 0;
	/**
	 * 请求成功，但返回的是空数据
	 */
	public final static int SUCCESS_WITHOUT_DATA = 1;
	/**
	 * 请求失败，服务器参数不完整
	 */
	public final static int PARAM_LOST = 4;
	/**
	 * 请求失败，请求不被允许
	 */
	public final static int DISALLOW_REQUEST = -2;
	/**
	 * 请求失败，服务器内部异常
	 */
	public final static int SERVER_EXCEPTION = -1;

	/**
	 * 响应状态：数据不存在
	 */
	public final static int DATA_NOT_EXIST = 7;
	/**
	 * 响应状态：用户名或密码为空
	 */
	public final static int USERNAME_OR_PASSWORD_IS_NULL = 2;
	/**
	 * 响应状态：用户名或者密码错误
	 */
	public final static int USERNAME_OR_PASSWORD_IS_FAILD = 3;
	/**
	 * 响应状态：数据已经存在
	 */
	public final static int DATA_EXIST = 5;

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9058875850910771296L;
	// 接口的返回状态码，取值见上面的常量
	private Integer code;
	// 接口的返回状态描述
	private String description;
	private LinkedHashMap<String, Object> modelData; // 返回的数据

	public ResponseEntity() {
	}

	public ResponseEntity(Integer code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * Keeps the caller's map reference, so later changes to that map show through getModelData.
	 */
	public ResponseEntity(Integer code, String description, LinkedHashMap<String, Object> modelData) {
		this.code = code;
		this.description = description;
		this.modelData = modelData;
	}

	/**
	 * Null when no constructor or setter gave a code; comparing it with an int constant unboxes it
	 * and throws NullPointerException in that case.
	 */
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LinkedHashMap<String, Object> getModelData() {
		return modelData;
	}

	public void setModelData(LinkedHashMap<String, Object> modelData) {
		this.modelData = modelData;
	}

}
