/*
 * Models one detail entry of a WeChat V3 batch transfer: the merchant detail number, the amount in
 * fen, a remark and the receiver's openid. @JSONField renames every field except openid to a
 * snake_case key. Each item's amount is one of the amounts summed into the parent WxTransfer's
 * total_amount.
 */
package cn.drabevel.sdk.pay.core.model.wx;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信V3转账明细.
 */
public class WxTransferItem {

	/**
	 * 商家明细单号
	 */
	@JSONField(name = "out_detail_no")
	private String outDetailNo;

	/**
	 * 转账金额（分）
	 */
	@JSONField(name = "transfer_amount")
	private Integer transferAmount;

	/**
	 * 转账备注
	 */
	@JSONField(name = "transfer_remark")
	private String transferRemark;

	/**
	 * 收款用户openid
	 */
	private String openid;

	public WxTransferItem() {
	}

	/**
	 * The argument order is detail number, amount, remark, openid; a 1.20 yuan transfer passes
	 * 120.
	 */
	public WxTransferItem(String outDetailNo, Integer transferAmount, String transferRemark, String openid) {
		this.outDetailNo = outDetailNo;
		this.transferAmount = transferAmount;
		this.transferRemark = transferRemark;
		this.openid = openid;
	}

	public String getOutDetailNo() {
		return outDetailNo;
	}

	public void setOutDetailNo(String outDetailNo) {
		this.outDetailNo = outDetailNo;
	}

	public Integer getTransferAmount() {
		return transferAmount;
	}

	public void setTransferAmount(Integer transferAmount) {
		this.transferAmount = transferAmount;
	}

	public String getTransferRemark() {
		return transferRemark;
	}

	public void setTransferRemark(String transferRemark) {
		this.transferRemark = transferRemark;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
