package com.velnofen.led.bean;

import java.io.Serializable;

/**
 * A LASS entry (id, name, heartbeat) as AddLassActivity keeps it in ACache.
 */
public class LassBean implements Serializable {
    private String led_id;
    private String led_name;
    private String led_heartbeat;

    public void setLed_id(String led_id) {
        this.led_id = led_id;
    }

    public void setLed_name(String led_name) {
        this.led_name = led_name;
    }

    public void setLed_heartbeat(String led_heartbeat) {
        this.led_heartbeat = led_heartbeat;
    }
}
