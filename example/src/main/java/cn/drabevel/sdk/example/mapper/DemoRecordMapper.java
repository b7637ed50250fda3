package cn.drabevel.sdk.example.mapper;

import cn.drabevel.sdk.example.entity.DemoRecord;
import cn.drabevel.sdk.example.entity.DemoRecordExample;
import cn.drabevel.sdk.framework.base.BaseMapper;

/**
 * demo_record Mapper.
 */
public interface DemoRecordMapper extends BaseMapper<DemoRecord, DemoRecordExample> {
}
