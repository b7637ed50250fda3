/*
 * Serves as both the page request and its result. Current page, page size and sort text come from
 * the three-argument constructor and have no setters. Records, total and page count are set once
 * the query has run.
 */
package cn.drabevel.sdk.framework.pojo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 分页参数及结果.
 */
public class PageVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 当前页
	 */
	private Long current;

	/**
	 * 每页条数
	 */
	private Long size;

	/**
	 * 排序，如 "gmt_created desc, id"
	 */
	private String sort;

	private List<?> records;

	/**
	 * This is a primitive long, so an unset total reads 0, while pages, a Long, reads null.
	 */
	private long total;

	private Long pages;

	public PageVo() {
	}

	public PageVo(Long current, Long size, String sort) {
		this.current = current;
		this.size = size;
		this.sort = sort;
	}

	public Long getCurrent() {
		return current;
	}

	public Long getSize() {
		return size;
	}

	public String getSort() {
		return sort;
	}

	public List<?> getRecords() {
		return records;
	}

	public void setRecords(List<?> records) {
		this.records = records;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public Long getPages() {
		return pages;
	}

	public void setPages(Long pages) {
		this.pages = pages;
	}

}
