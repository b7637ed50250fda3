/*
 * Maps kinds of response content to the MIME type strings returned by getName.
 */
package cn.drabevel.sdk.core.enums;

/**
 * 响应处理枚举.
 *
 */
public enum ContentTypeEnum {
    /**
     * json
     */
    APPLICATION_JSON("application/json"),
    /**
     * excel
     */
    APPLICATION_EXCEL("application/vnd.ms-excel"),
    /**
     * csv
     */
    APPLICATION_CSV("application/ms-txt.numberformat:@"),
    /**
     * text
     */
    APPLICATION_TEXT("text/plain"),
    /**
     * pdf
     */
    APPLICATION_PDF("application/pdf"),
    /**
     * zip
     */
    APPLICATION_ZIP("application/x-zip-compressed"),
    /**
     * stream
     */
    APPLICATION_STREAM("application/octet-stream");

    /**
     * Returned exactly as written, so APPLICATION_ZIP gives "application/x-zip-compressed" and
     * APPLICATION_CSV gives its string with the ":@" suffix.
     */
    private String name;

    private ContentTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
