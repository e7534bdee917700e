/*
 * Connects SleepTimeDialog to its inflated layout. The constructor writes the SeekArc and the
 * minutes label into the dialog's fields and routes clicks on the Cancel and Set buttons to
 * btnCancelClick and btnSetClick. The button views are held only so that unbind can remove their
 * listeners again.
 */
package com.garrorel.pcradio.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.pcradio.R;
import com.triggertrap.seekarc.SeekArc;

public class SleepTimeDialog_ViewBinding implements Unbinder {
  private SleepTimeDialog target;

  private View viewCancel;

  private View viewSet;

  @UiThread
  public SleepTimeDialog_ViewBinding(final SleepTimeDialog target, final View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if the view is missing from the
    // layout or has a different type.
    target.sbTime = Utils.findRequiredViewAsType(source, R.id.sbTime, "field 'sbTime'", SeekArc.class);
    target.tvTimeValue = Utils.findRequiredViewAsType(source, R.id.tvTimeValue, "field 'tvTimeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnCancelClick'");
    viewCancel = view;
    // Repeat taps that arrive in quick succession are filtered out before the dialog's handler
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSet, "method 'btnSetClick'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSetClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepTimeDialog target = this.target;
    // unbind is allowed once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbTime = null;
    target.tvTimeValue = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
  }
}
