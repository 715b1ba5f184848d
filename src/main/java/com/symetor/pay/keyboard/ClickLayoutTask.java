package com.symetor.pay.keyboard;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Delayed second pass of the click listener's shift. It runs after delayMillis with the same
 * checks as FocusLayoutTask.
 */
final class ClickLayoutTask implements Runnable
{

    private final View view;
    final KeyboardClickListener owner;

    ClickLayoutTask(KeyboardClickListener keyboardclicklistener, View view1)
    {
        super();
        owner = keyboardclicklistener;
        view = view1;
    }

    @Override
    public final void run()
    {
        KeyboardPopup keyboardpopup = owner.owner;
        // Skipped once the focus listener has restored the layout or no shift was recorded.
        if (keyboardpopup.layoutShifted && keyboardpopup.inputActive)
        {
            if (keyboardpopup.rootView != null)
            {
                if (!keyboardpopup.positionSaved)
                {
                    keyboardpopup.origLeft = keyboardpopup.rootView.getLeft();
                    keyboardpopup.origRight = keyboardpopup.rootView.getRight();
                    keyboardpopup.origTop = keyboardpopup.rootView.getTop();
                    keyboardpopup.origBottom = keyboardpopup.rootView.getBottom();
                    keyboardpopup.positionSaved = true;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity)keyboardpopup.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    keyboardpopup.screenHeight = displaymetrics.heightPixels;
                }
                int ai[] = new int[2];
                view.getLocationOnScreen(ai);
                // Measured from the field's current screen position, so an already raised field
                // gives 0 or less and nothing moves.
                keyboardpopup.shiftOffset = ai[1] + view.getHeight() - keyboardpopup.screenHeight + keyboardpopup.popupHeight;
                if (keyboardpopup.shiftOffset > 0)
                    keyboardpopup.rootView.layout(keyboardpopup.origLeft, keyboardpopup.origTop - keyboardpopup.shiftOffset, keyboardpopup.origRight, keyboardpopup.origBottom - keyboardpopup.shiftOffset);
                keyboardpopup.layoutShifted = true;
            }
        }
    }
}
