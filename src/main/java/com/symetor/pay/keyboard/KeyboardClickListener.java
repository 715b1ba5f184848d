/*
 * Handles taps on the edit text so that the custom keyboard popup can reopen on a field that
 * already has focus. It suppresses the system keyboard and moves the activity content view up when
 * the field would fall under the popup. It then posts a ClickLayoutTask to check again after
 * KeyboardPopup.delayMillis, and shows the popup at the bottom of the screen.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardClickListener implements View.OnClickListener
{

    final KeyboardPopup owner;

    KeyboardClickListener(KeyboardPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.inputActive = true;
        // The system soft input is suppressed on every tap, even when the popup is already
        // showing.
        owner.editText.setInputType(InputType.TYPE_NULL);
        ((InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
        // The popup opens only for a focused field whose popup is hidden, such as after
        // dismissKeyboard. In any other case the tap only suppresses the system keyboard.
        if (view.isFocused() && !owner.popup.isShowing())
        {
            if (owner.rootView != null)
            {
                if (!owner.positionSaved)
                {
                    owner.origLeft = owner.rootView.getLeft();
                    owner.origRight = owner.rootView.getRight();
                    owner.origTop = owner.rootView.getTop();
                    owner.origBottom = owner.rootView.getBottom();
                    owner.positionSaved = true;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity)owner.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    owner.screenHeight = displaymetrics.heightPixels;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The offset is positive when the field's bottom edge would sit below the popup's
                // top edge, which is popupHeight above the screen bottom.
                owner.shiftOffset = location[1] + view.getHeight() - owner.screenHeight + owner.popupHeight;
                if (owner.shiftOffset > 0)
                    owner.rootView.layout(owner.origLeft, owner.origTop - owner.shiftOffset, owner.origRight, owner.origBottom - owner.shiftOffset);
                owner.layoutShifted = true;
            }
            // The delayed task repeats the measurement using the field's position at that later
            // time.
            new Handler(Looper.getMainLooper()).postDelayed(new ClickLayoutTask(this, view), KeyboardPopup.delayMillis);
            // The popup is anchored at the bottom centre, full width and popupHeight tall, as set
            // in KeyboardPopup.setupKeyboard.
            owner.popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
