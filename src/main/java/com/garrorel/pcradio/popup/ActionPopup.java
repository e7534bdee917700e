/*
 * Popup with a single action button over an anchor view: the constructor inflates the layout,
 * shows only the first action and forwards its click to the caller's listener before dismissing,
 * and show() calls createWindow and displays the window.
 */
package com.garrorel.pcradio.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrorel.pcradio.R;

public class ActionPopup extends BasePopup {

  private final View anchorView;
  private final View contentView;
  private final Context context;
  private final LayoutInflater inflater;

  public ActionPopup(View anchorView, View.OnClickListener listener) {
    super(anchorView);
    this.anchorView = anchorView;
    context = anchorView.getContext();
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so show() supplies the layout params instead of a container.
    contentView = inflater.inflate(R.layout.popup_action, null);

    setContentView(contentView);

    contentView.findViewById(R.id.popup_action1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs first and the popup closes afterwards, so the listener still sees it
        // open.
        listener.onClick(v);
        dismiss();
      }
    });

    contentView.findViewById(R.id.popup_action1).setVisibility(View.VISIBLE);
    contentView.findViewById(R.id.popup_action2).setVisibility(View.GONE);
    contentView.findViewById(R.id.popup_action3).setVisibility(View.GONE);
  }

  public void show() {
    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    int[] xyPos = new int[2];
    anchorView.getLocationOnScreen(xyPos);
    xyPos[0] += anchorView.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
    xyPos[1] += anchorView.getHeight() / 2;

    // popupWindow is configured only after createWindow(); the popup is then shown centered in the
    // anchor's window with no offset.
    createWindow();
    popupWindow.setFocusable(true);
    popupWindow.setAnimationStyle(R.style.PopupAnimation);
    popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
  }
}
