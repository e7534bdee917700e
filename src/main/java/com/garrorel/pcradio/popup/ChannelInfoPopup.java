/*
 * Popup describing a radio channel: the constructor fills the inflated layout with the channel's
 * logo and description text, and show() calls createWindow and displays the window centered over
 * the anchor's window with focus and the popup animation.
 */
package com.garrorel.pcradio.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.lite;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.deanwild.flowtextview.FlowTextView;

public class ChannelInfoPopup extends BasePopup {

  private final View anchorView;
  private final View contentView;
  private final Context context;
  private final LayoutInflater inflater;

  public ChannelInfoPopup(View anchorView, RadioChannel channel) {
    super(anchorView);
    this.anchorView = anchorView;
    context = anchorView.getContext();
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.popup_channel_info, null);

    setContentView(contentView);

    // The logo is loaded by the shared ImageLoader with the display options from
    // lite.getInstance(); an image that is not cached may appear after the popup is already shown.
    ImageLoader.getInstance().displayImage(channel.logo,
		      (ImageView) contentView.findViewById(R.id.iv_image), lite.getInstance().displayOptions);
    ((FlowTextView)contentView.findViewById(R.id.tvDesc)).setText(channel.desc);
    ((FlowTextView)contentView.findViewById(R.id.tvDesc)).setTextSize(context.getResources().getDimension(R.dimen.rss_text_size));    
    ((FlowTextView)contentView.findViewById(R.id.tvDesc)).setTextColor(context.getResources().getColor(R.color.fgMain));    
  }

  public void show() {
    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    int[] xyPos = new int[2];
    anchorView.getLocationOnScreen(xyPos);
    xyPos[0] += anchorView.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
    xyPos[1] += anchorView.getHeight() / 2;

    // popupWindow is configured only after createWindow(); setFocusable lets the popup take focus.
    createWindow();
    popupWindow.setFocusable(true);
    popupWindow.setAnimationStyle(R.style.PopupAnimation);
    popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
  }
}
