package com.velnofen.led;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
