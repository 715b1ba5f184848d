/*
 * Runs as a delayed task posted by KeyboardFocusListener when the field gains focus. It measures
 * the field again and moves the activity's content view up if the field would still sit under the
 * keyboard popup. It shares its state with the listeners through the owning KeyboardPopup.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class FocusLayoutTask implements Runnable
{

    private final View view;
    final KeyboardFocusListener owner;

    FocusLayoutTask(KeyboardFocusListener owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run()
    {
        KeyboardPopup keyboard = owner.owner;
        // Does nothing when input is not active, or once focus loss has restored the layout and
        // cleared layoutShifted.
        if (keyboard.layoutShifted && keyboard.inputActive)
        {
            if (keyboard.rootView != null)
            {
                // The first measurement stores the unshifted bounds and the screen height, and
                // later measurements reuse them.
                if (!keyboard.positionSaved)
                {
                    keyboard.origLeft = keyboard.rootView.getLeft();
                    keyboard.origRight = keyboard.rootView.getRight();
                    keyboard.origTop = keyboard.rootView.getTop();
                    keyboard.origBottom = keyboard.rootView.getBottom();
                    keyboard.positionSaved = true;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity)keyboard.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    keyboard.screenHeight = displaymetrics.heightPixels;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // location[1] already includes any earlier shift. A field that is already clear of the
                // popup therefore gives 0 or less, and the root stays where it is.
                keyboard.shiftOffset = location[1] + view.getHeight() - keyboard.screenHeight + keyboard.popupHeight;
                if (keyboard.shiftOffset > 0)
                    keyboard.rootView.layout(keyboard.origLeft, keyboard.origTop - keyboard.shiftOffset, keyboard.origRight, keyboard.origBottom - keyboard.shiftOffset);
                // This is recorded even when no move was needed, so later tasks still run the same
                // check.
                keyboard.layoutShifted = true;
            }
        }
    }
}
