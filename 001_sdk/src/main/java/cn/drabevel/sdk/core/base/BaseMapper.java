/*
 * Generic MyBatis mapper contract shared by entity mappers: Record is the row type, Example the
 * criteria object, and each write returns an int row count. The @Param names let mapper XML
 * address the two arguments as record and example.
 */
package cn.drabevel.sdk.core.base;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 实体操作基类
 *
 *
 * @param <Record>
 * @param <Example>
 */
public interface BaseMapper<Record, Example> {

    int insert(Record record);

    int insertSelective(Record record);

    int deleteByExample(Example example);

    int deleteByPrimaryKey(Object key);

    int updateByExampleSelective(@Param("record") Record record, @Param("example") Example example);

    int updateByExample(@Param("record") Record record, @Param("example") Example example);

    int updateByPrimaryKeySelective(Record record);

    int updateByPrimaryKey(Record record);

    List<Record> selectByExample(Example example);

    Record selectByPrimaryKey(Object key);

    long countByExample(Example example);

}
