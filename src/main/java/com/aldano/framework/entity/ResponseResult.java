package com.aldano.framework.entity;

/**
 * The body a controller answers with: a code, a message and the data. Code 0 means success.
 */
public class ResponseResult<T> {

    private final int code;
    private final String message;
    private final T data;

    private ResponseResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> ResponseResult<T> success(T data) {
        return new ResponseResult<T>(0, "success", data);
    }

    // Getters are read by the JSON converter that writes the body.
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
