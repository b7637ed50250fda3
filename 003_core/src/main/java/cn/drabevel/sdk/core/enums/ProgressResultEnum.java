/*
 * Names the stages a long-running task can report, each as a short string code plus a Chinese
 * label.
 */
package cn.drabevel.sdk.core.enums;

/**
 * 接口进度枚举.
 *
 */
public enum ProgressResultEnum {

    /**
     * 结果
     */
    PROGRESS_DOING_ENUM("DO", "正在处理"),PROGRESS_FINISH_ENUM("FINISH", "完成"),PROGRESS_DOWN_ENUM("DOWN", "下载"),
    PROGRESS_WARN_ENUM("WARN", "警告"),PROGRESS_ERROR_ENUM("ERROR", "错误"),PROGRESS_PROGRESS_ENUM("PROGRESS", "进度"),
    PROGRESS_STREAM_ENUM("STREAM", "文件输出流"),PROGRESS_SEARCH_DATABASE_ENUM("SEARCH_DATABASE", "数据库查询中"),
    PROGRESS_FILE_ASSEMBLY_ENUM("FILE_ASSEMBLY", "文件组装");

    /**
     * 结果代码
     */
    private String code;
    /**
     * 结果信息
     */
    private String message;

    /**
     * Unlike BaseResultEnum, these codes are strings such as "FINISH", not numbers.
     */
    ProgressResultEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Gives the string code, so PROGRESS_SEARCH_DATABASE_ENUM returns "SEARCH_DATABASE".
     */
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
