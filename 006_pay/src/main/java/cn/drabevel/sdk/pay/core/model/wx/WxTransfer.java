/*
 * Models a WeChat Pay V3 batch transfer body: batch number, name and remark, total amount in fen,
 * total count, the list of WxTransferItem details, and a notify URL. Every field except appid is
 * mapped to a snake_case key by @JSONField. Nothing here computes the totals from the list; the
 * caller supplies both, and they describe the same details.
 */
package cn.drabevel.sdk.pay.core.model.wx;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * 微信V3批量转账参数.
 */
public class WxTransfer {

	/**
	 * 应用ID
	 */
	private String appid;

	/**
	 * 商家批次单号
	 */
	@JSONField(name = "out_batch_no")
	private String outBatchNo;

	/**
	 * 批次名称
	 */
	@JSONField(name = "batch_name")
	private String batchName;

	/**
	 * 批次备注
	 */
	@JSONField(name = "batch_remark")
	private String batchRemark;

	/**
	 * 转账总金额（分）
	 */
	@JSONField(name = "total_amount")
	private Integer totalAmount;

	/**
	 * 转账总笔数
	 */
	@JSONField(name = "total_num")
	private Integer totalNum;

	/**
	 * 转账明细
	 */
	@JSONField(name = "transfer_detail_list")
	private List<WxTransferItem> transferDetailList;

	/**
	 * 通知地址
	 */
	@JSONField(name = "notify_url")
	private String notifyUrl;

	public WxTransfer() {
	}

	/**
	 * Worked example: items of 100 and 250 fen give totalAmount 350 and totalNum 2. The list is
	 * stored as passed.
	 */
	public WxTransfer(String appid, String outBatchNo, String batchName, String batchRemark, Integer totalAmount, Integer totalNum, List<WxTransferItem> transferDetailList, String notifyUrl) {
		this.appid = appid;
		this.outBatchNo = outBatchNo;
		this.batchName = batchName;
		this.batchRemark = batchRemark;
		this.totalAmount = totalAmount;
		this.totalNum = totalNum;
		this.transferDetailList = transferDetailList;
		this.notifyUrl = notifyUrl;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOutBatchNo() {
		return outBatchNo;
	}

	public void setOutBatchNo(String outBatchNo) {
		this.outBatchNo = outBatchNo;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getBatchRemark() {
		return batchRemark;
	}

	public void setBatchRemark(String batchRemark) {
		this.batchRemark = batchRemark;
	}

	public Integer getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this object.
	 */
	public List<WxTransferItem> getTransferDetailList() {
		return transferDetailList;
	}

	public void setTransferDetailList(List<WxTransferItem> transferDetailList) {
		this.transferDetailList = transferDetailList;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
