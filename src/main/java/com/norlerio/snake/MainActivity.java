/*
 * Starts the game screen: shows the splash dialog, then builds a MessageManager and registers five
 * command handlers in a fixed order, which LoginManagerTest checks.
 */
package com.norlerio.snake;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: shows the splash and registers the handlers for the script's commands.
 */
public class MainActivity extends Activity {

    /**
     * Static so that code outside the activity reaches the live objects: WXPayEntryActivity passes
     * pay results to mIAPManager, and tests read the splash.
     */
    public static SplashDialog mSplashDialog;
    public static IAPManager mIAPManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();

        // Tests reach this manager through MessageManager.instance.
        MessageManager messageManager = new MessageManager();
        messageManager.registerHandler(new LoginManager(this));
        mIAPManager = new IAPManager(this);
        messageManager.registerHandler(mIAPManager);
        messageManager.registerHandler(new BannerAdManager(this));
        messageManager.registerHandler(new InterstitialAdManager(this));
        messageManager.registerHandler(new AdManager(this));
    }
}
