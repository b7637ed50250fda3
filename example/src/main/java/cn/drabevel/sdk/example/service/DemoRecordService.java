/*
 * Serves demo_record through the generic BaseServiceImpl and overrides only the export hook. That
 * hook turns each stored row into a name, code pair for the export pipeline.
 */
package cn.drabevel.sdk.example.service;

import cn.drabevel.sdk.example.entity.DemoRecord;
import cn.drabevel.sdk.example.entity.DemoRecordExample;
import cn.drabevel.sdk.framework.base.BaseServiceImpl;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportDto;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportTransferDataDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * demo_record 服务.
 */
@Service
public class DemoRecordService extends BaseServiceImpl<DemoRecord, DemoRecordExample> {

	/**
	 * 导出全部记录的名称和编码.
	 */
	@Override
	public ExportTransferDataDto assemblyExportData(ExportDto exportDto) {
		List<List<Object>> rows = new ArrayList<>();
		// The example has no criteria, so no filter is applied to the rows being exported.
		for (DemoRecord record : selectByExample(new DemoRecordExample())) {
			rows.add(Arrays.asList(record.getName(), record.getCode()));
		}
		// Cells are positional: name first, then code, matching the two header labels. The row
		// count is passed in as the total.
		return new ExportTransferDataDto("示例数据", "示例", Arrays.asList("名称", "编码"), rows, exportDto.getExportType(),
				rows.size());
	}

}
