package com.norlerio.snake;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Covers the screen while the game script starts; the script's "login" dismisses it. The splash
 * art is a plain solid placeholder.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View placeholder = new View(context);
        placeholder.setBackgroundColor(Color.rgb(46, 139, 87));
        setContentView(placeholder);
        // Back cannot close it, so only dismissSplash removes it.
        setCancelable(false);
    }

    public void dismissSplash() {
        // The check makes a second login harmless.
        if (isShowing()) {
            dismiss();
        }
    }
}
