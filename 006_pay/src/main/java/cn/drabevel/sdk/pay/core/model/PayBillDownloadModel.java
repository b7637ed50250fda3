/*
 * Carries the bill type and bill date, both plain strings, for a bill-download request; nothing
 * here checks their format.
 */
package cn.drabevel.sdk.pay.core.model;

/**
 * 账单下载参数.
 */
public class PayBillDownloadModel {

	/**
	 * 账单类型
	 */
	private String billType;

	/**
	 * 账单日期
	 */
	private String billDate;

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
}
