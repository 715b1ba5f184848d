/*
 * Builds a custom on-screen keyboard, shown in a PopupWindow for one EditText, and holds the state
 * its listeners and delayed tasks share. setupKeyboard sizes the popup to half the screen, places
 * a bar with two buttons above the supplied key view, and attaches key, focus and click listeners
 * to the edit text. Those listeners show and dismiss the popup, and move the activity's content
 * view up so the field stays above it. setupKeyboard must run before the field gains focus,
 * because the listeners use popup and popupHeight.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.pay.config.Dimens;
import com.symetor.pay.config.Texts;
import com.symetor.pay.resource.ResourceLoader;

/**
 * The fields are package-private so that the listener and task classes in this package can read
 * and update them directly.
 */
public final class KeyboardPopup
{
    /**
     * Delay in milliseconds before the listeners' posted tasks measure the field again.
     */
    static int delayMillis = 1000;
    /**
     * The popup is created on the first setupKeyboard call and is null before that.
     */
    PopupWindow popup;
    Context context;
    EditText editText;
    /**
     * The activity's content view. It stays null for a non-Activity context, and then no shifting
     * is done.
     */
    View rootView;
    /**
     * True once a listener or task has measured the field, and cleared when focus loss restores
     * the layout.
     */
    boolean layoutShifted = false;
    /**
     * Set once the original bounds below are recorded. The listeners and tasks record them only
     * while this is false.
     */
    boolean positionSaved = false;
    int origLeft;
    int origTop;
    int origRight;
    int origBottom;
    /**
     * Screen height in pixels, captured together with the original bounds.
     */
    int screenHeight;
    /**
     * Half the screen height in pixels, set by setupKeyboard and used in the shift formula.
     */
    int popupHeight;
    /**
     * The last computed upward shift. A value of zero or less means the field was already clear of
     * the popup.
     */
    int shiftOffset = 0;
    /**
     * Set by the focus and click listeners, and the delayed tasks act only while it is true.
     */
    boolean inputActive = false;
    Handler handler = new KeyboardHandler(this);

    public KeyboardPopup(Context context, EditText editText)
    {
        this.context = context;
        this.editText = editText;
        if (context instanceof Activity)
            rootView = ((Activity) context).getWindow().findViewById(android.R.id.content);
    }

    public final void dismissKeyboard()
    {
        // Does nothing when the popup was never created or is already hidden.
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
            handler.sendEmptyMessage(201);
        }
    }

    public final void setupKeyboard(View view)
    {
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_background.9.png"));
        // The bar added first sits above the keyboard view.
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.TOP);
        content.setPadding(3, 0, 3, 3);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // the keyboard takes up the lower half of the screen
        popupHeight = displaymetrics.heightPixels / 2;
        // Later calls keep the popup created by the first call.
        if (popup == null)
            popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        // These setters replace any listeners already set on the edit text.
        editText.setOnKeyListener(new KeyboardKeyListener(this));
        editText.setOnFocusChangeListener(new KeyboardFocusListener(this));
        editText.setOnClickListener(new KeyboardClickListener(this));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel_bar.9.png"));
        // A weight of 1 on each of the bar's three children gives the two buttons and the spacer
        // equal widths.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        Button okButton = new Button(context);
        okButton.setText(Texts.keyboardLeftButtonText);
        okButton.setTextColor(0xAAEEEEEE);
        okButton.setTextSize(Dimens.keyboardButtonTextSize);
        okButton.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        if (okButton.isSelected() || okButton.isPressed())
            okButton.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel_clicked.9.png"));
        else
            okButton.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        okButton.setOnClickListener(new LeftButtonClickListener(this));
        Button cancelButton = new Button(context);
        cancelButton.setText(Texts.keyboardRightButtonText);
        cancelButton.setTextColor(0xAAEEEEEE);
        cancelButton.setTextSize(Dimens.keyboardButtonTextSize);
        cancelButton.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        if (cancelButton.isSelected() || cancelButton.isPressed())
            cancelButton.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel_clicked.9.png"));
        else
            cancelButton.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        cancelButton.setOnClickListener(new RightButtonClickListener(this));
        bar.addView(okButton, buttonParams);
        // An empty TextView acts as a spacer between the two buttons.
        bar.addView(new TextView(context), buttonParams);
        bar.addView(cancelButton, buttonParams);
        // The bar has a fixed height, taken from Dimens.keyboardBarHeight.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.keyboardBarHeight, 2.0F);
        content.addView(bar, barParams);
        // The key view fills the rest of the popup below the bar.
        LinearLayout.LayoutParams keyboardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0F);
        content.addView(view, keyboardParams);
    }
}
