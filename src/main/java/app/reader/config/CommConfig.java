/*
 * Mutable holder of communication settings: a timeout, two flag bytes and three
 * code/parameter/data groups, each with a plain getter and setter. The setters store the given
 * arrays as they are, so the getters return that same array object. Data arrays stay null until
 * their setter is called.
 */
package app.reader.config;

public class CommConfig {
    /**
     * Defaults to 0x1e, which is 30 in decimal.
     */
    private byte timeout = 0x1e;
    /**
     * Defaults to the character '0' (byte value 48), not to zero; the same holds for secondFlag.
     */
    private byte firstFlag = '0';
    private byte secondFlag = '0';
    private byte firstCode = 0;
    private byte firstParam = 0;
    private byte[] firstData;
    private byte secondCode = 0;
    private byte secondParam = 0;
    private byte[] secondData;
    private byte thirdCode = 0;
    private byte thirdParam = 0;
    private byte[] thirdData;

    public void setTimeout(byte timeout) {
        this.timeout = timeout;
    }


    public byte getTimeout() {
        return timeout;
    }


    public void setFirstFlag(byte firstFlag) {
        this.firstFlag = firstFlag;
    }


    public byte getFirstFlag() {
        return firstFlag;
    }


    public void setSecondFlag(byte secondFlag) {
        this.secondFlag = secondFlag;
    }


    public byte getSecondFlag() {
        return secondFlag;
    }


    public void setFirstCode(byte firstCode) {
        this.firstCode = firstCode;
    }


    public byte getFirstCode() {
        return firstCode;
    }


    public void setFirstParam(byte firstParam) {
        this.firstParam = firstParam;
    }


    public byte getFirstParam() {
        return firstParam;
    }


    public void setFirstData(byte[] firstData) {
        this.firstData = firstData;
    }


    public byte[] getFirstData() {
        return firstData;
    }


    public void setSecondCode(byte secondCode) {
        this.secondCode = secondCode;
    }


    public byte getSecondCode() {
        return secondCode;
    }


    public void setSecondParam(byte secondParam) {
        this.secondParam = secondParam;
    }


    public byte getSecondParam() {
        return secondParam;
    }


    public void setSecondData(byte[] secondData) {
        this.secondData = secondData;
    }


    public byte[] getSecondData() {
        return secondData;
    }


    public void setThirdCode(byte thirdCode) {
        this.thirdCode = thirdCode;
    }


    public byte getThirdCode() {
        return thirdCode;
    }


    public void setThirdParam(byte thirdParam) {
        this.thirdParam = thirdParam;
    }


    public byte getThirdParam() {
        return thirdParam;
    }


    public void setThirdData(byte[] thirdData) {
        this.thirdData = thirdData;
    }


    public byte[] getThirdData() {
        return thirdData;
    }


}
