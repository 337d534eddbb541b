/*
 * Checked IOException that carries an ErrorType, which defaults to GENERAL and stays GENERAL when
 * null is passed. A wrapped exception is kept in its own field and read through getReason; it is
 * not passed to the superclass.
 */
package com.jaldalor.wallet.user.client.sync;

import java.io.IOException;

public class ClientException extends IOException {

    private Exception cause = null;
    private ErrorType errorType = ErrorType.GENERAL;


    public ClientException(String errorMessage, ErrorType errorType) {
        super(errorMessage);
        if(errorType != null){
            this.errorType = errorType;
        }
    }

    public ClientException(String errorMessage, Exception cause, ErrorType errorType){
        this(errorMessage, errorType);
        this.cause = cause;
    }

    public Exception getReason(){
        return cause;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

}
