/*
 * An unchecked exception that only passes its message on to RuntimeException.
 */
package com.cyderex.iebps.exception;

/**
 * 业务异常，例如网关答复 content.success 为 false
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }
}
