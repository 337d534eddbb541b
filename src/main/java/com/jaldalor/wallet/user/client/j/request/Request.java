/*
 * Abstract common parent of the request types, with no state of its own.
 */
package com.jaldalor.wallet.user.client.j.request;

public abstract class Request {

    public Request() {
        super();
    }

}
