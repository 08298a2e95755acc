/*
 * Value pair of an error message and code, handed to ResultCallback.onError. toString prints both
 * values quoted.
 */
package com.ixbevan.star.limits.network.client;

public class ApiError {
    public String errorMessage;
    /**
     * Holds the HTTP status as text for server replies, or the exception message when an exception
     * or failure occurs.
     */
    public String errorCode;

    public ApiError(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ApiError{" +
                "errorMessage='" + errorMessage + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }
}
