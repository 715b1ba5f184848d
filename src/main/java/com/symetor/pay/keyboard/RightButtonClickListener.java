package com.symetor.pay.keyboard;

import android.view.View;

/**
 * The cancel button: clears the field and hides the popup.
 */
final class RightButtonClickListener implements android.view.View.OnClickListener
{

    final KeyboardPopup owner;

    RightButtonClickListener(KeyboardPopup keyboardpopup)
    {
        super();
        owner = keyboardpopup;
    }

    @Override
    public final void onClick(View view)
    {
        owner.editText.setText("");
        owner.dismissKeyboard();
    }
}
