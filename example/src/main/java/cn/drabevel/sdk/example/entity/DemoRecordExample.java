/*
 * Builds query filters for demo_record. Each Criteria is a group of Criterion entries, and each
 * entry is a condition fragment plus one value. Every group that createCriteria makes is kept in
 * oredCriteria, which a mapper reads through the getters along with orderByClause.
 */
package cn.drabevel.sdk.example.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * demo_record 的条件构造器（MyBatis Generator 形式）.
 */
public class DemoRecordExample {

	protected String orderByClause;

	protected List<Criteria> oredCriteria = new ArrayList<>();

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public List<Criteria> getOredCriteria() {
		return oredCriteria;
	}

	/**
	 * Each call appends a new, separate group instead of extending an existing one, so calling it
	 * twice yields two groups.
	 */
	public Criteria createCriteria() {
		Criteria criteria = new Criteria();
		oredCriteria.add(criteria);
		return criteria;
	}

	public static class Criteria {

		protected List<Criterion> criteria = new ArrayList<>();

		/**
		 * A group with no conditions reports invalid, for example a createCriteria() result with
		 * no and-calls made on it.
		 */
		public boolean isValid() {
			return !criteria.isEmpty();
		}

		public List<Criterion> getCriteria() {
			return criteria;
		}

		public Criteria andIdEqualTo(String value) {
			// The column and operator are fixed text; the caller's value is kept apart as the
			// Criterion value and never joined into the condition.
			criteria.add(new Criterion("id =", value));
			return this;
		}

		public Criteria andNameEqualTo(String value) {
			criteria.add(new Criterion("name =", value));
			return this;
		}

		public Criteria andNameLike(String value) {
			criteria.add(new Criterion("name like", value));
			return this;
		}

	}

	public static class Criterion {

		private final String condition;

		private final Object value;

		public Criterion(String condition, Object value) {
			this.condition = condition;
			this.value = value;
		}

		public String getCondition() {
			return condition;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * Every Criterion here carries exactly one value, so these two flags are constants.
		 */
		public boolean isNoValue() {
			return false;
		}

		public boolean isSingleValue() {
			return true;
		}

	}

}
