/*
 * Exposes demo_record over HTTP under /demo by extending BaseController, and getService hands that
 * base class the injected service. Each endpoint here only prepares its input (a record body, a
 * path id or a DemoRecordExample filter) and passes it to an inherited helper: save, update,
 * remove or page.
 */
package cn.drabevel.sdk.example.controller;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.example.entity.DemoRecord;
import cn.drabevel.sdk.example.entity.DemoRecordExample;
import cn.drabevel.sdk.framework.base.BaseController;
import cn.drabevel.sdk.framework.base.BaseService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * demo_record 接口.
 */
@RestController
@RequestMapping("/demo")
public class DemoRecordController extends BaseController<DemoRecord, DemoRecordExample> {

	@Resource
	private BaseService<DemoRecord, DemoRecordExample> demoRecordService;

	@Override
	public BaseService<DemoRecord, DemoRecordExample> getService() {
		return demoRecordService;
	}

	@PostMapping("add")
	public BaseResult add(@RequestBody DemoRecord record) {
		return save(record);
	}

	@PostMapping("update/{id}")
	public BaseResult update(@PathVariable("id") String id, @RequestBody DemoRecord record) {
		// The Object cast selects the inherited update overload; without it, the call would
		// resolve back to this same String/DemoRecord method and recurse.
		return update((Object) id, record);
	}

	@PostMapping("delete/{id}")
	public BaseResult delete(@PathVariable("id") String id) {
		DemoRecordExample example = new DemoRecordExample();
		// Deletion is expressed as an id-equals filter passed to remove, not as a primary-key
		// call.
		example.createCriteria().andIdEqualTo(id);
		return remove(example);
	}

	@GetMapping("page")
	public BaseResult page(@RequestParam(value = "name", required = false) String name) {
		DemoRecordExample example = new DemoRecordExample();
		if (null != name) {
			// The name is wrapped in % wildcards for a contains match, so name=页 becomes %页%. When
			// the parameter is absent, createCriteria is never called and the example carries no
			// criteria.
			example.createCriteria().andNameLike("%" + name + "%");
		}
		// page runs the filtered query, and its result is wrapped in BaseResult.ok here.
		return BaseResult.ok(page(example));
	}

}
