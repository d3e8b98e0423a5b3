/*
 * Stand-in for Android-Image-Slider, which no registry here serves. The splash ad that uses it
 * is not in this build (flavor NoAd): the slider compiles and shows its pages, without effects.
 */
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    SWAP
}
