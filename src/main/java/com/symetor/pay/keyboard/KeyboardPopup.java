package com.symetor.pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Hosts a custom keyboard in a PopupWindow at the bottom of the screen for one EditText. It shifts
 * rootView up so the focused field stays above the popup.
 */
public final class KeyboardPopup
{
    /**
     * Wait in milliseconds before the layout tasks measure the field again and repeat the shift.
     */
    static int delayMillis = 1000;
    PopupWindow popup;
    Context context;
    EditText editText;
    View rootView;
    boolean layoutShifted = false;
    /**
     * When true, origLeft..origBottom hold the unshifted bounds. They are captured once, so every
     * shift is applied to the original position and shifts never add up.
     */
    boolean positionSaved = false;
    int origLeft;
    int origTop;
    int origRight;
    int origBottom;
    int screenHeight;
    int popupHeight;
    int shiftOffset = 0;
    /**
     * Set by the focus and click listeners. The delayed layout tasks act only while this and
     * layoutShifted are both true.
     */
    boolean inputActive = false;
    Handler handler = new KeyboardHandler(this);

    public KeyboardPopup(Context context1, EditText edittext)
    {
        context = context1;
        editText = edittext;
        // Outside an Activity rootView stays null, and the listeners then show the popup without
        // shifting anything.
        if (context instanceof Activity)
            rootView = ((Activity) context).getWindow().findViewById(android.R.id.content);
    }

    /**
     * Message 201 goes to the handler only when a showing popup was actually dismissed.
     */
    public final void dismissKeyboard()
    {
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
            Message message = handler.obtainMessage(201);
            handler.sendMessage(message);
        }
    }

    /**
     * Builds the popup content: an OK/cancel bar over the given keyboard view. It also installs
     * the key, focus and click listeners, replacing any the EditText already had.
     */
    public final void setupKeyboard(View view)
    {
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_background.9.png"));
        // 1 is LinearLayout.VERTICAL and 48 is Gravity.TOP, so the bar added first sits above the
        // keyboard view.
        linearlayout.setOrientation(1);
        linearlayout.setGravity(48);
        linearlayout.setPadding(3, 0, 3, 3);
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // the keyboard takes up the lower half of the screen
        popupHeight = displaymetrics.heightPixels / 2;
        // popupHeight is recomputed on every call, e.g. 960 on a 1920-pixel-high display. An
        // existing popup keeps the size and content from the first call.
        if (popup == null)
            popup = new PopupWindow(linearlayout, -1, popupHeight);
        editText.setOnKeyListener(new KeyboardKeyListener(this));
        editText.setOnFocusChangeListener(new KeyboardFocusListener(this));
        editText.setOnClickListener(new KeyboardClickListener(this));
        LinearLayout linearlayout1 = new LinearLayout(context);
        linearlayout1.setOrientation(0);
        linearlayout1.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel_bar.9.png"));
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, -1, 1.0F);
        Button button = new Button(context);
        button.setText(com.symetor.pay.config.Texts.keyboardLeftButtonText);
        button.setTextColor(-1427181842);
        button.setTextSize(com.symetor.pay.config.Dimens.keyboardButtonTextSize);
        button.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        if (button.isSelected() || button.isPressed())
            button.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel_clicked.9.png"));
        else
            button.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        button.setOnClickListener(new LeftButtonClickListener(this));
        Button button1 = new Button(context);
        button1.setText(com.symetor.pay.config.Texts.keyboardRightButtonText);
        button1.setTextColor(-1427181842);
        button1.setTextSize(com.symetor.pay.config.Dimens.keyboardButtonTextSize);
        button1.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        if (button1.isSelected() || button1.isPressed())
            button1.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel_clicked.9.png"));
        else
            button1.setBackgroundDrawable(com.symetor.pay.resource.ResourceLoader.loadDrawable(context, "image/ccb_pay_keybord_okcancel.9.png"));
        button1.setOnClickListener(new RightButtonClickListener(this));
        linearlayout1.addView(button, layoutparams1);
        // An empty TextView with the same weight 1 as the buttons splits the bar into three equal
        // parts, leaving a gap between the buttons.
        linearlayout1.addView(new TextView(context), layoutparams1);
        linearlayout1.addView(button1, layoutparams1);
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-1, com.symetor.pay.config.Dimens.keyboardBarHeight, 2.0F);
        linearlayout.addView(linearlayout1, layoutparams2);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -1, 2.0F);
        linearlayout.addView(view, layoutparams);
    }
}
