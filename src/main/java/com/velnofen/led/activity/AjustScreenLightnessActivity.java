/*
 * Shows a SeekArc control and copies its progress value into a text view as it changes. onCreate
 * runs initView, initData, initListener and other in that order, so the views are found before the
 * listener that uses them is attached.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnofen.led.R;
import com.triggertrap.seekarc.SeekArc;

public class AjustScreenLightnessActivity extends  Activity implements View.OnClickListener{
	private SeekArc mSeekArc;
	private TextView mSeekArcProgress;
	private CheckBox mEnabled;
	private CheckBox mClockwise;
	private CheckBox mRoundedEdges;
	private CheckBox mTouchInside;
	private SeekBar mStartAngle;
	private SeekBar mSweepAngle;
	private SeekBar mRotation;
	private SeekBar mProgressWidth;
	private SeekBar mArcWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajustscreenlightness);
		initView();
		initData();
		initListener();
		other();
	}

	protected void initView() {
		mSeekArc = findViewById(R.id.seekArc);
		mSeekArcProgress = findViewById(R.id.seekArcProgress);
	}

	public void initData() {
	}

	protected void initListener() {
		mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				// Updates on every progress change, whether it comes from the user or from code,
				// and shows the value as a decimal number.
				mSeekArcProgress.setText(String.valueOf(progress));
			}
		});
	}

	protected void other() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

}
