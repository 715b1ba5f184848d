package com.symetor.pay.keyboard;

import android.view.View;

/**
 * The OK button: keeps what was typed and hides the popup.
 */
final class LeftButtonClickListener implements View.OnClickListener
{

    final KeyboardPopup owner;

    LeftButtonClickListener(KeyboardPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.dismissKeyboard();
    }
}
