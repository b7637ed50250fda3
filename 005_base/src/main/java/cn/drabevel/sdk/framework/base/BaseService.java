package cn.drabevel.sdk.framework.base;

import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportDto;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportTransferDataDto;
import cn.drabevel.sdk.framework.pojo.dto.export.ImportDto;
import cn.drabevel.sdk.framework.pojo.vo.PageVo;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Service基类.
 *
 * @param <Record>  数据库中的实体类
 * @param <Example> 示例类
 */
public interface BaseService<Record, Example> {

	/**
	 * 保存数据.
	 *
	 * @param record record
	 * @return 保存结果
	 */
	BaseResult insertSelective(Record record);

	/**
	 * 删除.
	 *
	 * @param example example
	 * @return 操作结果
	 */
	BaseResult deleteByExample(Example example);

	/**
	 * 删除.
	 *
	 * @param id ID
	 * @return 操作结果
	 */
	BaseResult deleteByPrimaryKey(Object id);

	/**
	 * 更新.
	 *
	 * @param example example
	 * @param record record
	 * @return 操作结果
	 */
	BaseResult updateByExampleSelective(Record record, Example example);

	/**
	 * 更新.
	 *
	 * @param record record
	 * @return 更新结果
	 */
	BaseResult updateByPrimaryKeySelective(Record record);

	/**
	 * 获取数据列表.
	 *
	 * @param example example
	 * @return 数据集合
	 */
	List<Record> selectByExample(Example example);

	/**
	 * 获取数据.
	 *
	 * @param id id
	 * @return 实体
	 */
	Record selectByPrimaryKey(Object id);

	/**
	 * 获取详情数据
	 *
	 * @param id id
	 * @return 操作结果
	 */
	BaseResult selectDetailsByPrimaryKey(Object id);

	/**
	 * count.
	 *
	 * @param example example
	 * @return 数量
	 */
	long countByExample(Example example);

	/**
	 * 获取分页数据.
	 *
	 * @param pageVo  分页参数
	 * @param example example
	 * @return 分页数据
	 */
	PageVo selectPageByExample(PageVo pageVo, Example example);

	/**
	 * 导出.
	 *
	 * @param response  response
	 * @param exportDto exportDto
	 * @throws Exception Exception
	 */
	void exportData(HttpServletResponse response, ExportDto exportDto) throws Exception;

	/**
	 * 异步导出.
	 *
	 * @param response  response
	 * @param taskId    导出任务ID
	 * @param exportDto exportDto
	 */
	void asyncExportData(HttpServletResponse response, String taskId, ExportDto exportDto);

	/**
	 * 组装导出数据.
	 *
	 * @param exportDto exportDto
	 * @return 导出数据存储结果
	 */
	ExportTransferDataDto assemblyExportData(ExportDto exportDto);

	/**
	 * 下载模板.
	 *
	 * @param exportType 导出的文件类型
	 * @return 导出数据存储结果
	 * @throws IOException IOException
	 */
	ExportTransferDataDto downloadTemplate(String exportType) throws IOException;

	/**
	 * 异步导入.
	 *
	 * @param taskId    导入任务ID
	 * @param importDto importDto
	 */
	void asyncImportData(String taskId, ImportDto importDto);

	/**
	 * 组装导入数据.
	 *
	 * @param taskId      taskId
	 * @param inputStream 导入流
	 * @param importDto   importDto
	 */
	void assemblyImportData(String taskId, InputStream inputStream, ImportDto importDto);

	/**
	 * 保存导入文件.
	 *
	 * @param taskId      taskId
	 * @param inputStream 导入流
	 * @param catalogId   导入源文件保存目录
	 * @param fileName    文件名
	 * @param contentType 文件类型
	 * @param cacheUserVO 当前操作用户
	 * @return true:成功 false:失败
	 */
	boolean saveImportFile(String taskId, InputStream inputStream, String catalogId, String fileName,
			String contentType, CacheUserVO cacheUserVO);

	/**
	 * 获取异步导出数据实时进度.
	 *
	 * @param taskId   任务ID
	 * @param response response
	 * @throws Exception Exception
	 */
	void getExportProcessStatus(HttpServletResponse response, String taskId) throws Exception;

	/**
	 * 获取异步导入数据实时进度.
	 *
	 * @param taskId 任务ID
	 * @return 异步导入数据实时进度
	 */
	BaseResult getImportProcessStatus(String taskId);

	/***
	 * 根据指定字段校验数据是否存在.
	 *
	 * @param id 主键ID
	 * @param fieldName 字段
	 * @param fieldValue 值
	 * @return 校验结果
	 * */
	BaseResult validateExistByField(String id, String fieldName, String fieldValue);

	/**
	 * 组装单个数据.
	 *
	 * @param entity 实体
	 * @return JSONObject
	 */
	JSONObject assembleData(Record entity);

	/**
	 * 组装多个数据.
	 *
	 * @param entities 实体列表
	 * @return JSONObject集合
	 */
	List<JSONObject> assembleData(List<Record> entities);

	/**
	 * 将所有数据缓存.
	 */
	void cache();

	/***
	 * 缓存指定数据.
	 *
	 * @param record 实体
	 */
	void cache(Record record);

	/***
	 * 根据ID获取.
	 *
	 * @param id 主键
	 * @return Record
	 */
	Record cacheGet(Object id);

	/***
	 * 根据ID获取Name.
	 *
	 * @param id 主键
	 * @return String
	 */
	String cacheGetName(Object id);

	/**
	 * 获取所有缓存列表.
	 *
	 * @return Record 集合
	 */
	List<Record> cacheList();

}
