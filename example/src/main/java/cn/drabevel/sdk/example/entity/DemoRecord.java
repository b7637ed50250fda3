/*
 * Holds one demo_record row. Only id, name and code can be set through this class. The timestamps,
 * deletion flag and creator/modifier fields have getters only, yet the controller tests read them
 * back filled after a save.
 */
package cn.drabevel.sdk.example.entity;

/**
 * 示例表 demo_record.
 */
public class DemoRecord {

	private String id;

	private String name;

	private String code;

	/**
	 * Creation and modification times are held as Long numbers, not date objects.
	 */
	private Long gmtCreated;

	private Long gmtModified;

	/**
	 * A Byte flag; a freshly added record reads back as 0 in the controller tests.
	 */
	private Byte isDeleted;

	private String createdBy;

	private String createdById;

	private String createdByName;

	private String modifiedById;

	private String modifiedByName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getGmtCreated() {
		return gmtCreated;
	}

	public Long getGmtModified() {
		return gmtModified;
	}

	public Byte getIsDeleted() {
		return isDeleted;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getCreatedById() {
		return createdById;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public String getModifiedById() {
		return modifiedById;
	}

	public String getModifiedByName() {
		return modifiedByName;
	}

}
