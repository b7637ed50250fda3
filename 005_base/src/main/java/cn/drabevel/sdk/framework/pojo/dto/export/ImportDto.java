/*
 * Bundles an uploaded file for import. It holds the stream, file name and content type; flags for
 * keeping the source file and for checking duplicates on one attribute; the acting user; and any
 * other request parameters. The stream and a byte copy set later are excluded from fastjson
 * serialization, so serializing the object leaves out the file contents.
 */
package cn.drabevel.sdk.framework.pojo.dto.export;

import cn.drabevel.sdk.cache.vo.CacheUserVO;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.InputStream;
import java.util.Map;

/**
 * 导入参数.
 */
public class ImportDto {

	@JSONField(serialize = false)
	private InputStream inputStream;

	private String fileName;

	/**
	 * 是否保存源文件
	 */
	private Boolean save;

	/**
	 * 是否校验重复
	 */
	private Boolean repeat;

	/**
	 * 校验重复的属性
	 */
	private String repeatAttr;

	private String contentType;

	private CacheUserVO cacheUserVO;

	/**
	 * 其余请求参数
	 */
	private Map<String, Object> params;

	@JSONField(serialize = false)
	private byte[] bytes;

	/**
	 * bytes is not set here and stays null until setBytes is called.
	 */
	public ImportDto(InputStream inputStream, String fileName, Boolean save, Boolean repeat, String repeatAttr,
			String contentType, CacheUserVO cacheUserVO, Map<String, Object> params) {
		this.inputStream = inputStream;
		this.fileName = fileName;
		this.save = save;
		this.repeat = repeat;
		this.repeatAttr = repeatAttr;
		this.contentType = contentType;
		this.cacheUserVO = cacheUserVO;
		this.params = params;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getFileName() {
		return fileName;
	}

	public Boolean getSave() {
		return save;
	}

	public Boolean getRepeat() {
		return repeat;
	}

	public String getRepeatAttr() {
		return repeatAttr;
	}

	public String getContentType() {
		return contentType;
	}

	public CacheUserVO getCacheUserVO() {
		return cacheUserVO;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

}
