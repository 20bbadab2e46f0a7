/*
 * Handles two buttons of the announcements screen, chosen by mode. Mode 0 checks the form, builds
 * an Announcement, writes it through the activity's validityHelper reference and clears the form.
 * Any other mode opens a date picker set to today, and the picker reports its result to the
 * activity's dateListener. The listener itself holds only the mode and the activity; all form
 * state lives in the activity's fields.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.AnunciosActivity;

import app.db.refs.ServiceRefs;
import app.model.Announcement;
import util.StringUtils;
import app.util.AppUtils;

import java.util.Calendar;
import java.util.Date;

public final class AdsClickListener implements View.OnClickListener {
    public final int mode;
    public final AnunciosActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        int iA = this.mode;
        AnunciosActivity anunciosActivity = this.activity;
        switch (iA) {
            case 0:
                // The validity date must be exactly 10 characters, as in dd/MM/yyyy. An empty
                // field or any other length only shows a toast and saves nothing.
                if (StringUtils.isEmptyField(anunciosActivity.announcementTextField, "") || StringUtils.isEmptyField(anunciosActivity.companyNameField, "") || StringUtils.isEmptyField(anunciosActivity.validityDateField, "") || anunciosActivity.validityDateField.getText().toString().length() != 10) {
                    Toast.makeText(anunciosActivity, "Informe anúncio e empresa", Toast.LENGTH_LONG).show();
                } else {
                    Announcement announcement = new Announcement();
                    announcement.setTexto(anunciosActivity.announcementTextField.getText().toString().trim());
                    announcement.setEmpresa(anunciosActivity.companyNameField.getText().toString().trim());
                    announcement.setNaoExibirValidade(anunciosActivity.hideValidityCheckBox.isChecked());
                    String string = anunciosActivity.validityDateField.getText().toString();
                    // Dots and slashes both become dashes, so dd.MM.yyyy and dd/MM/yyyy are stored
                    // alike as dd-MM-yyyy. replaceAll takes a regex, which is why the dot is
                    // escaped.
                    if (string.contains(".")) {
                        string = string.replaceAll("\\.", "-");
                    }
                    if (string.contains("/")) {
                        string = string.replaceAll("/", "-");
                    }
                    announcement.setDataValidade(string);
                    Date date = new Date();
                    announcement.setDataCriacao(AppUtils.formatDate("dd-MM-yyyy", date));
                    ServiceRefs serviceRefs = anunciosActivity.validityHelper;
                    // The key and id use the same Date as the creation date. Pattern
                    // dd-MM-yy-HH-mm-ss with the dashes removed gives 12 digits. A leading zero in
                    // the day survives in the string key but drops out of the Long id.
                    String string2 = AppUtils.formatDate("dd-MM-yy-HH-mm-ss", date).replaceAll("-", "");
                    announcement.setId(Long.parseLong(string2));
                    // Announcements are grouped under their creation day, then keyed by the
                    // second-resolution timestamp string.
                    serviceRefs.ref.child(announcement.getDataCriacao()).child(string2).setValue(announcement);
                    anunciosActivity.announcementTextField.setText("");
                    anunciosActivity.companyNameField.setText("");
                    anunciosActivity.validityDateField.setText("");
                    anunciosActivity.hideValidityCheckBox.setChecked(false);
                    anunciosActivity.announcementTextField.requestFocus();
                    Toast.makeText(anunciosActivity, "Anúncio cadastrado", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Calendar calendar = Calendar.getInstance();
                // 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month is zero-based,
                // which is also what DatePickerDialog expects.
                new DatePickerDialog(anunciosActivity, anunciosActivity.dateListener, calendar.get(1), calendar.get(2), calendar.get(5)).show();
                break;
        }
    }

    public AdsClickListener(AnunciosActivity anunciosActivity, int i) {
        this.mode = i;
        this.activity = anunciosActivity;
    }
}
