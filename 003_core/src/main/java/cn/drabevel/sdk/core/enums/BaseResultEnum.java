/*
 * Fixed catalogue of result codes, each paired with a Chinese message and read through getCode and
 * getMessage. 0 means failure and 200 means success. The other numbers group kinds of error by
 * range, and every code in the list is distinct.
 */
package cn.drabevel.sdk.core.enums;

/**
 * 系统响应结果枚举.
 *
 */
public enum BaseResultEnum {

    /**
     * 结果
     */
    FAILED(0,"操作失败"),SUCCESS(200, "操作成功"),ERROR_USERNAME_OR_PASSWORD(200001,"用户名或密码错误")
    ,ERROR_PASSWORD(200002,"密码错误"),USER_IS_EXIST_NO(200003,"用户不存在"),ACCOUNT_LOCKED(200009,"账号被锁定")
    ,UNAUTHORIZED(401,"未经授权"),NOT_FOUND(404,"(未找到)服务器找不到请求的网页"),SYSTEM_ERROR(500,"系统错误,请联系管理员"),BUSINESS_ERROR(5001,"业务错误,请仔细核对相关业务或联系管理员"),
    PERMISSIONS_ERROR(5002, "权限错误,请仔细核对该接口权限与用户权限是否一致"),
    ERR_THIRD_API(5009, "三方API调用发生错误"),

    /**
     * Codes 501 to 512 report a required request header or parameter check that failed, and the
     * message names the header involved.
     */
    PARAM_CHECK_FAILED(501, "参数检查失败"),HEADER_NO_TOKEN(502, "缺少消息头Access-Token或为空"),
    PARAMETER_MANIPULATION(503, "参数被篡改"), HEADER_NO_MAC(504, "缺少消息头MAC地址或为空"),
    HEADER_NO_USER_AGENT(505, "缺少消息头User-Agent地址或为空"),
    HEADER_NO_ENCRYPT_PARAM(506, "缺少消息头Encrypt参数或为空"),
    HEADER_NO_APP_KEY_AND_SECRET_PARAM(507, "缺少消息头App-Key和App-Secret参数或为空"),
    HEADER_NO_APP_KEY_AND_APP_ID(508, "缺少消息头App-Key和App-Id参数或为空"),
    SIGN_ERR(509, "验签失败"),
    HEADER_NO_SIGN_PARAM(510, "缺少消息头Sign"),
    HEADER_NO_PROJECTS_ID_PARAM(511, "缺少消息头ProjectsId"),
    HEADER_NO_X_CLIENT_TYPE_PARAM(512, "缺少消息头X-Client-Type") ,

    /**
     * Codes 506000 to 506003 cover a header value that was sent but rejected, or an expired token.
     */
    ERROR_APP_ID(506000, "无效的App-Id"), ERROR_APP_KEY(506001,"无效的App-Key"), ERROR_PROJECTS_ID(506002,"无效的ProjectsId"),
    ERROR_TOKEN(506003,"令牌失效，请重新登录"),

    /**
     * Codes 50020 to 50026 cover database outcomes: no data, a failed insert, update, delete,
     * select or restore, and a record that already exists.
     */
    EXCEPTION_DATA_BASE_NO(50020, "暂无数据"), EXCEPTION_DATA_BASE_INSERT(50021,"数据保存异常"),
    EXCEPTION_DATA_BASE_UPDATE(50022,"数据更新异常"), EXCEPTION_DATA_BASE_DELETE(50023,"数据删除异常"),
    EXCEPTION_DATA_BASE_SELECT(50024,"数据查询异常"), EXCEPTION_DATA_BASE_RESTORE(50025,"数据还原异常"),
    EXCEPTION_DATA_BASE_REPEAT(50026,"数据已存在");
    
    /**
     * 结果代码
     */
    private int code;
    /**
     * 结果信息
     */
    private String message;

    /**
     * The code is an int, so callers compare numbers rather than constant names.
     */
    BaseResultEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
