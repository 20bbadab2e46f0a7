package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;

/**
 * kind 0 watches the name field and any other kind watches the address field, each revealing its
 * own update button.
 */
public final class VisibilityTextWatcher implements TextWatcher {
    public final int kind;
    public final OutrasConfiguracoesActivity activity;

    public VisibilityTextWatcher(OutrasConfiguracoesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    // shows the hidden update button as soon as the text is edited
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {

        switch (this.kind) {
            case 0:
                // Only an INVISIBLE button is shown; a GONE button stays gone.
                if (activity.buttonUpdateCarWashName.getVisibility() == View.INVISIBLE) {
                    activity.buttonUpdateCarWashName.setVisibility(View.VISIBLE);
                }

                return;
            default:
                if (activity.buttonUpdateAddress.getVisibility() == View.INVISIBLE) {
                    activity.buttonUpdateAddress.setVisibility(View.VISIBLE);
                }
        }
    }
}
