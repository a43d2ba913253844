/*
 * Result codes, each pairing a code string with a Chinese description: "C0000" for success and
 * "C0001" for empty content.
 */
package com.bilibili.deviceutils.exception;

public enum ExceptionUtils {

    SUCCESS("C0000","成功"),

    NULL("C0001","内容为空");


    private String execptionString;
    private String execptionCode;

    /**
     * Takes the code first and the text second.
     */
    ExceptionUtils(String execptionCode, String execptionString) {
        this.execptionString = execptionString;
        this.execptionCode = execptionCode;
    }

    public String getExecptionCode() {
        return execptionCode;
    }

    public String getExecptionString() {
        return execptionString;
    }

}
