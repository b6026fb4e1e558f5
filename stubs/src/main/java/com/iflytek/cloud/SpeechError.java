// Stand-in for iFlytek MSC's SpeechError: why recognition failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No speech recognition service is available in this build. */
    public static final int ERROR_NO_SERVICE = 20999;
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
