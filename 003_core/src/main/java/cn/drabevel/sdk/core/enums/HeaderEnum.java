/*
 * Lists request and response header names, each with a short Chinese label. getName gives the
 * exact header key and getDesc gives the label.
 */
package cn.drabevel.sdk.core.enums;

/**
 * 消息头枚举.
 *
 */
public enum HeaderEnum {

    /**
     * 消息头
     */
    HEADER_ACCESS_TOKEN("Access-Token", "登陆令牌"), HEADER_APP_ID("App-Id", "App Id"),HEADER_APP_KEY("App-Key", "AccessKey ID"),
    HEADER_PROJECTS_ID("ProjectsId", "项目唯一标识"),
    HEADER_ENCRYPT("Encrypt", "参数加密字符串"),
    HEADER_SIGN("Sign", "参数签名串"),HEADER_X_CLIENT_TYPE("X-Client-Type", "客户端标识"),
    HEADER_USER_AGENT("User-Agent", "操作环境"),HEADER_ACCEPT_LANGUAGE("Accept-Language", "请求语言"),
    HEADER_CONTENT_DISPOSITION("Content-Disposition", "内容处理"),HEADER_DOWNLOAD_FILENAME("Download-FileName", "下载文件名称");

    /**
     * The header key with its case as written, so HEADER_APP_KEY gives "App-Key".
     */
    private String name;
    /**
     * A label for people to read, never used as part of the header itself.
     */
    private String desc;

    private HeaderEnum(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
