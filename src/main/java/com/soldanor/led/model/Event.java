package com.soldanor.led.model;

/**
 * Wraps one public int, set at construction and still writable afterwards.
 */
public class Event {
    public int i;

    public Event(int i) {
        this.i = i;
    }
}
