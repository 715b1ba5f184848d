package com.symetor.pay.keyboard;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back hides the popup while it shows, and is consumed then; other keys go on as usual.
 */
final class KeyboardKeyListener implements View.OnKeyListener
{

    final KeyboardPopup owner;

    KeyboardKeyListener(KeyboardPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyevent)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && owner.popup != null && owner.popup.isShowing())
        {
            owner.dismissKeyboard();
            return true;
        }
        return false;
    }
}
