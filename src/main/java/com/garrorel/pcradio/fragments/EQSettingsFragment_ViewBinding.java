/*
 * Binds an EQSettingsFragment to views found under a given root view. The constructor looks up
 * each required view by id, stores the typed views in the fragment's fields, and attaches
 * listeners that pass toggle changes, spinner selections and button clicks on to fragment methods.
 * The private view fields keep only the views that got a listener, so that unbind can detach those
 * listeners later. After construction, unbind may run once: it nulls the fragment's fields,
 * removes the listeners and drops the target, so a second call throws.
 */
package com.garrorel.pcradio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.pcradio.R;

public class EQSettingsFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind, which uses null as its "already cleared" marker.
	 */
	private EQSettingsFragment target;

	/**
	 * Held only so unbind can remove the listeners set on these views; the preamp and band seek
	 * bars get no listener, so they have no field here.
	 */
	private View equalizerToggleView;
	private View compressorToggleView;
	private View presetsSpinnerView;
	private View resetEqButtonView;
	private View prevPresetButtonView;
	private View nextPresetButtonView;

	@UiThread
	public EQSettingsFragment_ViewBinding(final EQSettingsFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails if source holds no view with this id, and the description string
		// names both the field and the handler in that failure.
		view = Utils.findRequiredView(source, R.id.cbEqualizer, "field 'cbEqualizer' and method 'onEqualizerChecked'");
		target.cbEqualizer = Utils.castView(view, R.id.cbEqualizer, "field 'cbEqualizer'", ToggleButton.class);
		equalizerToggleView = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0, boolean p1) {
				target.onEqualizerChecked(p0, p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.cbCompressor, "field 'cbCompressor' and method 'onCompressorChecked'");
		target.cbCompressor = Utils.castView(view, R.id.cbCompressor, "field 'cbCompressor'", ToggleButton.class);
		compressorToggleView = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0, boolean p1) {
				target.onCompressorChecked(p0, p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.spEQPresets, "field 'spEQPresets' and method 'eqItemSelected'");
		target.spEQPresets = Utils.castView(view, R.id.spEQPresets, "field 'spEQPresets'", Spinner.class);
		presetsSpinnerView = view;
		((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
				// castParam checks that the AdapterView is a Spinner before the call; only the
				// position p2 is passed on, and the row view and row id are dropped.
				target.eqItemSelected((Spinner) Utils.castParam(p0, "onItemSelected", 0, "eqItemSelected", 0), p2);
			}

			// A selection that becomes empty is ignored.
			public void onNothingSelected(AdapterView<?> p0) {
			}
		});
		target.sbPreamp = Utils.findRequiredViewAsType(source, R.id.sbPreamp, "field 'sbPreamp'", SeekBar.class);
		resetEqButtonView = Utils.findRequiredView(source, R.id.btnResetEq, "method 'btnResetEQClick'");
		// DebouncingOnClickListener calls doClick only for the first of several clicks that come
		// in quick succession.
		resetEqButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.btnResetEQClick();
			}
		});
		prevPresetButtonView = Utils.findRequiredView(source, R.id.btnPrevPreset, "method 'onPrevPresetClick'");
		prevPresetButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onPrevPresetClick();
			}
		});
		nextPresetButtonView = Utils.findRequiredView(source, R.id.btnNextPreset, "method 'onNextPresetClick'");
		nextPresetButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onNextPresetClick();
			}
		});
		// The ten band seek bars, ids sbEqualizer0 through sbEqualizer9, go into one list in id
		// order, so list index 3 is sbEqualizer3. If any id is missing or is not a SeekBar, the
		// whole binding fails.
		target.sbEqualizer = Utils.listOf(new SeekBar[]{Utils.findRequiredViewAsType(source, R.id.sbEqualizer0, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer1, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer2, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer3, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer4, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer5, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer6, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer7, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer8, "field 'sbEqualizer'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.sbEqualizer9, "field 'sbEqualizer'", SeekBar.class)});
	}

	@Override
	@CallSuper
	public void unbind() {
		EQSettingsFragment fragment = target;
		// Guards against a second unbind.
		if (fragment == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before any other step, so a later call hits the guard even though the fragment's
		// fields are nulled next.
		target = null;

		fragment.cbEqualizer = null;
		fragment.cbCompressor = null;
		fragment.spEQPresets = null;
		fragment.sbPreamp = null;
		// Only the fragment's reference is cleared here; no listener was set on these seek bars,
		// so there is nothing else to detach.
		fragment.sbEqualizer = null;

		((CompoundButton) equalizerToggleView).setOnCheckedChangeListener(null);
		equalizerToggleView = null;
		((CompoundButton) compressorToggleView).setOnCheckedChangeListener(null);
		compressorToggleView = null;
		((AdapterView<?>) presetsSpinnerView).setOnItemSelectedListener(null);
		presetsSpinnerView = null;
		resetEqButtonView.setOnClickListener(null);
		resetEqButtonView = null;
		prevPresetButtonView.setOnClickListener(null);
		prevPresetButtonView = null;
		nextPresetButtonView.setOnClickListener(null);
		nextPresetButtonView = null;
	}
}
