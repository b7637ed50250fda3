/*
 * Service-layer counterpart of BaseMapper over the same Record and Example types. Writes return a
 * BaseResult instead of a raw row count, and reads return entities or a count. The remaining
 * methods page results into a PageVo, write an export into an HTTP response, and check whether a
 * field value exists.
 */
package cn.drabevel.sdk.core.base;

import cn.drabevel.sdk.core.vo.PageVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 服务基类
 *
 *
 * @param <Record>
 * @param <Example>
 */
public interface BaseService<Record, Example> {

    BaseResult insertSelective(Record record);

    BaseResult deleteByExample(Example example);

    BaseResult deleteByPrimaryKey(Object key);

    BaseResult updateByExampleSelective(Record record, Example example);

    BaseResult updateByPrimaryKeySelective(Record record);

    List<Record> selectByExample(Example example);

    Record selectByPrimaryKey(Object key);

    long countByExample(Example example);

    PageVo selectPageByExample(PageVo pageVo, Example example);

    void exportData(HttpServletResponse response, Map<String, Object> params) throws Exception;

    BaseResult validateExistByField(String field, String value, String id);

}
