/*
 * Wraps an IabResult in a checked exception whose message is the result's message. Every
 * constructor passes through the (IabResult, Exception) one, so getResult returns the result it
 * was built with.
 */
package com.valdebex.weather.commongift.purchaseLib;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult result) {
        this(result, (Exception) null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
