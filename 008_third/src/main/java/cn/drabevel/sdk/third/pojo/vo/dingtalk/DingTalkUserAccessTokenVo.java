/*
 * Holds a DingTalk user access token together with its refresh token, lifetime in seconds and corp
 * ID.
 */
package cn.drabevel.sdk.third.pojo.vo.dingtalk;

/**
 * 钉钉用户访问凭证.
 */
public class DingTalkUserAccessTokenVo {

	/**
	 * 访问凭证
	 */
	private String accessToken;

	/**
	 * 刷新凭证
	 */
	private String refreshToken;

	/**
	 * 有效秒数
	 */
	private Long expireIn;

	/**
	 * 企业ID
	 */
	private String corpId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * Seconds from issue: 7200 means the token lapses two hours after it was obtained. No issue
	 * time is stored here, so the holder tracks it.
	 */
	public Long getExpireIn() {
		return expireIn;
	}

	public void setExpireIn(Long expireIn) {
		this.expireIn = expireIn;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
}
