/*
 * Provides a dialog shell with a header (title plus left and right image buttons), a content frame
 * and a footer frame. Subclasses fill the content and footer frames. onCreate installs the frame
 * layout, binds the annotated fields and wires the left button to back() and the right button to
 * dismiss(). setContentView, setFooterView and setTitle use those bound views, so they only work
 * after onCreate.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;

public class NavigationDialog extends BaseDialog {
    @ViewBinder.Bind(name = "dialog_layout")
    protected LinearLayout dialogRoot;
    @ViewBinder.Bind(name = "layout_header")
    protected FrameLayout headerLayout;
    @ViewBinder.Bind(name = "layout_content")
    protected FrameLayout contentLayout;
    @ViewBinder.Bind(name = "layout_footer")
    protected FrameLayout footerLayout;
    @ViewBinder.Bind(name = "btn_left")
    protected ImageView leftButton;
    @ViewBinder.Bind(name = "btn_right")
    protected ImageView rightButton;
    @ViewBinder.Bind(name = "tv_title")
    protected TextView titleTextView;

    public NavigationDialog(Context context) {
        super(context);
    }

    /**
     * Left-button action. Here it simply closes the dialog; subclasses can override it to navigate
     * instead.
     */
    public void back() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Calls the superclass version explicitly because this class's override inflates into
        // contentLayout, which is not bound yet at this point.
        super.setContentView(R.layout.lrg_dialog_navigation);
        // Binding must follow setting the layout, since the fields are resolved by the names in
        // their Bind annotations.
        ViewBinder.bind(this);
        leftButton.setOnClickListener(v -> back());
        rightButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Adds the layout as a child of the content frame rather than replacing the dialog's whole
     * view.
     */
    @Override
    public void setContentView(int layoutResId) {
        View.inflate(getContext(), layoutResId, contentLayout);
    }

    public void setFooterView(int layoutResId) {
        View.inflate(getContext(), layoutResId, footerLayout);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
