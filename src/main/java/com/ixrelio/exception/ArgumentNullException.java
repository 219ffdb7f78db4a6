/*
 * Checked exception whose no-argument constructor supplies a fixed default message.
 */
package com.ixrelio.exception;

public class ArgumentNullException extends Exception {
    public ArgumentNullException() {
        this("参数不能为空");
    }

    public ArgumentNullException(String message) {
        super(message);
    }
}
