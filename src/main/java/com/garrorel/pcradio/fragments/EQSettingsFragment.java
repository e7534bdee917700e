/*
 * Settings screen for a ten-band equalizer, a preamp, an equalizer switch, a compressor switch and
 * a list of named gain presets. Every control writes its value to the "PCRadio" SharedPreferences
 * and forwards it to RadioController, and initViews rebuilds the screen from those preferences.
 * Choosing a preset moves the band seek bars, and their listener then stores and sends each band
 * gain. Dragging a bar by hand switches the spinner back to the Manual entry at position 0.
 * initData must set prefs before initViews runs, because the loaders and listeners all read it.
 */
package com.garrorel.pcradio.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.EQPreset;
import com.garrorel.pcradio.service.RadioController;

import java.util.ArrayList;
import java.util.List;

public class EQSettingsFragment extends BaseFragment {
    /**
     * Bars are addressed two ways: by list index in loadBandsFromPrefs and applyPreset, and by
     * their String tag in the listener. The bar at index i therefore needs the tag "i" for
     * loading, presets and saving to reach the same band.
     */
    @BindViews({R.id.sbEqualizer0, R.id.sbEqualizer1, R.id.sbEqualizer2, R.id.sbEqualizer3, R.id.sbEqualizer4,
            R.id.sbEqualizer5, R.id.sbEqualizer6, R.id.sbEqualizer7, R.id.sbEqualizer8, R.id.sbEqualizer9})
    List<SeekBar> sbEqualizer;

    @BindView(R.id.sbPreamp)       SeekBar       sbPreamp;
    @BindView(R.id.cbEqualizer)    ToggleButton  cbEqualizer;
    @BindView(R.id.cbCompressor)   ToggleButton  cbCompressor;
    @BindView(R.id.spEQPresets)    Spinner       spEQPresets;

    /**
     * Assigned in initData; every listener and loader reads from it.
     */
    SharedPreferences prefs;
    /**
     * Filled by loadPresets; spinner positions index directly into this list.
     */
    ArrayList<EQPreset> presets = new ArrayList<>();

    public static Fragment newInstance() {
        return new EQSettingsFragment();
    }

    // The band index is stored in the seek bar's tag; progress 0..100 maps to gain -1..1
    SeekBar.OnSeekBarChangeListener bandChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int tag = Integer.parseInt((String) seekBar.getTag());
            // Example: progress 75 gives 75/50 - 1 = 0.5, and progress 0 gives -1.
            float value = progress / 50f - 1;
            prefs.edit().putFloat("pref_eq_param_" + tag, value).apply();
            setBandGain(tag, value);
            // Presets and loading move the bars with fromUser false, so only a drag by hand
            // switches the spinner to Manual; the false argument turns off the selection
            // animation.
            if (fromUser) {
                spEQPresets.setSelection(0, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener preampChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 40 stores and sends a preamp value of 0.4.
            float value = progress / 100f;
            prefs.edit().putFloat("pref_eq_preamp", value).apply();
            setPreamp(value);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void initViews() {
        ButterKnife.apply(sbEqualizer, new ButterKnife.Action<SeekBar>() {
            @Override
            public void apply(@NonNull SeekBar view, int index) {
                // Because the band listener is attached before loading, each loaded value that
                // changes a bar's progress is saved again and sent to RadioController.
                view.setOnSeekBarChangeListener(bandChangeListener);
            }
        });
        loadBandsFromPrefs();
        cbEqualizer.setChecked(prefs.getBoolean("pref_eq_enabled", false));
        cbCompressor.setChecked(prefs.getBoolean("pref_compressor_enabled", false));
        // The preamp listener is attached only after the value is set, so loading it neither
        // rewrites the preference nor calls RadioController.
        sbPreamp.setProgress((int) (prefs.getFloat("pref_eq_preamp", 0) * 100));
        sbPreamp.setOnSeekBarChangeListener(preampChangeListener);
        loadPresets();
    }

    private void loadPresets() {
        // Position 0, Manual, is a placeholder that eqItemSelected never applies; with 21 entries
        // the positions run from 0 to 20.
        presets.add(new EQPreset(getResources().getString(R.string.preset_manual), new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}));

        presets.add(new EQPreset(getResources().getString(R.string.preset_flat),          new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_acoustic),      new float[]{.18f, .18f, .11f, .01f, .08f, .05f, .13f, .17f, .16f, .07f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_bass_boost),    new float[]{.24f, .17f, .1f, .06f, 0f, 0f, 0f, 0f, 0f, 0f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_bass_reducer),  new float[]{-.22f, -.18f, -.12f, -.07f, 0f, 0f, 0f, 0f, 0f, 0f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_classic),       new float[]{.19f, .15f, .08f, .07f, -.08f, -.06f, 0f, .09f, .12f, .14f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_dance),         new float[]{.13f, .29f, .2f, .01f, .08f, .12f, .2f, .13f, .06f, 0f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_deep),          new float[]{.19f, .15f, .06f, .01f, .17f, .09f, .03f, -.1f, -.19f, -.21f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_electronic),    new float[]{.13f, .15f, .06f, -.04f, -.13f, .09f, 0f, .04f, .15f, .19f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_hip_hop),       new float[]{.19f, .17f, .03f, .09f, -.09f, -.09f, .06f, -.06f, .08f, .17f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_jazz),          new float[]{.16f, .11f, .02f, .08f, -.06f, -.07f, 0f, .05f, .1f, .16f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_latin),         new float[]{.21f, .11f, 0f, .03f, -.06f, -.07f, -.06f, 0f, .1f, .16f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_loudness),      new float[]{.27f, .23f, 0f, 0f, -.12f, 0f, -.06f, -.25f, .25f, .04f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_lounge),        new float[]{-.18f, -.09f, 0f, .04f, .17f, .1f, 0f, -.09f, .09f, .04f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_piano),         new float[]{.12f, .06f, 0f, .07f, .11f, .05f, .12f, .15f, .08f, .14f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_pop),           new float[]{-.1f, -.06f, 0f, .07f, .15f, .17f, .08f, 0f, -.06f, -.1f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_rnb),           new float[]{.09f, .3f, .23f, .04f, -.09f, -.06f, .06f, .1f, .12f, .15f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_rock),          new float[]{.21f, .18f, .13f, .04f, -.03f, -.09f, 0f, .07f, .15f, .23f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_treble_boost),  new float[]{0f, 0f, 0f, 0f, 0f, .05f, .12f, .18f, .22f, .26f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_treble_reducer),new float[]{0f, 0f, 0f, 0f, 0f, -.05f, -.12f, -.18f, -.22f, -.26f}));
        presets.add(new EQPreset(getResources().getString(R.string.preset_vocal_boost),   new float[]{-.07f, -.13f, -.16f, .03f, .15f, .19f, .12f, .03f, -.02f, -.08f}));

        PresetAdapter adapter = new PresetAdapter(getActivity(), presets);
        spEQPresets.setAdapter(adapter);
        // When the spinner reports this restored selection, eqItemSelected reapplies a real
        // preset's gains over the bars loaded from prefs.
        spEQPresets.setSelection(prefs.getInt("pref_selected_eq", 0));
    }

    @Override
    protected void releaseViews() {
    }

    /**
     * Example: a gain of .24 gives progress 62. A preset must not hold more gains than there are
     * bars.
     */
    public void applyPreset(EQPreset preset) {

        // Each gain g becomes progress g*50+50, with the int cast truncating, which reverses the
        // band listener's progress/50-1. setProgress then fires that listener with fromUser false,
        // which saves the band and sends it.
        for (int i = 0; i < preset.preset.length; i++) {
            sbEqualizer.get(i).setProgress((int) (preset.preset[i] * 50 + 50));
        }
    }

    @OnClick(R.id.btnResetEq)
    public void btnResetEQClick() {
        // Position 1 is Flat, whose gains are all zero, so every bar moves to 50; the equalizer
        // switch is left as it is.
        spEQPresets.setSelection(1);
        // If the preamp was not already at 0, this fires preampChangeListener, which stores and
        // sends 0.
        sbPreamp.setProgress(0);
        cbCompressor.setChecked(false);
    }

    @OnClick(R.id.btnPrevPreset)
    public void onPrevPresetClick() {
        // Positions 0 and 1 both wrap to the last preset, so the arrows cycle through 1..20 and
        // never land on Manual. For example, Prev from Flat at 1 goes to Vocal boost at 20.
        if (spEQPresets.getSelectedItemPosition() <= 1) { // FIRST ITEM EXCEPT MANUAL
            spEQPresets.setSelection(spEQPresets.getCount() - 1);
        } else {
            spEQPresets.setSelection(spEQPresets.getSelectedItemPosition() - 1);
        }
    }

    @OnClick(R.id.btnNextPreset)
    public void onNextPresetClick() {
        // From the last entry, Next wraps to Flat at position 1; from Manual at 0 it also moves to
        // 1.
        if (spEQPresets.getSelectedItemPosition() == spEQPresets.getCount() - 1) { // LAST ITEM
            spEQPresets.setSelection(1);
        } else {
            spEQPresets.setSelection(spEQPresets.getSelectedItemPosition() + 1);
        }
    }

    @OnItemSelected(R.id.spEQPresets)
    public void eqItemSelected(Spinner spinner, int position) {
        // The position is stored even for Manual, so the screen reopens on it.
        prefs.edit().putInt("pref_selected_eq", position).apply();
        if (position > 0) {
            EQPreset selectedPreset = presets.get(position);
            applyPreset(selectedPreset);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pref_eq;
    }

    public void setPreamp(float value) {
        // This screen passes band index -1 for the preamp and 0 to 9 for the bands.
        RadioController.setEqualizerBand(getActivity(), -1, value);
    }

    public void setBandGain(int band, float value) {
        RadioController.setEqualizerBand(getActivity(), band, value);
    }

    public void loadBandsFromPrefs() {
        for (int i = 0; i < 10; i++) {
            // Math.round absorbs float error on the way back: a stored 0.5 gives 75, and a missing
            // key gives gain 0, which is progress 50.
            sbEqualizer.get(i).setProgress(Math.round(prefs.getFloat("pref_eq_param_" + i, 0) * 50 + 50));
        }
    }

    public void setCompressorEnabled(boolean enabled) {
        RadioController.setCompressorEnabled(getActivity(), enabled);
    }

    public void setEqualizerEnabled(boolean enabled) {
        RadioController.setEqualizerEnabled(getActivity(), enabled);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(R.string.eq_settings);
        // prefs has to exist before initViews, because its listeners and loaders all read it.
        prefs = getActivity().getSharedPreferences("PCRadio", Context.MODE_PRIVATE);
        initViews();
    }

    @OnCheckedChanged(R.id.cbEqualizer)
    public void onEqualizerChecked(CompoundButton button,boolean checked) {
        prefs.edit().putBoolean("pref_eq_enabled", checked).apply();
        setEqualizerEnabled(checked);
    }

    @OnCheckedChanged(R.id.cbCompressor)
    public void onCompressorChecked(CompoundButton button,boolean checked) {
        prefs.edit().putBoolean("pref_compressor_enabled", checked).apply();
        setCompressorEnabled(checked);
    }

    private class PresetAdapter extends ArrayAdapter<EQPreset> {

        LayoutInflater inflater;

        public PresetAdapter(Context context, List<EQPreset> objects) {
            // Resource 0 is passed because both view methods inflate item_eq_preset themselves.
            super(context, 0, objects);
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if(convertView == null) {
                // A recycled convertView is reused as it is; only its title text is replaced.
                convertView = inflater.inflate(R.layout.item_eq_preset, null);
            }

            final EQPreset data = getItem(position);

            TextView text1 = (TextView) convertView.findViewById(R.id.tvTitle);
            text1.setText(data.title);

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The closed spinner shows the same single-title row as the drop-down list.
            if(convertView == null)
                convertView = inflater.inflate(R.layout.item_eq_preset, null);

            final EQPreset data = getItem(position);

            TextView text1 = (TextView) convertView.findViewById(R.id.tvTitle);
            text1.setText(data.title);

            return convertView;
        }
    }

    /**
     * Nothing goes into the bundle, because every value is already in SharedPreferences and
     * initViews reloads it.
     */
    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void restoreState(Bundle bundle) {

    }
}
