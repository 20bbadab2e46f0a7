/*
 * Keeps pairs of report filter spinners on RelatorioActivity mutually exclusive. Each mode reads
 * one spinner's selection into a selectedFilter field and, when a real filter is chosen, disables
 * its partner spinner. Choosing the spinner's placeholder text ("Relatório por convênio" or
 * "Relatório por funcionário") or an empty item stores "" and re-enables the partner.
 * filterSpinner1 and filterSpinner2 form one pair, and filterSpinner3 and filterSpinner4 the
 * other.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;

public final class RelatorioSpinnerListener implements AdapterView.OnItemSelectedListener {
   public final RelatorioActivity activity;
   public final int mode;

   public RelatorioSpinnerListener(RelatorioActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   /**
    * The position argument is not used; the value comes from the spinner's getSelectedItem, so it
    * reflects that spinner's current selection whichever view raised the event.
    */
   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      RelatorioActivity report;
      RelatorioActivity screen;
      switch(this.mode) {
      // Modes 0 and 2 behave the same: filterSpinner1 goes into selectedFilter1 and gates
      // filterSpinner2. Picking any entry but the placeholder stores it and disables
      // filterSpinner2; going back to "Relatório por convênio" stores "" and enables it again.
      case 0:
         report = this.activity;
         report.selectedFilter1 = report.filterSpinner1.getSelectedItem().toString();
         screen = this.activity;
         if(!screen.selectedFilter1.equals("Relatório por convênio") && !screen.selectedFilter1.equals("")) {
            screen = this.activity;
            screen.filterSpinner2.setEnabled(false);
         } else {
            report = this.activity;
            report.selectedFilter1 = "";
            report = this.activity;
            report.filterSpinner2.setEnabled(true);
         }
         break;
      // Modes 1 and 4 behave the same: filterSpinner3 goes into selectedFilter2 and gates
      // filterSpinner4.
      case 1:
         report = this.activity;
         report.selectedFilter2 = report.filterSpinner3.getSelectedItem().toString();
         screen = this.activity;
         if(!screen.selectedFilter2.equals("Relatório por convênio") && !screen.selectedFilter2.equals("")) {
            screen = this.activity;
            screen.filterSpinner4.setEnabled(false);
         } else {
            report = this.activity;
            report.selectedFilter2 = "";
            report = this.activity;
            report.filterSpinner4.setEnabled(true);
         }
         break;
      case 2:
         report = this.activity;
         report.selectedFilter1 = report.filterSpinner1.getSelectedItem().toString();
         screen = this.activity;
         if(!screen.selectedFilter1.equals("Relatório por convênio") && !screen.selectedFilter1.equals("")) {
            screen = this.activity;
            screen.filterSpinner2.setEnabled(false);
         } else {
            report = this.activity;
            report.selectedFilter1 = "";
            report = this.activity;
            report.filterSpinner2.setEnabled(true);
         }
         break;
      // The reverse direction of the first pair: filterSpinner2 goes into selectedFilter3 and
      // gates filterSpinner1, with "Relatório por funcionário" as its placeholder.
      case 3:
         report = this.activity;
         report.selectedFilter3 = report.filterSpinner2.getSelectedItem().toString();
         screen = this.activity;
         if(!screen.selectedFilter3.equals("Relatório por funcionário") && !screen.selectedFilter3.equals("")) {
            screen = this.activity;
            screen.filterSpinner1.setEnabled(false);
         } else {
            report = this.activity;
            report.selectedFilter3 = "";
            report = this.activity;
            report.filterSpinner1.setEnabled(true);
         }
         break;
      case 4:
         report = this.activity;
         report.selectedFilter2 = report.filterSpinner3.getSelectedItem().toString();
         screen = this.activity;
         if(!screen.selectedFilter2.equals("Relatório por convênio") && !screen.selectedFilter2.equals("")) {
            screen = this.activity;
            screen.filterSpinner4.setEnabled(false);
         } else {
            report = this.activity;
            report.selectedFilter2 = "";
            report = this.activity;
            report.filterSpinner4.setEnabled(true);
         }
         break;
      // Any other mode is the reverse of the second pair: filterSpinner4 goes into selectedFilter4
      // and gates filterSpinner3.
      default:
         report = this.activity;
         report.selectedFilter4 = report.filterSpinner4.getSelectedItem().toString();
         screen = this.activity;
         if(!screen.selectedFilter4.equals("Relatório por funcionário") && !screen.selectedFilter4.equals("")) {
            screen = this.activity;
            screen.filterSpinner3.setEnabled(false);
         } else {
            report = this.activity;
            report.selectedFilter4 = "";
            report = this.activity;
            report.filterSpinner3.setEnabled(true);
         }
      }

   }

   /**
    * Losing the selection leaves the stored filters and enabled states unchanged.
    */
   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
