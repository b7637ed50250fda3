package cn.drabevel.sdk.framework.base;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Mapper基类.
 *
 * @param <Record> 数据库中的实体类
 * @param <Example> 示例类
 */
public interface BaseMapper<Record, Example> {

	/**
	 * 添加全部字段值组成记录.
	 * @param record 对象
	 * @return 影响记录条数
	 * */
	int insert(Record record);

	/**
	 * 添加对象中非空数值组成记录.
	 * @param record 对象
	 * @return 影响记录条数
	 * */
	int insertSelective(Record record);

	/**
	 * 根据示例对象删除.
	 * @param example 示例对象
	 * @return 影响记录条数
	 * */
	int deleteByExample(Example example);

	/**
	 * 根据主键删除记录.
	 * @param id 主键
	 * @return 影响记录条数
	 * */
	int deleteByPrimaryKey(Object id);

	/**
	 * 根据示例对象更新对应非空字段.
	 * @param record 对象
	 * @param example 示例对象
	 * @return 影响记录条数
	 * */
	int updateByExampleSelective(@Param("record") Record record, @Param("example") Example example);

	/**
	 * 根据示例更新全部字段.
	 * @param record 对象
	 * @param example 示例对象
	 * @return 影响记录条数
	 * */
	int updateByExample(@Param("record") Record record, @Param("example") Example example);

	/**
	 * 根据主键更新非空字段.
	 * @param record 对象
	 * @return 影响记录条数
	 * */
	int updateByPrimaryKeySelective(Record record);

	/**
	 * 根据主键更新所有字段.
	 * @param record 对象
	 * @return 影响记录条数
	 * */
	int updateByPrimaryKey(Record record);

	/**
	 * 根据示例类查询.
	 *
	 * @param example 示例类
	 * @return 集合
	 */
	List<Record> selectByExample(Example example);

	/**
	 * 通过主键获取实体.
	 *
	 * @param id 主键
	 * @return 实体
	 */
	Record selectByPrimaryKey(Object id);

	/**
	 * 根据Example示例类获取数量.
	 *
	 * @param example 示例类
	 * @return 数量
	 */
	long countByExample(Example example);

}
