/*
 * Wraps a network result as either a data payload or an error message, together with a numeric
 * code and a success flag. One constructor fills data and the other fills errorMessage, so exactly
 * one of the two starts non-null unless the caller passes null.
 */
package com.greedygame.core.network.model.responses;

public final class ApiResponse<T> {
    public final T data;
    public final int code;
    /**
     * This is the only non-final field; both constructors assign it, and it is null in the data
     * form.
     */
    public String errorMessage;
    public final boolean success;

    public final T getData() {
        return this.data;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    /**
     * The success flag is taken as the caller gives it and is not inferred from which constructor
     * was used.
     */
    public ApiResponse(T data, int code, boolean success) {
        this.data = data;
        this.code = code;
        this.success = success;
        this.errorMessage = null;
    }

    public ApiResponse(String errorMessage, int code, boolean success) {
        this.data = null;
        this.code = code;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
