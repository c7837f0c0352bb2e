/*
 * A DataException that makes RestRequest resend; retryCount starts at 0, so unless it is set the
 * first one is rethrown.
 */
package SymeRia;

public class RetryException extends DataException {
    private int retryCount;

    public RetryException(String code, String message) {
        super(code, message);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
