/*
 * Top-level serializable container of one push: a display config, an LED screen config, a list of
 * program descriptions and a top-level config. Each part has a plain getter and setter. Only
 * displayConfig and the program list start non-null; ledScreenConfig and topLevelConfig stay null
 * until a setter assigns them.
 */
package com.velnofen.led.bean.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushSend implements Serializable
{
    /**
     * Fixed UID, so Java serialization keeps accepting stored forms after the class changes.
     */
    private static final long serialVersionUID = 1L;
    public displayConfig displayConfig = new displayConfig();
    public ledScreenConfig ledScreenConfig;
    /**
     * Starts as an empty ArrayList, so index access fails until programs are added.
     */
    public List<programDescribe> programDescribe = new ArrayList<programDescribe>();
    public topLevelConfig topLevelConfig;
    public displayConfig getDisplayConfig()
    {
        return displayConfig;
    }
    public void setDisplayConfig(displayConfig displayConfig)
    {
        this.displayConfig = displayConfig;
    }
    public ledScreenConfig getLedScreenConfig()
    {
        return ledScreenConfig;
    }
    public void setLedScreenConfig(ledScreenConfig ledScreenConfig)
    {
        this.ledScreenConfig = ledScreenConfig;
    }
    public List<programDescribe> getProgramDescribe()
    {
        return programDescribe;
    }
    /**
     * Swaps the whole list reference; code still holding the old list no longer sees later changes
     * made through this object.
     */
    public void setProgramDescribe(List<programDescribe> programDescribe)
    {
        this.programDescribe = programDescribe;
    }
    public topLevelConfig getTopLevelConfig()
    {
        return topLevelConfig;
    }
    public void setTopLevelConfig(topLevelConfig topLevelConfig)
    {
        this.topLevelConfig = topLevelConfig;
    }
}
