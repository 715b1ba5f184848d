package com.symetor.pay.keyboard;

import android.view.View;

/**
 * The cancel button: clears the field and hides the popup.
 */
final class RightButtonClickListener implements View.OnClickListener
{

    final KeyboardPopup owner;

    RightButtonClickListener(KeyboardPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.editText.setText("");
        owner.dismissKeyboard();
    }
}
