package com.symetor.pay.keyboard;

import android.os.Handler;
import android.os.Message;

/**
 * Receives message 201 after dismissKeyboard and puts the root view back at its saved bounds.
 */
final class KeyboardHandler extends Handler
{

    final KeyboardPopup owner;

    KeyboardHandler(KeyboardPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 201)
        {
            if (owner.rootView != null && owner.layoutShifted)
                owner.rootView.layout(owner.origLeft, owner.origTop, owner.origRight, owner.origBottom);
            owner.layoutShifted = false;
            owner.inputActive = false;
        }
    }
}
