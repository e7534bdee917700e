/*
 * Connects NewMessageDialog to its inflated layout. The constructor looks up the image view and
 * the two text views by ID and writes them into the dialog's fields. It then routes clicks on the
 * link and close buttons to the dialog's handler methods. The two button views are kept only so
 * that unbind can detach their listeners, and unbind may run once per binding.
 */
package com.garrorel.pcradio.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.pcradio.R;

public class NewMessageDialog_ViewBinding implements Unbinder {
  private NewMessageDialog target;

  private View viewMessageUrl;

  private View viewClose;

  @UiThread
  public NewMessageDialog_ViewBinding(final NewMessageDialog target, final View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field when the ID is missing from the
    // layout or the view has a different type.
    target.ivMessageImage = Utils.findRequiredViewAsType(source, R.id.ivMessageImage, "field 'ivMessageImage'", ImageView.class);
    target.tvMessageText = Utils.findRequiredViewAsType(source, R.id.tvMessageText, "field 'tvMessageText'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMessageUrl, "method 'btnMessageUrlClick'");
    viewMessageUrl = view;
    // DebouncingOnClickListener filters out rapid repeat taps before it calls the dialog's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnMessageUrlClick();
      }
    });
    // The close button is looked up by ID only, since the dialog has no field for it.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'btnCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMessageDialog target = this.target;
    // After the first call target is null, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMessageImage = null;
    target.tvMessageText = null;
    target.tvTitle = null;

    viewMessageUrl.setOnClickListener(null);
    viewMessageUrl = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
