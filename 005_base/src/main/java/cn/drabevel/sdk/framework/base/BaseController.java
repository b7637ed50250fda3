/*
 * Abstract Spring controller base that subclasses extend to get shared endpoints and helpers. Each
 * generic endpoint delegates to the BaseService returned by getService() and wraps the result in a
 * ResponseEntity with HTTP 200. save and update first write audit fields onto the record by field
 * name. Every identity helper goes through getLoginUser(), which reads the cached user from the
 * injected UserCacheService and throws BusinessException when there is none. Import and async
 * export hand back a task ID, built as a timestamp followed by a snowflake ID, which clients then
 * post to the matching progress endpoint.
 */
package cn.drabevel.sdk.framework.base;

import cn.drabevel.sdk.cache.service.UserCacheService;
import cn.drabevel.sdk.cache.vo.CacheOrganizationVo;
import cn.drabevel.sdk.cache.vo.CacheRoleVo;
import cn.drabevel.sdk.cache.vo.CacheTenantVo;
import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.annotation.Authorization;
import cn.drabevel.sdk.core.annotation.NoParamsSign;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.id.SnowflakeIdUtil;
import cn.drabevel.sdk.core.util.ClassUtil;
import cn.drabevel.sdk.core.util.DateUtils;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.http.ResponseUtil;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportDto;
import cn.drabevel.sdk.framework.pojo.dto.export.ImportDto;
import cn.drabevel.sdk.framework.pojo.vo.OptionUser;
import cn.drabevel.sdk.framework.pojo.vo.PageVo;
import cn.drabevel.sdk.framework.util.BindingResultUtil;
import cn.drabevel.sdk.framework.util.OptionUserUtil;
import cn.drabevel.sdk.framework.util.ServletUtil;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * Controller基类.
 *
 * @param <Record>  数据库中的实体类
 * @param <Example> 示例类
 */
public abstract class BaseController<Record, Example> {

	/**
	 * 用户缓存服务.
	 */
	@Autowired
	UserCacheService userCacheService;

	/**
	 * 获取Service.
	 * @return Service
	 * */
	public abstract BaseService<Record, Example> getService();

	/***
	 * 根据指定字段校验数据是否存在.
	 *
	 * @param id 主键ID
	 * @param field 字段
	 * @param value 字段值
	 * @return ResponseEntity
	 * */
	@ApiOperation(value = "根据指定字段校验数据是否存在")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataTypeClass = String.class, paramType = "query"),
			@ApiImplicitParam(name = "field", value = "字段", required = true, dataTypeClass = String.class,
					paramType = "query"),
			@ApiImplicitParam(name = "value", value = "值", required = true, dataTypeClass = String.class,
					paramType = "query") })
	@Authorization
	@GetMapping("validateExistByField")
	public ResponseEntity<BaseResult> validateExistByField(
			@RequestParam(required = false, defaultValue = "", value = "id") String id,
			@RequestParam(value = "field") String field, @RequestParam(value = "value") String value) {
		// The service result is passed through unchanged; when id is omitted it arrives as an
		// empty string, not null, because of the request parameter default.
		return new ResponseEntity<>(getService().validateExistByField(id, field, value), HttpStatus.OK);
	}

	/**
	 * 导出.
	 *
	 * @param exportDto exportDto
	 * @param response response
	 * @throws Exception Exception
	 * */
	@ApiOperation(value = "【导出】指定格式(exportType:csv、xls、xlsx、json)的数据文件，支持异步导出(async=true)")
	@ApiImplicitParams({})
	@PostMapping("exportData")
	@NoParamsSign
	public void exportData(@RequestBody @Valid ExportDto exportDto, HttpServletResponse response) throws Exception {
		// Boolean.TRUE.equals treats a missing (null) async flag as false, so such requests take
		// the synchronous branch.
		if (Boolean.TRUE.equals(exportDto.getAsync())) {
			/*
			 * 传递此参数获取Excel时的导出状态
			 */
			String taskId = DateUtils.dateTimeNow() + SnowflakeIdUtil.generateId();
			getService().asyncExportData(response, taskId, exportDto);
			// The method returns void, so the task ID is written as JSON straight to the servlet
			// response; clients post it to getExportProcessStatus to poll progress.
			ResponseUtil.writeJson(response, BaseResult.ok(taskId));
		}
		else {
			// In the synchronous case the service writes the exported file into the response
			// itself, and nothing else is written here.
			getService().exportData(response, exportDto);
		}
	}

	/**
	 * 根据任务ID获取异步导出任务实时进度.
	 *
	 * @param response response
	 * @param taskId 任务ID
	 * @throws Exception Exception
	 * */
	@ApiOperation(value = "【导出】根据任务ID获取异步导出任务实时进度")
	@ApiImplicitParams({})
	@PostMapping("getExportProcessStatus")
	public void getExportProcessStatus(HttpServletResponse response, @RequestBody @Valid String taskId)
			throws Exception {
		// taskId is bound from the raw request body string, the value returned by the async branch
		// of exportData.
		getService().getExportProcessStatus(response, taskId);
	}

	/**
	 * 导入excel.
	 *
	 * @param multipartFile 上传Excel
	 * @return ResponseEntity
	 * @throws IOException IOException
	 * */
	@ApiOperation(value = "【导入】导入Excel")
	@ApiImplicitParams({})
	@PostMapping("/importData")
	@NoParamsSign
	public ResponseEntity<BaseResult> importData(@RequestParam(value = "file") MultipartFile multipartFile)
			throws IOException {
		if (multipartFile.isEmpty()) {
			// An empty upload is reported through the BaseResult body while the HTTP status stays
			// 200, so callers must check the result, not the status.
			return new ResponseEntity<>(BaseResult.error("上传失败，请选择文件"), HttpStatus.OK);
		}
		// Same task ID scheme as async export; this value is what getImportProcessStatus later
		// expects.
		String taskId = DateUtils.dateTimeNow() + SnowflakeIdUtil.generateId();
		// Collects all request parameters; once the three control keys below are removed, the rest
		// travel with the import as extra parameters.
		Map<String, Object> paramMap = ServletUtil.getParameterValues();
		// fileSave, repeat and repeatAttr are optional: missing ones read as false, false and null
		Boolean fileSave = Boolean.valueOf(String.valueOf(paramMap.get("fileSave")));
		// String.valueOf(null) yields "null", which Boolean.valueOf reads as false; only "true",
		// in any case, yields true, so "yes" or "1" also give false.
		Boolean repeat = Boolean.valueOf(String.valueOf(paramMap.get("repeat")));
		String repeatAttr = Objects.toString(paramMap.get("repeatAttr"), null);
		// The control keys are dropped so they do not reach the import as ordinary parameters.
		paramMap.remove("fileSave");
		paramMap.remove("repeat");
		paramMap.remove("repeatAttr");
		// getLoginUser() is resolved here, so a request with no cached user fails with
		// BusinessException before any import task starts.
		ImportDto importDto = new ImportDto(multipartFile.getInputStream(), multipartFile.getOriginalFilename(),
				fileSave, repeat, repeatAttr, multipartFile.getContentType(), getLoginUser(), paramMap);
		// The full file content is also read into a byte array and attached alongside the stream.
		importDto.setBytes(multipartFile.getBytes());
		getService().asyncImportData(taskId, importDto);
		// The task ID is returned as soon as asyncImportData is called, and progress is then
		// polled via getImportProcessStatus.
		return new ResponseEntity<>(BaseResult.ok(taskId), HttpStatus.OK);
	}

	/**
	 * 根据任务ID获取异步导入任务实时进度.
	 *
	 * @param taskId 任务ID
	 * @return ResponseEntity
	 * */
	@PostMapping("/getImportProcessStatus")
	@ApiOperation(value = "【导入】根据任务ID获取异步导入任务实时进度")
	@ApiImplicitParams({})
	@NoParamsSign
	public ResponseEntity<BaseResult> getImportProcessStatus(@RequestBody @Valid String taskId) {
		return new ResponseEntity<>(getService().getImportProcessStatus(taskId), HttpStatus.OK);
	}

	/**
	 * 根据主键获取数据.
	 *
	 * @param id ID
	 * @return ResponseEntity
	 * */
	@ApiOperation(value = "根据主键获取数据")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键ID", required = true, dataTypeClass = String.class,
			paramType = "path") })
	@GetMapping("getById/{id}")
	public ResponseEntity<BaseResult> getById(@PathVariable("id") String id) {
		// Unlike getDetailsById, the raw record is wrapped in BaseResult.ok here rather than
		// returning a service-built result.
		return new ResponseEntity<>(BaseResult.ok(getService().selectByPrimaryKey(id)), HttpStatus.OK);
	}

	/**
	 * 根据主键获取详情数据.
	 *
	 * @param id 主键ID
	 * @return ResponseEntity
	 * */
	@ApiOperation(value = "根据主键获取详情数据")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "主键ID", required = true, dataTypeClass = String.class,
			paramType = "path") })
	@GetMapping("getDetailsById/{id}")
	public ResponseEntity<BaseResult> getDetailsById(@PathVariable("id") String id) {
		return new ResponseEntity<>(getService().selectDetailsByPrimaryKey(id), HttpStatus.OK);
	}

	/**
	 * 分页数据.
	 * @param example 示例类
	 * @return PageVo
	 */
	public PageVo page(Example example) {
		// Paging parameters come from the current request through ServletUtil, not from the
		// example object.
		PageVo pageVo = ServletUtil.getPageVo();
		return getService().selectPageByExample(pageVo, example);
	}

	/**
	 * 根据示例查询列表数据.
	 * @param example 示例类
	 * @return 集合
	 */
	public List<Record> list(Example example) {
		return getService().selectByExample(example);
	}

	/**
	 * 保存数据.
	 *
	 * @param record record
	 * @return 操作结果
	 */
	public BaseResult save(Record record) {
		// Each stamp calls getLoginUser() again, so a missing login user throws BusinessException
		// before anything is inserted.
		ClassUtil.setFieldValue(record, "createdBy", OptionUserUtil.getCurrentOptionUser(getLoginUser()));
		ClassUtil.setFieldValue(record, "createdById", getUserId());
		ClassUtil.setFieldValue(record, "createdByName", getLoginUser().getUsername());
		// Organization stamping is best-effort: getLoginUserOrg throws when the user has no
		// organization, this catch swallows that or any other exception, and the record is still
		// inserted without the org fields.
		try {
			CacheOrganizationVo cacheOrganizationVo = getLoginUserOrg();
			ClassUtil.setFieldValue(record, "createdByOrgId", cacheOrganizationVo.getId());
			ClassUtil.setFieldValue(record, "createdByOrgName", cacheOrganizationVo.getName());
		}
		catch (Exception e) {
		}
		return getService().insertSelective(record);
	}

	/**
	 * 修改数据.
	 *
	 * @param id ID
	 * @param record 实体
	 * @return 操作结果
	 */
	public BaseResult update(Object id, Record record) {
		// A null id yields a BUSINESS_ERROR result instead of an exception.
		if (StringUtil.isNull(id)) {
			return BaseResult.error(BaseResultEnum.BUSINESS_ERROR, "参数[id]不能为空");
		}
		// The id argument is written into the record, overriding any id it carried, so the
		// selective update targets that row.
		ClassUtil.setFieldValue(record, "id", id);
		ClassUtil.setFieldValue(record, "modifiedById", getUserId());
		ClassUtil.setFieldValue(record, "modifiedByName", getLoginUser().getUsername());
		return getService().updateByPrimaryKeySelective(record);
	}

	/**
	 * 删除数据.
	 *
	 * @param example example
	 * @return 操作结果
	 */
	public BaseResult remove(Example example) {
		// Deletion gets no audit stamping; the example is handed straight to the service.
		return getService().deleteByExample(example);
	}

	/**
	 * 验证前端传输参数.
	 * @param bindingResult 验证结果
	 * @return 操作结果
	 * */
	public BaseResult validParams(BindingResult bindingResult) {
		return BindingResultUtil.format(bindingResult);
	}

	/**
	 * 获取当前登陆的用户ID.
	 *
	 * @return 用户ID
	 */
	protected String getUserId() {
		return getLoginUser().getId();
	}

	/**
	 * 获取当前登陆的用户名.
	 *
	 * @return 用户名
	 */
	protected String getUserName() {
		return getLoginUser().getUsername();
	}

	/**
	 * 获取当前登陆的用户真实姓名.
	 *
	 * @return 真实姓名
	 */
	protected String getRealName() {
		return getLoginUser().getRealName();
	}

	/**
	 * 判断当前用户是否有指定角色.
	 *
	 * @param role 角色编码
	 * @return true:有false:没有
	 */
	protected boolean hasRole(String role) {
		// Delegates to the list form, so a single role is checked the same way.
		return hasRole(Collections.singletonList(role));
	}

	/**
	 * 判断当前用户是否有指定的角色.
	 *
	 * @param roles 角色列表
	 * @return true:有false:没有
	 */
	protected boolean hasRole(List<String> roles) {
		// containsAll requires every listed role: with roles [admin, user], [admin] gives true and
		// [admin, audit] gives false; an empty list always gives true.
		return getRoles().containsAll(roles);
	}

	/**
	 * 获取当前登陆的组织ID.
	 *
	 * @return 组织ID
	 */
	protected String getOrganizationId() {
		// Same null check as getLoginUserOrg; a user without a bound organization causes
		// BusinessException, not a null return.
		CacheOrganizationVo cacheOrganizationVo = getLoginUser().getCacheOrganizationVo();
		if (StringUtil.isNull(cacheOrganizationVo)) {
			throw new BusinessException("当前登陆用户暂无绑定组织信息！");
		}
		return cacheOrganizationVo.getId();
	}

	/**
	 * 获取当前登陆的组织.
	 *
	 * @return 组织
	 */
	protected CacheOrganizationVo getLoginUserOrg() {
		CacheOrganizationVo cacheOrganizationVo = getLoginUser().getCacheOrganizationVo();
		if (StringUtil.isNull(cacheOrganizationVo)) {
			throw new BusinessException("当前登陆用户暂无绑定组织信息！");
		}
		return cacheOrganizationVo;
	}

	/**
	 * 获取当前登陆的组织ID.
	 *
	 * @return 组织ID
	 */
	protected String getLoginUserOrgId() {
		// Inherits the BusinessException from getLoginUserOrg when no organization is bound.
		return getLoginUserOrg().getId();
	}

	/**
	 * 获取当前登陆的用户角色编码列表.
	 *
	 * @return 角色编码列表
	 */
	protected List<String> getRoles() {
		List<CacheRoleVo> roleVos = getLoginUser().getCacheRoleVos();
		List<String> roles = new ArrayList<>();
		// A null role list produces an empty result, so hasRole is then false for any non-empty
		// request.
		if (roleVos != null) {
			for (CacheRoleVo roleVo : roleVos) {
				roles.add(roleVo.getRoleCode());
			}
		}
		return roles;
	}

	/**
	 * 获取当前登陆的用户.
	 *
	 * @return 缓存用户
	 */
	protected CacheUserVO getLoginUser() {
		// Looked up on every call with no caching in this controller, so repeated helper calls
		// each query the cache service.
		CacheUserVO cacheUserVO = userCacheService.getUser();
		if (StringUtil.isNull(cacheUserVO)) {
			throw new BusinessException("无法获得当前登陆用户,请反馈至管理员");
		}
		return cacheUserVO;
	}

	/**
	 * 获取当前操作用户.
	 *
	 * @return 当前操作用户
	 */
	protected String getCurrentOptionUser() {
		// Produces the same string that save() writes into createdBy.
		return OptionUserUtil.getCurrentOptionUser(getLoginUser());
	}

	/**
	 * 获取当前操作用户.
	 *
	 * @param optionUserStr 当前操作用户字符串
	 * @return 当前操作用户对象
	 */
	protected OptionUser getCurrentOptionUser(String optionUserStr) {
		// Reverse direction: parses such a string back into an OptionUser.
		return OptionUserUtil.getCurrentOptionUser(optionUserStr);
	}

	/**
	 * 判断登陆用户是否属于租户.
	 *
	 * @return true:是 false:否
	 */
	protected Boolean judgeTenant() {
		CacheTenantVo tenantVo = getLoginUser().getCacheTenantVo();
		// ObjectUtils.isNotEmpty is false for null, so users without a tenant give false.
		return ObjectUtils.isNotEmpty(tenantVo);
	}

	/**
	 * 获取当前登陆用户租户ID.
	 *
	 * @return 租户ID
	 */
	protected String getTenantId() {
		// The tenant is re-read after the check, and getLoginUser() is called twice; a user
		// without a tenant causes BusinessException.
		if (Boolean.TRUE.equals(judgeTenant())){
			return getLoginUser().getCacheTenantVo().getId();
		}else{
			throw new BusinessException("当前登陆用户不属于任何租户，请先使用judgeTenant()判断是否租户");
		}
	}

	/**
	 * 自定义返回.
	 *
	 * @param baseResult 返回结果
	 * @return ResponseEntity
	 */
	protected ResponseEntity<BaseResult> responseEntity(BaseResult baseResult) {
		// Defaults the status to HTTP 200, matching the built-in endpoints.
		return responseEntity(baseResult, HttpStatus.OK);
	}

	/**
	 * 自定义返回 和 自定义返回状态码.
	 *
	 * @param baseResult 返回结果
	 * @param httpStatus 状态码
	 * @return ResponseEntity
	 */
	protected ResponseEntity<BaseResult> responseEntity(BaseResult baseResult, HttpStatus httpStatus) {
		return new ResponseEntity<>(baseResult, httpStatus);
	}

}
