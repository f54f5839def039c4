// Stand-in for com.avos.avoscloud.AVException (LeanCloud SDK): the error a callback receives.
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }

    public AVException(Throwable cause) {
        super(cause);
    }
}
