/*
 * Pairs a billing response code with its message; only the message has a getter, and the code
 * stays package-visible.
 */
package com.valdebex.weather.commongift.purchaseLib;

/**
 * The outcome of a billing call: the store's response code and a message for it.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        this.mResponse = response;
        this.mMessage = message;
    }

    public String getMessage() {
        return this.mMessage;
    }
}
