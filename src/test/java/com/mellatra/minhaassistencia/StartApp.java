/*
 * Boots the app as the launcher would under Robolectric and prints the first real screen it
 * reaches. The package's launch intent gives the activity to build. If that activity starts
 * another, that next activity is built too. The chosen screen's view tree is then written to
 * standard output, one indented line per visible text view or titled toolbar.
 */
package com.mellatra.minhaassistencia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The host's part: starts the launcher activity under Robolectric, follows the screen it opens and prints
 * what that screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's component names the activity class, and classOf loads it so
        // Robolectric can drive that activity through setup.
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        // Only the first intent the launcher activity started is followed. If it started nothing,
        // the launcher activity itself is printed.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity screen = splash;
        if (next != null) {
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // This needs an explicit component on the intent. A class that cannot be loaded
            // becomes an unchecked exception, so the test fails instead of printing.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Toolbar is not a TextView, so a titled toolbar prints its title here. It is still
        // walked into below.
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            System.out.println(indent + "[toolbar] " + ((Toolbar) view).getTitle());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Every TextView subclass lands here, buttons and edit texts included. The hint is
            // appended in parentheses only when one is set.
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each nesting level adds two spaces of indent, so the output mirrors the depth of
                // the tree.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
