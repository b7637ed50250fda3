/*
 * Builds results for WeChat calls in the shared BaseResult shape through static factories only,
 * since both constructors are private. ok marks success with SUCCESS. The error overloads mark
 * failure with FAILED, with a given enum, or with another result's fields.
 */
package cn.drabevel.sdk.third.wechat.core.common;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;

public class WeChatCommonResult extends BaseResult {
    private WeChatCommonResult(boolean success, int code, String message, Object data) {
        super(success, code, message, data);
    }

    private WeChatCommonResult(Boolean success, BaseResultEnum baseResultEnum, Object data) {
        super(success, baseResultEnum, data);
    }

    public static WeChatCommonResult ok(Object data) {
        return new WeChatCommonResult(Boolean.TRUE, BaseResultEnum.SUCCESS, data);
    }

    /**
     * Forces success to false but keeps the given result's code, message and data, so even a
     * successful input comes back as a failure.
     */
    public static WeChatCommonResult error(BaseResult baseResult) {
        return new WeChatCommonResult(Boolean.FALSE, baseResult.getCode(), baseResult.getMessage(),
                baseResult.getData());
    }

    public static WeChatCommonResult error(Object data) {
        return new WeChatCommonResult(Boolean.FALSE, BaseResultEnum.FAILED, data);
    }

    public static WeChatCommonResult error(BaseResultEnum baseResultEnum, Object data) {
        return new WeChatCommonResult(Boolean.FALSE, baseResultEnum, data);
    }

}
