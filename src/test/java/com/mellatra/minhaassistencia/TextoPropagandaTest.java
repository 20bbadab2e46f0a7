/*
 * Checks the promotion text screen. Confirming with an empty field shows a refusal toast.
 * Confirming typed text sets RESULT_OK and returns the text in the msgPromocao extra.
 */
package com.mellatra.minhaassistencia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mellatra.minhaassistencia.activity.TextoPropagandaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextoPropagandaTest {

    @Test
    public void confirmReturnsTheTypedTextAndAnEmptyTextIsRefused() {
        TextoPropagandaActivity screen = Robolectric.buildActivity(TextoPropagandaActivity.class).setup().get();

        // The field starts empty, so this first click is refused.
        screen.btConfirmarPromocao.performClick();
        assertEquals("É preciso definir o texto da promoção", ShadowToast.getTextOfLatestToast());

        screen.etTextoPromocao.setText("Lavagem grátis na 10ª visita");
        screen.btConfirmarPromocao.performClick();
        // The result code and intent are read from the shadow. The returned text matches what was
        // typed, ordinal sign included.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("Lavagem grátis na 10ª visita",
                Shadows.shadowOf(screen).getResultIntent().getStringExtra("msgPromocao"));
    }
}
