package cn.drabevel.sdk.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件工具类
 **/

public class FileUtil extends FileUtils {

	/**
	 * 下载url内容为base64（无前缀）.
	 *
	 * @param url 地址
	 * @return base64，失败为null
	 */
	public static String downLoadToBase64(String url) {
		byte[] bytes = downLoadToByte(url);
		return null == bytes ? null : Base64Util.encode(bytes);
	}

	/**
	 * 下载url内容为字节数组.
	 *
	 * @param url 地址
	 * @return 字节数组，失败为null
	 */
	public static byte[] downLoadToByte(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 下载url内容到本地文件.
	 *
	 * @param url      地址
	 * @param savePath 保存目录（不存在时创建）
	 * @param saveName 保存名称
	 * @return BaseResult，成功时data为文件绝对路径
	 */
	public static BaseResult downloadFile(String url, String savePath, String saveName) {
		try {
			File file = new File(savePath, saveName);
			copyURLToFile(new URL(url), file);
			return BaseResult.ok(file.getAbsolutePath());
		} catch (IOException e) {
			return ExceptionUtil.formatException(e);
		}
	}

}
