/*
 * Holds the fixed code/message pairs used in H5 callback replies. These are 200 ok and -1 error,
 * plus 201 to 203 for a missing token, missing role data and bad JSON parameters. Values are set
 * only at construction and exposed through getters.
 */
package cn.dallevan.ftimpl.h5.status;

public class StatusCode {
    public static final StatusCode OK =create(200,"ok");
    public static final StatusCode ERROR =create(-1,"error");

    public final static StatusCode TOKEN_NULL = create(201,"token is null");
    public final static StatusCode ROLE_DATA_NULL = create(202,"roledata is null");
    public final static StatusCode JSON_PARAM_ERROR = create(203,"json parameter error");


    private int code;
    private String message;

    public StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static StatusCode create(int code, String message) {
        return new StatusCode(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
