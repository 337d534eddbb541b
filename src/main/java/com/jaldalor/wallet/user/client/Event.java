/*
 * Pairs an EventType with an untyped payload; both are set once in the constructor and have no
 * setters.
 */
package com.jaldalor.wallet.user.client;

/*
 * Represents an event of the wallet app
 */
public class Event {

    private EventType type;
    private Object data;

    public Event(EventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public EventType getType() {
        return type;
    }
    public Object getData() {
        return data;
    }
}
