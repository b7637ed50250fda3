/*
 * Holds one vehicle licence recognition result, which fastjson fills through setters whose JSON
 * names are the Chinese field labels. The two date getters read the raw yyyyMMdd text with a
 * per-object SimpleDateFormat and hand the parsed date to DateUtils.dateTime. The two timestamp
 * getters ignore their stored fields and derive epoch milliseconds by parsing that reformatted
 * text as yyyy-MM-dd.
 */
package cn.drabevel.sdk.third.pojo.baidu.vo;

import cn.drabevel.sdk.core.util.DateUtils;
import cn.drabevel.sdk.core.util.StringUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * <p>
 * 行驶证识别
 * </p>
 */
public class VehicleLicenseVo {

	/**
	 * One formatter per object, created in the constructor. SimpleDateFormat is not thread-safe,
	 * so concurrent getter calls on one object share its parse state.
	 */
	private SimpleDateFormat sdf;

	/**
	 * 车辆识别代号
	 */
	private String vin;

	/**
	 * 住址
	 */
	private String address;

	/**
	 * 发证日期
	 */
	private String issueDate;

	/**
	 * 发证日期时间戳
	 */
	private Long issueTime;


	/**
	 * 发证单位
	 */
	private String issueUnit;

	/**
	 * 品牌型号
	 */
	private String brandName;

	/**
	 * 车辆类型
	 */
	private String carType;

	/**
	 * 所有人
	 */
	private String owner;

	/**
	 * 使用性质
	 */
	private String useCharacter;

	/**
	 * 发动机号码
	 */
	private String engineNumber;

	/**
	 * 注册日期
	 */
	private String registerDate;

	/**
	 * 注册日期时间戳
	 */
	private Long registerTime;

	/**
	 * 号牌号码
	 */
	private String plateNumber;

	public VehicleLicenseVo() {
		sdf = new SimpleDateFormat("yyyyMMdd");
	}

	public String getVin() {
		return vin;
	}

	@JSONField(name = "车辆识别代号")
	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getAddress() {
		return address;
	}

	@JSONField(name = "住址")
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Null or empty text is returned unchanged. Otherwise text such as "20180101" is parsed as
	 * yyyyMMdd and passed to DateUtils.dateTime, and text that does not match the pattern throws
	 * ParseException. getIssueTime later parses this result as yyyy-MM-dd.
	 */
	public String getIssueDate() throws ParseException {
		if (StringUtil.isNullOrEmpty(issueDate)) {
			return issueDate;

		}
		return DateUtils.dateTime(sdf.parse(issueDate));

	}

	@JSONField(name = "发证日期")
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	/**
	 * Recomputed from issueDate on every call rather than read from the issueTime field. It
	 * returns null when the date is empty.
	 */
	public Long getIssueTime() throws ParseException {
		if (StringUtil.isNullOrEmpty(issueDate)) {
			return null;
		}
		return DateUtils.dateTime("yyyy-MM-dd", getIssueDate()).getTime();
	}

	/**
	 * The stored value is not returned by getIssueTime.
	 */
	public void setIssueTime(Long issueTime) {
		this.issueTime = issueTime;
	}

	public String getIssueUnit() {
		return issueUnit;
	}

	@JSONField(name = "发证单位")
	public void setIssueUnit(String issueUnit) {
		this.issueUnit = issueUnit;
	}

	public String getBrandName() {
		return brandName;
	}

	@JSONField(name = "品牌型号")
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCarType() {
		return carType;
	}

	@JSONField(name = "车辆类型")
	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getOwner() {
		return owner;
	}

	@JSONField(name = "所有人")
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUseCharacter() {
		return useCharacter;
	}

	@JSONField(name = "使用性质")
	public void setUseCharacter(String useCharacter) {
		this.useCharacter = useCharacter;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	@JSONField(name = "发动机号码")
	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	/**
	 * Same conversion as getIssueDate, applied to registerDate.
	 */
	public String getRegisterDate() throws ParseException {
		if (StringUtil.isNullOrEmpty(registerDate)) {
			return registerDate;

		}
		return DateUtils.dateTime(sdf.parse(registerDate));

	}

	@JSONField(name = "注册日期")
	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	/**
	 * Derived from registerDate in the same way as getIssueTime, so registerTime is never read.
	 */
	public Long getRegisterTime() throws ParseException {
		if (StringUtil.isNullOrEmpty(registerDate)) {
			return null;
		}
		return DateUtils.dateTime("yyyy-MM-dd", getRegisterDate()).getTime();
	}

	public void setRegisterTime(Long registerTime) {
		this.registerTime = registerTime;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	@JSONField(name = "号牌号码")
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
}
