/*
 * A Wi-Fi card entry holding its name, an integer level and a connection flag, which starts as
 * false.
 */
package com.velnofen.led.bean;

public class WifiCardBean {
	public String name;
	public int level;
	//连接/断开
	public boolean connected = false;
}
