/*
 * Checks the cold start with no saved login. The splash screen is expected to start LoginActivity
 * with controleLogin 0 and finish itself. The login screen, built from that same intent, shows its
 * title, fields, checkbox and links.
 */
package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.firebase.FirebaseStandIns;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void reset() {
        FirebaseStandIns.reset();
    }

    @Test
    public void startWithoutSavedLoginShowsTheLoginScreen() {
        // FirebaseStandIns.reset in the @Before method runs first, so the splash screen finds no
        // saved login and goes to the login screen.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("controleLogin", -1));
        assertTrue(splash.isFinishing());

        // LoginActivity is built with the intent the splash screen started, so it receives the
        // same controleLogin extra.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Minha Assistência", login.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, login.emailField.getVisibility());
        assertEquals(View.VISIBLE, login.passwordField.getVisibility());
        assertEquals(View.VISIBLE, login.stayLoggedCheckBox.getVisibility());
        assertEquals(View.VISIBLE, login.newAccountLink.getVisibility());
        assertEquals(View.VISIBLE, login.forgotPasswordLink.getVisibility());
    }
}
