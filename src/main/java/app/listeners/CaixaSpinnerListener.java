/*
 * Handles item selection on the CaixaActivity spinners by copying the chosen value into a field of
 * that activity. One instance serves either the filter spinner or the month spinner, chosen by the
 * kind given to the constructor. The listener only writes selectedFilter or selectedMonth; the
 * activity owns the spinners and those fields.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.mellatra.minhaassistencia.activity.CaixaActivity;

public final class CaixaSpinnerListener
    implements
        AdapterView
            .OnItemSelectedListener {
    /**
     * Activity whose spinners are read and whose selection fields are written. It is set once in
     * the constructor.
     */
    public final CaixaActivity activity;
    /**
     * Selects which spinner this listener serves: 0 means the filter spinner, and any other value
     * means the month spinner.
     */
    public final int kind;

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int n, long l) {
        // The position and id arguments are ignored. The value is re-read from the spinner's
        // current selection, so the stored field matches what the spinner shows.
        int spinnerKind = kind;
        CaixaActivity context = this.activity;
        switch (spinnerKind){
            case 0:
                // The filter is stored as the item's text exactly as shown, with no mapping.
                context.selectedFilter =
                                context
                                        .filterSpinner
                                        .getSelectedItem()
                                        .toString();

                break;
            // Any kind other than 0 lands here, not only 1.
            default:
                // Maps the selected month name to its two-digit number
                String mes =
                                context
                                        .monthSpinner
                                        .getSelectedItem()
                                        .toString();

                // The comparison is exact and case-sensitive, so only the twelve Portuguese month
                // names below match; for example "Março" yields "03". Any other text leaves
                // selectedMonth at its previous value.
                if (mes
                        .equals(
                                "Janeiro")
                ){
                    context
                            .selectedMonth =
                            "01";

                } else if (mes
                        .equals(
                                "Fevereiro")
                ){
                    context
                            .selectedMonth =
                            "02";

                } else if (mes
                        .equals(
                        "Março")
                ){
                    context
                            .selectedMonth =
                            "03";

                } else if (mes
                        .equals(
                                "Abril")
                ){
                    context
                            .selectedMonth =
                            "04";

                } else if (mes
                        .equals(
                        "Maio")
                ){
                    context
                            .selectedMonth =
                            "05";

                } else if (mes
                        .equals(
                                "Junho")
                ){
                    context
                            .selectedMonth =
                            "06";

                } else if (mes
                        .equals(
                                "Julho")
                ){
                    context
                            .selectedMonth =
                            "07";

                } else if (mes
                        .equals(
                                "Agosto")
                ){
                    context
                            .selectedMonth =
                            "08";

                } else if (mes
                        .equals(
                                "Setembro")
                ){
                    context
                            .selectedMonth =
                            "09";

                } else if (mes
                        .equals(
                                "Outubro")
                ){
                    context
                            .selectedMonth =
                            "10";

                } else if (mes
                        .equals(
                                "Novembro")
                ){
                    context
                            .selectedMonth =
                            "11";

                } else if (mes
                        .equals(
                                "Dezembro")
                ){
                    context
                            .selectedMonth =
                            "12";
                }

                break;
        }
    }

    /**
     * Nothing is cleared when the selection disappears, so the last stored filter or month
     * remains.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }


    /**
     * The kind is fixed for the life of the listener, so each spinner needs its own instance.
     */
    public CaixaSpinnerListener(final CaixaActivity context,
                                final int i) {

        kind = i;
        this.activity = context;
    }
}
