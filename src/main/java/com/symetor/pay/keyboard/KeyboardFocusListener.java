/*
 * Drives the custom keyboard from focus changes on the edit text. When the field gains focus, the
 * listener records the content view's original bounds once and shifts the view up if the popup
 * would hide the field. It then posts a FocusLayoutTask to check again after
 * KeyboardPopup.delayMillis, and shows the popup. When the field loses focus, it restores the
 * original bounds and dismisses the popup. All of this state lives in the shared KeyboardPopup
 * fields.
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

final class KeyboardFocusListener implements View.OnFocusChangeListener
{

    final KeyboardPopup owner;

    KeyboardFocusListener(KeyboardPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        owner.inputActive = true;
        // A null input type plus hiding the soft input keeps the system keyboard from opening over the
        // custom one.
        owner.editText.setInputType(InputType.TYPE_NULL);
        ((InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
        if (hasFocus)
        {
            // shift the root view up so the focused field stays above the keyboard
            if (owner.rootView != null)
            {
                // The bounds and screen height are captured only on the first shift, so later
                // shifts are measured from the unshifted layout.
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
                // For example, with a 1280-pixel screen and a 640-pixel popup, a field with top
                // 900 and height 80 gives 900+80-1280+640 = 340, so the content moves up 340
                // pixels. A field with top 400 gives -160, and nothing moves.
                owner.shiftOffset = location[1] + view.getHeight() - owner.screenHeight + owner.popupHeight;
                if (owner.shiftOffset > 0)
                    owner.rootView.layout(owner.origLeft, owner.origTop - owner.shiftOffset, owner.origRight, owner.origBottom - owner.shiftOffset);
                // This is set even when nothing moved, so the delayed task still runs its check.
                owner.layoutShifted = true;
            }
            // The check is repeated using the field's position after the delay.
            new Handler(Looper.getMainLooper()).postDelayed(new FocusLayoutTask(this, view), KeyboardPopup.delayMillis);
            // The click listener may already have shown the popup, and this check keeps it from
            // being shown twice.
            if (!owner.popup.isShowing())
                owner.popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else
        {
            // Restoring the bounds and clearing layoutShifted here also makes any FocusLayoutTask
            // or ClickLayoutTask still queued do nothing.
            if (owner.rootView != null && owner.layoutShifted)
            {
                owner.rootView.layout(owner.origLeft, owner.origTop, owner.origRight, owner.origBottom);
                owner.layoutShifted = false;
            }
            if (owner.popup.isShowing())
                owner.popup.dismiss();
        }
    }
}
