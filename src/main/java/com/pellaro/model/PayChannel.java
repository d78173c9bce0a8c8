/*
 * Immutable pay channel built by PayManager from the server's channel list; its id and type are
 * what a grid tap submits.
 */
package com.pellaro.model;

public class PayChannel {
    private final String id;
    private final String name;
    private final String type;

    public PayChannel(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
