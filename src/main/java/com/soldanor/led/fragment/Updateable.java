/*
 * Declares one update callback that takes a single int.
 */
package com.soldanor.led.fragment;

public interface Updateable {
    void update(int data);
}
