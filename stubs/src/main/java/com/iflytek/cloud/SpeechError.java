// Stand-in for iFlytek MSC's SpeechError: why recognition failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** iFlytek's ErrorCode.MSP_ERROR_NO_DATA: the session ended without audio. */
    public static final int ERROR_NO_DATA = 10118;
    /** This stand-in's code for audio written while no session is open. */
    public static final int ERROR_NOT_LISTENING = 20999;
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (code " + errorCode + ")" : getMessage();
    }
}
