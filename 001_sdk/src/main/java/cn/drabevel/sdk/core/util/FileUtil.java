package cn.drabevel.sdk.core.util;

import org.apache.commons.io.FileUtils;

/**
 * 文件工具类
 **/

public class FileUtil extends FileUtils {

}
