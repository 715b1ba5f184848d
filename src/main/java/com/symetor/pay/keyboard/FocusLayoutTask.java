package com.symetor.pay.keyboard;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Delayed second pass of the focus listener's shift, run on the main looper after delayMillis.
 */
final class FocusLayoutTask implements Runnable
{

    private final View view;
    final KeyboardFocusListener owner;

    FocusLayoutTask(KeyboardFocusListener keyboardfocuslistener, View view1)
    {
        super();
        owner = keyboardfocuslistener;
        view = view1;
    }

    @Override
    public final void run()
    {
        KeyboardPopup keyboardpopup = owner.owner;
        // Does nothing if focus was lost in the meantime, because that resets layoutShifted to
        // false.
        if (keyboardpopup.layoutShifted && keyboardpopup.inputActive)
        {
            if (keyboardpopup.rootView != null)
            {
                // The listener normally saved the bounds already; this captures them if it did
                // not.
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
                // ai[1] already includes any earlier shift. A field that is already clear of the
                // popup therefore gives 0 or less, and the root stays where it is.
                keyboardpopup.shiftOffset = ai[1] + view.getHeight() - keyboardpopup.screenHeight + keyboardpopup.popupHeight;
                if (keyboardpopup.shiftOffset > 0)
                    keyboardpopup.rootView.layout(keyboardpopup.origLeft, keyboardpopup.origTop - keyboardpopup.shiftOffset, keyboardpopup.origRight, keyboardpopup.origBottom - keyboardpopup.shiftOffset);
                keyboardpopup.layoutShifted = true;
            }
        }
    }
}
