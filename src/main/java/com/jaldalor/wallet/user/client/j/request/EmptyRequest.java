/*
 * Request variant that carries no data at all.
 */
package com.jaldalor.wallet.user.client.j.request;

public class EmptyRequest extends Request {

    public EmptyRequest() {
        super();
    }

}
