/*
 * Repeats the root-view shift one delay after KeyboardClickListener opens the keyboard, measuring
 * the tapped field's position again. It reads and writes KeyboardPopup's shared fields through the
 * listener's owner. It acts only while a shift is recorded and input is active.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class ClickLayoutTask implements Runnable
{

    private final View view;
    final KeyboardClickListener owner;

    ClickLayoutTask(KeyboardClickListener owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run()
    {
        KeyboardPopup keyboard = owner.owner;
        // KeyboardFocusListener clears layoutShifted on focus loss, so a task still queued at that
        // point does nothing.
        if (keyboard.layoutShifted && keyboard.inputActive)
        {
            if (keyboard.rootView != null)
            {
                // The bounds are saved only once, so later shifts are measured from the unshifted
                // layout.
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
                // For example, a 1920-pixel screen, a 960-pixel popup, and a field with top 1200
                // and height 100 give 1200+100-1920+960 = 340, so the root moves up 340 pixels.
                keyboard.shiftOffset = location[1] + view.getHeight() - keyboard.screenHeight + keyboard.popupHeight;
                if (keyboard.shiftOffset > 0)
                    keyboard.rootView.layout(keyboard.origLeft, keyboard.origTop - keyboard.shiftOffset, keyboard.origRight, keyboard.origBottom - keyboard.shiftOffset);
                keyboard.layoutShifted = true;
            }
        }
    }
}
