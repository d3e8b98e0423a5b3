/*
 * Serializable holder of one time mode string for play control, which defaults to "sequence", with
 * a getter and setter.
 */
package com.velnofen.led.bean.json;

import java.io.Serializable;

public class SequenceplayControl implements Serializable
{
    private static final long  serialVersionUID = -2962887066587218289L;
    public String timeMode = "sequence";
    public String getTimeMode()
    {
        return timeMode;
    }
    public void setTimeMode(String timeMode)
    {
        this.timeMode = timeMode;
    }
}
