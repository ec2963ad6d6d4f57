package com.seltafen.objectremove.Activity;

import android.content.DialogInterface;

/**
 * The click does nothing. Any dismissal is left to the dialog this listener is attached to.
 */
class DEV_ST_TouchRetouchActivity$1 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
