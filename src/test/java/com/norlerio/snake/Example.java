package com.norlerio.snake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the game: hosts MainActivity and plays the game script's part. Reads one JSON command a line
 * from the file named by -Dcommands, hands each to the MessageManager and prints what the script
 * receives (RunJS), the log lines and the intents the app starts outside itself.
 */
public class Example extends ScriptTestBase {

    static {
        // Sends the app's Log output to stdout, so the run prints the log lines.
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() throws Exception {
        // Lets goStore and openWebPage find an app for https and taptap links, as on a phone.
        registerViewer("https", "taptap");

        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            MessageManager.instance.onReceiveMsg(line);
            // Runs the main-looper work that is due, so this command's answers print before the
            // next line.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Intents for this app's own activities, such as the pay result, are launched as
            // Android would. Other intents are only printed.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                ComponentName component = intent.getComponent();
                if (component != null && component.getPackageName().equals(activity.getPackageName())) {
                    Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
                } else {
                    System.out.println("started: " + intent.getAction() + " " + intent.getDataString());
                }
            }
        }
        System.out.println("MainActivity finishing: " + activity.isFinishing());
    }
}
