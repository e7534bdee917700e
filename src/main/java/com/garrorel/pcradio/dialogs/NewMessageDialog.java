/*
 * Shows a message with a title, text, an image and a link button in a dialog that has no window
 * title. newInstance packs the four strings into the fragment arguments. onCreateView reads them
 * back after ButterKnife has bound the views, so the dialog has to be created through newInstance,
 * or getArguments returns null. The close button dismisses the dialog, and the link button passes
 * the stored URL to LinkUtils.
 */
package com.garrorel.pcradio.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import util.LinkUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewMessageDialog extends DialogFragment {
    @BindView(R.id.ivMessageImage) ImageView ivMessageImage;
    @BindView(R.id.tvMessageText)  TextView tvMessageText;
    @BindView(R.id.tvTitle)        TextView tvTitle;

    /**
     * The strings go into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreateView can always read them back.
     */
    public static NewMessageDialog newInstance(String title, String text, String image, String url) {
        NewMessageDialog fragment = new NewMessageDialog();
        Bundle args = new Bundle();
        args.putString("outstate:text", text);
        args.putString("outstate:title", title);
        args.putString("outstate:image", image);
        args.putString("outstate:url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.btnClose)
    public void btnCloseClick() {
        // Any exception thrown by dismiss is caught and ignored.
        try {
            dismiss();
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.btnMessageUrl)
    public void btnMessageUrlClick() {
        LinkUtils.openUrl(getActivity(), getArguments().getString("outstate:url"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires a window feature to be requested before the dialog's content is set, so
        // it is done here, before onCreateView attaches the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.dialog_new_message, container, false);
        // Binding has to come before the three lines below, because they use the bound fields.
        ButterKnife.bind(this, v);
        // The image loader fetches the image from the stored URI and sets it on the view when it
        // arrives.
        ImageLoader.getInstance().displayImage(getArguments().getString("outstate:image"), ivMessageImage);
        tvMessageText.setText(getArguments().getString("outstate:text"));
        tvTitle.setText(getArguments().getString("outstate:title"));
        return v;
    }

}
