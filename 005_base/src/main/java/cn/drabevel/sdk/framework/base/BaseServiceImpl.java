/*
 * A generic service layer over a mapper for one entity type. Inserts fill the id, creation and
 * modification times and the delete flag before writing, and updates refresh the modification
 * time. Mapper failures are rethrown as SystemErrorException. Paged queries use PageHelper after
 * the sort string is checked against a column-list pattern. Exports and imports either run inline
 * or as @Async tasks that write their progress into the shared processStatusHm map under a task
 * id, which callers then poll through getExportProcessStatus or getImportProcessStatus. Many hooks
 * here only throw or return an error asking the subclass to override them, and the template and
 * import paths use fixed sample data.
 */
package cn.drabevel.sdk.framework.base;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.base.ProgressResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;
import cn.drabevel.sdk.core.enums.FileExtEnum;
import cn.drabevel.sdk.core.enums.ProgressResultEnum;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.exception.custom.SystemErrorException;
import cn.drabevel.sdk.core.id.SnowflakeIdUtil;
import cn.drabevel.sdk.core.util.ClassUtil;
import cn.drabevel.sdk.core.util.PrintUtil;
import cn.drabevel.sdk.core.util.RandomUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.excel.ExcelUtil;
import cn.drabevel.sdk.core.util.http.ResponseUtil;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportDto;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportTransferDataDto;
import cn.drabevel.sdk.framework.pojo.dto.export.ImportDto;
import cn.drabevel.sdk.framework.pojo.vo.PageVo;
import cn.drabevel.sdk.framework.properties.DrabevelDefaultProperties;
import cn.drabevel.sdk.framework.util.ExportUtil;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.page.PageMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;

/**
 * 服务类统一父类.
 * <p>
 * <p>
 * Record:自动生成的实体类<br>
 * Example:自动生成的条件构造器<br>
 *
 */

public abstract class BaseServiceImpl<Record, Example> implements BaseService<Record, Example> {

	/**
	 * Injected by type with the class's Record and Example generics, so each concrete subclass
	 * needs a matching mapper bean.
	 */
	@Autowired
	private BaseMapper<Record, Example> baseMapper;

	/**
	 * Supplies the key generator name read by insertSelective and the import catalog passed to
	 * saveImportFile.
	 */
	@Resource
	protected DrabevelDefaultProperties drabevelDefaultProperties;

	@Resource
	protected RedisService redisService;

	/**
	 * 排序字段格式: 列名[ asc|desc][, 列名[ asc|desc]]...
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"^\\s*`?[A-Za-z0-9_]+`?(\\.`?[A-Za-z0-9_]+`?)?(\\s+(?i:asc|desc))?"
					+ "(\\s*,\\s*`?[A-Za-z0-9_]+`?(\\.`?[A-Za-z0-9_]+`?)?(\\s+(?i:asc|desc))?)*\\s*$");

	/**
	 * 进度条状态.
	 */
	public ConcurrentHashMap<String, ProgressResult> processStatusHm = new ConcurrentHashMap<>();

	/**
	 * 新增数据.
	 * @param record Record
	 * @return BaseResult
	 */
	@Override
	public BaseResult insertSelective(Record record) {
		// getDeclaredField only sees fields declared on the record's own class, and getMethod
		// needs a public getId. If either is missing, the exception ends in the
		// SystemErrorException below.
		try {
			Class<?> clazz = record.getClass();
			Field id = clazz.getDeclaredField("id");
			// An id already set by the caller is kept, and only a null id is generated.
			if (StringUtil.isNull(clazz.getMethod("getId").invoke(record))) {
				// Long ids always get a numeric snowflake id, whatever the configured generator.
				// Other id types follow keyGenerator, and a value other than UUID or SNOWFLAKE
				// leaves the id null.
				if ("Long".equals(id.getType().getSimpleName())) {
					ClassUtil.setFieldValue(record, "id", SnowflakeIdUtil.generateId());
				}
				else {
					String tableKeyGenerator = drabevelDefaultProperties.getKeyGenerator();
					if ("UUID".equals(tableKeyGenerator)) {
						ClassUtil.setFieldValue(record, "id", RandomUtil.uuidLowerCase());
					}
					if ("SNOWFLAKE".equals(tableKeyGenerator)) {
						ClassUtil.setFieldValue(record, "id", SnowflakeIdUtil.generateStrId());
					}
				}
			}

			// These overwrite any caller values. The two times are separate clock reads, so they
			// can differ by a millisecond, and isDeleted 0 marks the row as live.
			ClassUtil.setFieldValue(record, "gmtCreated", System.currentTimeMillis());
			ClassUtil.setFieldValue(record, "gmtModified", System.currentTimeMillis());
			ClassUtil.setFieldValue(record, "isDeleted", (byte) 0);

			// Zero affected rows yields a failure result rather than an exception. On success the
			// record is returned with its generated id.
			boolean flag = baseMapper.insertSelective(record) > 0;
			if (!flag) {
				return new BaseResult(Boolean.FALSE, BaseResultEnum.EXCEPTION_DATA_BASE_INSERT, null);
			}
			return new BaseResult(Boolean.TRUE, BaseResultEnum.SUCCESS, record);
		}
		catch (Exception e) {
			// Reflection errors and database errors alike are rethrown as SystemErrorException
			// built from the exception's cause.
			throw new SystemErrorException(e.getCause());
		}
	}

	/**
	 * 按照条件删除数据.
	 * @param example Example
	 * @return BaseResult
	 */
	@Override
	public BaseResult deleteByExample(Example example) {
		try {
			// The affected-row count is ignored, so success is reported even when nothing matched.
			baseMapper.deleteByExample(example);
			return new BaseResult(Boolean.TRUE, BaseResultEnum.SUCCESS, null);
		}
		catch (Exception e) {
			throw new SystemErrorException(e.getCause());
		}
	}

	/**
	 * 按照主键删除数据.
	 * @param id Object
	 * @return BaseResult
	 */
	@Override
	public BaseResult deleteByPrimaryKey(Object id) {
		try {
			// As with deleteByExample, a missing key still returns success.
			baseMapper.deleteByPrimaryKey(id);
			return new BaseResult(Boolean.TRUE, BaseResultEnum.SUCCESS, null);
		}
		catch (Exception e) {
			throw new SystemErrorException(e.getCause());
		}
	}

	/**
	 * 按照实体类条件更新数据.
	 * @param record Record
	 * @param example Example
	 * @return BaseResult
	 */
	@Override
	public BaseResult updateByExampleSelective(Record record, Example example) {
		try {
			// The timestamp is set on the record before the update, so gmtModified is always among
			// the non-null fields written.
			ClassUtil.setFieldValue(record, "gmtModified", System.currentTimeMillis());
			boolean flag = baseMapper.updateByExampleSelective(record, example) > 0;
			if (!flag) {
				return new BaseResult(Boolean.FALSE, BaseResultEnum.EXCEPTION_DATA_BASE_UPDATE, null);
			}
			return new BaseResult(Boolean.TRUE, BaseResultEnum.SUCCESS, record);
		}
		catch (Exception e) {
			throw new SystemErrorException(e.getCause());
		}
	}

	/**
	 * 按照主键更新数据.
	 * @param record Record
	 * @return BaseResult
	 */
	@Override
	public BaseResult updateByPrimaryKeySelective(Record record) {
		try {
			ClassUtil.setFieldValue(record, "gmtModified", System.currentTimeMillis());
			boolean flag = baseMapper.updateByPrimaryKeySelective(record) > 0;
			if (!flag) {
				return new BaseResult(Boolean.FALSE, BaseResultEnum.EXCEPTION_DATA_BASE_UPDATE, null);
			}
			return new BaseResult(Boolean.TRUE, BaseResultEnum.SUCCESS, record);
		}
		catch (Exception e) {
			throw new SystemErrorException(e.getCause());
		}
	}

	/**
	 * 按照条件查询数据.
	 * @param example Example
	 * @return List<Record>
	 */
	@Override
	public List<Record> selectByExample(Example example) {
		// No paging applies here unless the caller has already started a page on this thread.
		return baseMapper.selectByExample(example);
	}

	/**
	 * 按照主键查询数据.
	 * @param id Object
	 * @return Record
	 */
	@Override
	public Record selectByPrimaryKey(Object id) {
		return baseMapper.selectByPrimaryKey(id);
	}

	/**
	 * 根据主键获取详情.
	 * @param id Object
	 * @return BaseResult
	 */
	@Override
	public BaseResult selectDetailsByPrimaryKey(Object id) {
		// Returns an error result instead of throwing, unlike assemblyExportData or the cache
		// hooks.
		return BaseResult
			.error("请在【" + this.getClass().getSimpleName() + "】类中对方法【selectDetailsByPrimaryKey】重写," + "进行业务配置");
	}

	/**
	 * 数量.
	 * @param example Example
	 * @return long
	 */
	@Override
	public long countByExample(Example example) {
		return baseMapper.countByExample(example);
	}

	/**
	 * 分页查询.
	 * @param pageVo 分页组件
	 * @param example Example
	 * @return PageVo 分页组件
	 */
	@Override
	public PageVo selectPageByExample(PageVo pageVo, Example example) {
		String sort = pageVo.getSort();
		// A null or blank sort skips the check. The pattern accepts a comma-separated list of
		// optional table-dot-column names with optional backticks and asc/desc in any case. For
		// example, "t.`name` DESC, id" passes and "name; drop" is rejected.
		if (sort != null && !sort.trim().isEmpty() && !ORDER_BY_PATTERN.matcher(sort).matches()) {
			throw new BusinessException("排序参数格式不正确【" + sort + "】");
		}
		// PageHelper binds the page to the next query on this thread, so startPage must come right
		// before selectByExample. Current and size must be non-null.
		Page page = PageMethod.startPage(pageVo.getCurrent().intValue(), pageVo.getSize().intValue());
		PageMethod.orderBy(sort);
		List<Record> records = baseMapper.selectByExample(example);
		pageVo.setRecords(records);
		// Total and pages are read from the Page after the query has run. For example, 45 rows
		// with size 10 give 5 pages.
		pageVo.setTotal(page.getTotal());
		pageVo.setPages(Long.valueOf(page.getPages()));
		return pageVo;
	}

	/**
	 * 导出数据.
	 * @param response HttpServletResponse 响应流
	 * @param exportDto ExportDto 导出实体类
	 * @throws Exception
	 */
	@Override
	public void exportData(HttpServletResponse response, ExportDto exportDto) throws Exception {
		// In the template branch only lowercase "xls" and "xlsx" match. Otherwise a JSON error is
		// written to the same response instead of a file.
		String exportType = exportDto.getExportType();
		Boolean template = exportDto.getTemplate();
		if (Boolean.TRUE.equals(template)) {
			List<String> templates = Arrays.asList("xls", "xlsx");
			if (!templates.contains(exportType)) {
				ResponseUtil.writeJson(response, BaseResult.error("目前模板只支持xls及xlsx格式"));
			}
			else {
				ExportTransferDataDto exportTransferDataDto = downloadTemplate(exportType);
				ExportUtil.getInstance().exportByBytes(response, exportTransferDataDto);
			}
		}
		else {
			// Uses the subclass's assemblyExportData, whose base version throws a
			// BusinessException that leaves this method.
			ExportTransferDataDto exportTransferDataDto = assemblyExportData(exportDto);
			exportTransferDataDto.setExportType(exportType);
			ExportUtil.getInstance().exportByType(response, exportTransferDataDto);
		}
	}

	/**
	 * 异步导出数据.
	 * @param response HttpServletResponse
	 * @param taskId String 任务ID
	 * @param exportDto ExportDto
	 */
	@Async
	@Override
	public void asyncExportData(HttpServletResponse response, String taskId, ExportDto exportDto) {
		// Each put replaces the task's previous entry, so a poller sees only the latest stage.
		try {
			String exportType = exportDto.getExportType();
			Boolean template = exportDto.getTemplate();
			ExportTransferDataDto exportTransferDataDto = null;
			if (Boolean.TRUE.equals(template)) {
				List<String> templates = Arrays.asList("xls", "xlsx");
				if (!templates.contains(exportType)) {
					processStatusHm.put(taskId,
							ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, "目前模板只支持xls及xlsx格式"));
					// Returning here leaves the error entry in place for the poller.
					return;
				}
				else {
					exportTransferDataDto = downloadTemplate(exportType);
				}
			}
			else {
				// 查询数据库
				processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_SEARCH_DATABASE_ENUM));
				// The one-second pauses keep each stage in the map for at least that long, so a
				// polling client can see it.
				Thread.sleep(1000);
				exportTransferDataDto = assemblyExportData(exportDto);
				processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_DOING_ENUM,
						"查询出" + exportTransferDataDto.getTotal() + "条符合条件记录..."));
				Thread.sleep(1000);
				// 文件组装
				processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_FILE_ASSEMBLY_ENUM));
				exportTransferDataDto.setExportType(exportType);
				// The file bytes are built here in the background, and getExportProcessStatus
				// later streams them from the map.
				byte[] bytes = ExportUtil.getInstance().getExportBytesByType(exportTransferDataDto);
				exportTransferDataDto.setBytes(bytes);
			}
			// The final entry holds type, file name and bytes, which is what
			// getExportProcessStatus treats as a file. The template path reaches this with the
			// bytes from downloadTemplate.
			exportTransferDataDto.setExportType(exportType);
			processStatusHm.put(taskId, ProgressResult.out(exportType, exportTransferDataDto.getFileName(),
					exportTransferDataDto.getBytes()));
		}
		catch (Exception e) {
			Thread.currentThread().interrupt();
			// Any failure, including an override throwing, becomes an error entry with the
			// exception's message.
			processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, e.getLocalizedMessage()));
		}

	}

	/**
	 * 获取异步导出进度(该方法只用来统一处理不同类型返回最终结果,如需个性化处理,请在实现类中重写该方法)
	 * @param response HttpServletResponse 响应流
	 * @param taskId String 任务ID
	 * @throws Exception
	 */
	@Override
	public void getExportProcessStatus(HttpServletResponse response, String taskId) throws Exception {
		// Ids never started, or already removed after a download, get an error JSON.
		ProgressResult progressResult = processStatusHm.get(taskId);
		if (StringUtil.isNull(progressResult)) {
			ResponseUtil.writeJson(response, BaseResult.error("无效的任务ID！【" + taskId + "】"));
		}
		else {
			// Non-file states are returned as JSON progress. A file state with null bytes is
			// replaced by an error entry, so that call writes nothing and the next poll reports
			// the error.
			if (progressResult.isFile()) {
				// 导出成功并获取成功的文件
				byte[] bytes = progressResult.getBytes();
				if (StringUtil.isNull(bytes)) {
					processStatusHm.put(taskId,
							ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, "标题列数与数值列数不匹配或不支持的导出格式！"));
				}
				else {
					// The entry is switched to finish before streaming, so a poll arriving
					// meanwhile gets a finish status as JSON instead of a second download.
					processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_FINISH_ENUM));

					ExportTransferDataDto exportTransferDataDto = new ExportTransferDataDto(
							progressResult.getFileName(), bytes, progressResult.getExportType());
					ExportUtil.getInstance().exportByBytes(response, exportTransferDataDto);
					// The entry is removed two seconds after the file is sent. Polls in that
					// window see finish, and later polls get the invalid-id error.
					Thread.sleep(2000);
					processStatusHm.remove(taskId);
				}

			}
			else {
				ResponseUtil.writeJson(response, BaseResult.ok(progressResult));
			}
		}
	}

	/**
	 * 导出数据组装.
	 * @param exportDto ExportDto
	 * @return ExportTransferDataDto
	 */
	@Override
	public ExportTransferDataDto assemblyExportData(ExportDto exportDto) {
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【assemblyExportData】重写," + "进行业务配置");
	}

	/**
	 * 下载数据导入模板.
	 * @param exportType String 导出得文件类型
	 * @return ExportTransferDataDto
	 */
	@Override
	public ExportTransferDataDto downloadTemplate(String exportType) {
		// Each writeExcel call gives ExcelUtil one set of headers and rows, and writerMerger
		// returns the combined bytes. The exportType argument is only passed through to the
		// result.
		PrintUtil.console(
				"您正在使用示例数据下载模板，建议在【" + this.getClass().getSimpleName() + "】类中对方法【downloadTemplate】重写,"
						+ "进行业务配置");
		ExcelUtil excelUtil = new ExcelUtil();
		List<String> headerNames = new ArrayList<>();
		List<List<Object>> rows = new ArrayList<>();
		headerNames.add("标题1");
		headerNames.add("标题2");
		headerNames.add("标题3");

		List<Object> values = new ArrayList<>();
		values.add("示例数据1");
		values.add("示例数据2");
		values.add("示例数据3");

		rows.add(values);
		excelUtil.writeExcel("模板", "标题", headerNames, rows);

		// New lists are built rather than clearing the old ones, so the lists passed to the first
		// writeExcel call stay unchanged.
		headerNames = new ArrayList<>();
		rows = new ArrayList<>();
		headerNames.add("备注");
		headerNames.add("说明");

		values = new ArrayList<>();
		values.add("示例数据1");
		values.add("示例数据2");
		rows.add(values);
		excelUtil.writeExcel("说明", "模板说明", headerNames, rows);

		byte[] bytes = excelUtil.writerMerger();

		return new ExportTransferDataDto("示例模板", bytes, exportType);
	}

	/**
	 * 异步导入数据.
	 * @param taskId String 任务ID
	 * @param importDto ImportDto
	 */
	@Async
	@Override
	public void asyncImportData(String taskId, ImportDto importDto) {
		try {
			processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_DOING_ENUM));
			// The extension is taken after the last dot, so "data.xlsx" gives "xlsx". A name with
			// no dot yields the whole name, which then fails the check. The comparison uses
			// equals, so case matters.
			String fileExt = importDto.getFileName().substring(importDto.getFileName().lastIndexOf(".") + 1);
			if (!Arrays.asList(FileExtEnum.FILE_EXT_XLSX.getName(), FileExtEnum.FILE_EXT_XLS.getName())
				.contains("." + fileExt)) {
				processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, "目前只支持xls及xlsx格式数据导入"));
				return;
			}
			else {
				// hasImport stays true unless saving is requested. Then saveImportFile's return
				// decides, and the base version returns false, so no import runs.
				Boolean hasImport = true;
				if (Boolean.TRUE.equals(importDto.getSave())) {
					// 保存导入源文件
					String catalogId = drabevelDefaultProperties.getImportDataCatalog();
					// 由字节数组构建独立的输入流用于保存
					byte[] buffer = importDto.getBytes();
					// Saving reads this stream over the byte array. The import below reads
					// importDto.getInputStream() instead.
					InputStream inputStream = new ByteArrayInputStream(buffer);
					hasImport = saveImportFile(taskId, inputStream, catalogId, importDto.getFileName(),
							importDto.getContentType(), importDto.getCacheUserVO());
					Thread.sleep(1000);
				}
				if (Boolean.TRUE.equals(hasImport)) {
					// On success, the overriding assemblyImportData is responsible for writing the
					// final progress entry.
					assemblyImportData(taskId, importDto.getInputStream(), importDto);
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			// Catches failures before or around the import, such as a null file name, and records
			// them as an error entry.
			processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, e.getLocalizedMessage()));
		}
	}

	/**
	 * 数据组装导入(示例实现,如需业务处理,请在实现类中重写该方法).
	 * @param taskId
	 * @param inputStream
	 * @param importDto
	 */
	@Override
	public void assemblyImportData(String taskId, InputStream inputStream, ImportDto importDto) {
		try {
			PrintUtil.console(importDto);
			// 解析并获取表头,校验表头是否符合导入要求.
			processStatusHm.put(taskId, ProgressResult.out(40d, "进度40%"));
			ExcelUtil excelUtil = new ExcelUtil();

			// 字段与表头标题的映射
			Map<String, String> headerTitleMap = new LinkedHashMap<>();
			headerTitleMap.put("title1", "标题1");
			headerTitleMap.put("title2", "标题2");
			headerTitleMap.put("title3", "标题3");

			BaseResult baseResult = excelUtil.readExcel(inputStream, Arrays.asList(1), 3, 4, headerTitleMap);
			if (!baseResult.isSuccess()) {
				// A failed read stores the result's data text as the error message.
				processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, baseResult.getData().toString()));
				return;
			}
			List<Map<String, String>> dataMaps = (List<Map<String, String>>) baseResult.getData();
			// Each row overwrites the same entry, so only the last parsed row's message remains
			// visible.
			for (Map<String, String> map : dataMaps) {
				processStatusHm.put(taskId, ProgressResult.out(50d, "解析成数据：" + map.toString()));
			}

			Thread.sleep(3000);
			// Even after a successful parse, this sample ends in an error state telling the
			// subclass to override it.
			processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM,
					"请在【" + this.getClass().getSimpleName() + "】类中对方法【assemblyImportData】重写,进行业务配置"));
		}
		catch (Exception e) {
			Thread.currentThread().interrupt();
			processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM, e.getLocalizedMessage()));
		}
	}

	/**
	 * 保存导入源文件.
	 * @param taskId
	 * @param inputStream : 只用来保存记录，不做业务处理
	 * @param catalogId
	 * @param fileName
	 * @param contentType
	 * @param cacheUserVO
	 * @return boolean 是否继续导入
	 */
	@Override
	public boolean saveImportFile(String taskId, InputStream inputStream, String catalogId, String fileName,
			String contentType, CacheUserVO cacheUserVO) {
		// Records an error and returns false, so asyncImportData stops before importing whenever
		// saving is enabled.
		processStatusHm.put(taskId, ProgressResult.out(ProgressResultEnum.PROGRESS_ERROR_ENUM,
				"导入启用了保存源文件，请在【" + this.getClass().getSimpleName() + "】类中对方法【saveImportFile】重写,进行业务配置"));
		return false;
	}

	/**
	 * 获取异步导入进度.
	 * @param taskId String 任务ID
	 * @return BaseResult
	 */
	@Override
	public BaseResult getImportProcessStatus(String taskId) {
		// Unlike export status, entries are never removed here, so a finished import stays
		// readable.
		ProgressResult progressResult = processStatusHm.get(taskId);
		if (StringUtil.isNull(progressResult)) {
			return BaseResult.error("你开启了异步导入，确定调用【" + this.getClass().getSimpleName() + "】类中对方法【asyncExportData】了吗?");
		}
		else {
			return BaseResult.ok(progressResult);
		}
	}

	/**
	 * 通用单字段重复性校验.
	 * @param id
	 * @param field
	 * @param value
	 * @return BaseResult
	 */
	@Override
	public BaseResult validateExistByField(String id, String field, String value) {
		return BaseResult
				.error("请在【" + this.getClass().getSimpleName() + "】类中对方法【validateExistByField】重写," + "进行业务配置");
	}

	/**
	 * 数据组装(该方法只用来统一处理不同类型返回结果,如需个性化处理,请在实现类中重写该方法).
	 * @param record
	 * @return JSONObject
	 */
	@Override
	public JSONObject assembleData(Record record) {
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【assembleData】重写," + "进行业务配置");
	}

	/**
	 * 列表数据组装(该方法只用来统一处理不同类型返回结果,如需个性化处理,请在实现类中重写该方法).
	 * @param records
	 * @return List<JSONObject>
	 */
	@Override
	public List<JSONObject> assembleData(List<Record> records) {
		// An empty list returns an empty result. Otherwise each element goes through
		// assembleData(Record), which throws unless overridden, so a non-empty list fails in the
		// base class.
		List<JSONObject> results = new ArrayList<>();
		if (records.isEmpty()) {
			return results;
		}
		for (Record record : records) {
			results.add(assembleData(record));
		}
		return results;
	}

	/**
	 * 缓存所有数据(全量).
	 */
	@Override
	public void cache() {
		// The full-cache hook has no default and fails with a BusinessException until a subclass
		// overrides it.
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【cache】重写," + "进行业务配置");
	}

	/**
	 * 新增/修改时缓存.
	 * @param record Record
	 */
	@Override
	public void cache(Record record) {
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【cache】重写," + "进行业务配置");
	}

	/**
	 * 从缓存获取数据.
	 * @param value Object
	 * @return Record
	 */
	@Override
	public Record cacheGet(Object value) {
		// Lookup by value has no default either, and neither does cacheGetName below.
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【cacheGet】重写," + "进行业务配置");
	}

	/**
	 * 通用缓存名称实现.
	 * @param key Object
	 * @return String
	 */
	@Override
	public String cacheGetName(Object key) {
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【cacheGetName】重写," + "进行业务配置");
	}

	/**
	 * 缓存列表.
	 * @return List<Record>
	 */
	@Override
	public List<Record> cacheList() {
		// Listing the cache also throws until overridden.
		throw new BusinessException(
				"请在【" + this.getClass().getSimpleName() + "】类中对方法【cacheList】重写," + "进行业务配置");
	}

}
