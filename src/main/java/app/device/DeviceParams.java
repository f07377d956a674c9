/*
 * Builds a fixed byte layout for device parameters. Each addField call in the constructor records
 * a field's length, starting offset and repeat count, and the running offset places the next field
 * directly after it. The call order therefore fixes every offset, so inserting or reordering a
 * field shifts all the fields after it.
 */
package app.device;

import app.device.param.DeviceParam;

import java.util.HashMap;

public class DeviceParams {
    // 每项为 {长度, 偏移, 个数}
    private HashMap<DeviceParam, int[]> fieldLayouts = new HashMap<>();
    /**
     * Running end of the layout: TrmnlNo gets offset 0, MerchNo 8, BatchNo 23 and FlowNo 29.
     */
    private int offset = 0;

    public DeviceParams() {
        addField(DeviceParam.DeviceParamTrmnlNo, 8);
        addField(DeviceParam.DeviceParamMerchNo, 15);
        addField(DeviceParam.DeviceParamBatchNo, 6);
        addField(DeviceParam.DeviceParamFlowNo, 6);
        addField(DeviceParam.DeviceParamSignFlag, 1);
        addField(DeviceParam.DeviceParamSettleFlag, 1);
        addField(DeviceParam.DeviceParamParamterVersion, 16);
        addField(DeviceParam.DeviceParamParamterTaskId, 8);
        addField(DeviceParam.DeviceParamSoftVersion, 11);
        addField(DeviceParam.DeviceParamSoftTaskId, 8);
        addField(DeviceParam.DeviceParamMerchNm, 60);

        addField(DeviceParam.DeviceParamDebitTotalAmount, 4, 4);
        addField(DeviceParam.DeviceParamDebitTotalCount, 4, 4);
        addField(DeviceParam.DeviceParamCreditTotalAmount, 4, 4);
        addField(DeviceParam.DeviceParamCreditTotalCount, 4, 4);

        addField(DeviceParam.DeviceParamSignedDate, 14);
        addField(DeviceParam.DeviceParamLastOrderPrintStatus, 1);
        addField(DeviceParam.DeviceParamMerchCode, 11);
        addField(DeviceParam.DeviceParamPosYear, 4);
        addField(DeviceParam.DeviceParamUpadteUrl, 64);
        addField(DeviceParam.DeviceParamPosDate, 14);
        addField(DeviceParam.DeviceParamUnconfirmRecord, 4, 4);
        addField(DeviceParam.DeviceParamTmsFlag, 1);
        addField(DeviceParam.DeviceParamPosSN, 30);
    }

    private void addField(DeviceParam param, int size, int count) {
        fieldLayouts.put(param, new int[] {size, offset, count});
        // The offset advances by size alone, whatever the count, so a field with size 4 and count
        // 4 moves the offset by 4, not 16.
        offset += size;
    }

    private void addField(DeviceParam param, int size) {
        // Single fields are stored with a count of 0.
        addField(param, size, 0);
    }
}
