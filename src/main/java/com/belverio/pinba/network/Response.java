package com.belverio.pinba.network;

/**
 * The envelope every API.java call answers with: code 200 means success, msg is the server's
 * message, data the payload.
 */
public class Response<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
