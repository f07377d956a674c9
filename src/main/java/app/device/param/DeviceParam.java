package app.device.param;

/**
 * Lists the stored terminal settings by name. The enum declares no explicit codes, so anything
 * keyed on ordinal() shifts if entries are reordered or inserted; new keys belong at the end.
 */
public enum DeviceParam {
	DeviceParamTrmnlNo, //终端号
	DeviceParamMerchNo, //商户号
	DeviceParamBatchNo,
	DeviceParamFlowNo,
	DeviceParamSignFlag,  //是否签到;
	DeviceParamSettleFlag,  //是否结算;
	DeviceParamParamterVersion, //参数版本
	DeviceParamParamterTaskId, //参数调度编号
	DeviceParamSoftVersion, //软件版本
	DeviceParamSoftTaskId, //软件调度编号
	DeviceParamMerchNm,   //商户名
	DeviceParamDebitTotalAmount, //借记总金额
	DeviceParamDebitTotalCount, //借记总记数
	DeviceParamCreditTotalAmount, //贷记总金额
	DeviceParamCreditTotalCount,  //贷记总记数
	DeviceParamSignedDate, //最后签到时间
	DeviceParamLastOrderPrintStatus, //最后一次交易打印状态
	DeviceParamMerchCode,  //柜台号
	DeviceParamPosYear, //终端当前时间年
	DeviceParamUpadteUrl, //升级链接地址
	DeviceParamPosDate, //终端当前时间日期
 	DeviceParamUnconfirmRecord, //未上送交易数量
 	DeviceParamTmsFlag,
 	DeviceParamPosSN,//刷卡器SN
}
