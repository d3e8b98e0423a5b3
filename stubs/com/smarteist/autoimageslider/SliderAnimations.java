/*
 * Stand-in for Android-Image-Slider, which no registry here serves (see IndicatorAnimations).
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
