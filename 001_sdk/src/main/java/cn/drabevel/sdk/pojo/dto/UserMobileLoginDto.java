/*
 * Carries the mobile number, reference code and verification code sent in a mobile
 * verification-code login form; a plain bean whose annotations only describe the fields for
 * generated API docs.
 */
package cn.drabevel.sdk.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 用户手机号登录数据体
 *
 */
@ApiModel(description = "手机号验证码登录表单")
public class UserMobileLoginDto {

	@ApiModelProperty(value = "手机号", required = true)
	private String mobile;

	@ApiModelProperty(value = "流水号", required = true)
	private String referenceCode;

	@ApiModelProperty(value = "验证码", required = true)
	private String mobileVerificationCode;

	public UserMobileLoginDto() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobileVerificationCode() {
		return mobileVerificationCode;
	}

	public String getReferenceCode() {
		return referenceCode;
	}

	public void setReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
	}

	public void setMobileVerificationCode(String mobileVerificationCode) {
		this.mobileVerificationCode = mobileVerificationCode;
	}

}
