/*
 * Carries an error's numeric code and its message, both fixed when it is built.
 */
package com.s.core.entity;

public class ErrorEntity {
    public final int code;
    public final String message;

    public ErrorEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
