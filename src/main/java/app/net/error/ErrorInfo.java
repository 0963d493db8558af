/*
 * Holds a request error's code, message and detail. toString joins all three into one labelled
 * line.
 */
package app.net.error;

public class ErrorInfo {
    public int code;
    public String detail;
    public String message;

    /**
     * Arguments come in the order code, message, detail.
     */
    public ErrorInfo(int i, String str, String str2) {
        this.message = str;
        this.code = i;
        this.detail = str2;
    }

    @Override
    public String toString() {
        return "errorCode: " + this.code + ", errorMsg: " + this.message + ", errorDetail: " + this.detail;
    }
}
