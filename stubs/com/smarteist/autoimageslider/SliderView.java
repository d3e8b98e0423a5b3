/*
 * Stand-in for Android-Image-Slider, which no registry here serves (see IndicatorAnimations):
 * shows the adapter's pages one after the other, a page every few seconds, and tells the
 * listener each page it shows.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    public interface OnSliderPageListener {
        void onSliderPageChanged(int position);
    }

    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private OnSliderPageListener listener;
    private int seconds = 2;
    private int position;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        show(0);
    }

    /**
     * An empty body in this stub, so the chosen animation is ignored, unlike the library, whose
     * slider gives its page indicator that animation.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /**
     * Also empty here: pages are swapped with no transition, where the library animates each
     * change of page with the chosen transform.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        this.seconds = seconds;
    }

    public void setCurrentPageListener(OnSliderPageListener listener) {
        this.listener = listener;
    }

    public void startAutoCycle() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || adapter.getCount() == 0) return;
                show((position + 1) % adapter.getCount());
                postDelayed(this, seconds * 1000L);
            }
        }, seconds * 1000L);
    }

    private void show(int page) {
        position = page;
        removeAllViews();
        if (adapter == null || page >= adapter.getCount()) return;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, page);
        addView(holder.itemView);
        if (listener != null) listener.onSliderPageChanged(page);
    }
}
