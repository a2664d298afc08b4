// Part of the server stand-in (see StubServer): a request the server refuses; StubServer turns it
// into a reply {"code": code, "msg": msg}.
package server;

public class BadRequest extends RuntimeException {

    public static final int MISSING = 1001;
    public static final int UNKNOWN_CMD = 1002;
    public static final int BAD_VALUE = 1003;
    public static final int NOT_FOUND = 1004;
    public static final int USER_EXISTS = 2001;
    public static final int BAD_PASSWORD = 2002;
    public static final int BAD_NAME = 2003;
    public static final int TOKEN_INVALID = 2007;

    private static final long serialVersionUID = 1L;

    public final int code;

    public BadRequest(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
