package cn.drabevel.sdk.third.storage;

import cn.drabevel.sdk.core.base.BaseResult;

import java.io.InputStream;
import java.util.List;

/**
 * 文件存储服务.
 */
public interface FileStorageService {

	/**
	 * 上传文件流到根目录.
	 */
	BaseResult upload(InputStream inputStream, String fileName);

	/**
	 * 上传文件流到根目录下的目录.
	 */
	BaseResult upload(InputStream inputStream, String catalog, String fileName);

	/**
	 * 上传base64文件到根目录.
	 */
	BaseResult uploadBase64(String base64, String fileName);

	/**
	 * 上传base64文件到根目录下的目录.
	 */
	BaseResult uploadBase64(String base64, String catalog, String fileName);

	/**
	 * 删除文件.
	 */
	BaseResult removeFile(String fileName);

	/**
	 * 删除多个文件.
	 */
	BaseResult removeFiles(List<String> fileNames);

}
