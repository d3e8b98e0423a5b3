package com.soldanor.led;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velnofen.led";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SoldanorChinaXshowMultiNoAdNoGlowNoImageNoStore";
  public static final int VERSION_CODE = 2101101702;
  public static final String VERSION_NAME = "7.10.7";
  // Fields from product flavor: SoldanorChinaXshowMultiNoAdNoGlowNoImageNoStore
  public static final String FLAVOR_brand = "Soldanor";
  public static final String FLAVOR_store = "NoStore";
  public static final String FLAVOR_k = "China";
  public static final String FLAVOR_image = "NoImage";
  public static final String FLAVOR_product = "Xshow";
  public static final String FLAVOR_glow = "NoGlow";
  public static final String FLAVOR_lang = "Multi";
  public static final String FLAVOR_ad = "NoAd";
}
