/*
 * Handles every tap on a SaidaActivity screen, with an integer action code picking one behaviour.
 * The behaviours are confirmation dialogs whose buttons hand off to ServiceActionListener codes,
 * inline edit-and-save toggles, damage-photo slots, date and time pickers, product selection, and
 * moving on to PagamentoActivity. Values that are edited are written to the database one child at
 * a time under "atendimentos/<id>-<numero>". The listener keeps no state of its own: it reads and
 * mutates the activity's public fields and views, so those must be set up before any click
 * arrives. The edit toggles depend on one boolean per field on the activity, so that the first tap
 * opens the editor and the second tap parses and saves.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import util.StringUtils;
import util.DateUtils;
import ui.AlertDialogBuilder;
import config.AppSettings;
import util.IdGenerator;
import messaging.WhatsAppSender;
import com.bumptech.glide.Glide;

/**
 * One instance is created per clickable control, each with a fixed action code, so a single class
 * serves every button on the screen.
 */
public final class SaidaClickListener implements View.OnClickListener {

    /**
     * Selects the branch of onClick: 0 through 28 have their own cases and any other value runs
     * the default branch.
     */
    public final int action;
    /**
     * Screen whose public fields, views and model each branch reads and changes.
     */
    public final SaidaActivity activity;

    /**
     * Both values are final, so a listener always performs the same action on the same activity.
     */
    public SaidaClickListener(SaidaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Every branch returns after its work, so exactly one behaviour runs per tap.
     */
    @Override
    public final void onClick(View view) {
        // These locals are declared once for the whole switch so that the date and time picker
        // cases can reuse them.
        Calendar c;
        int ano;
        int mes;
        int dia;
        DatePickerDialog datePicker;
        Calendar c2;
        int hora;
        int min;
        TimePickerDialog timePicker;
        Intent intent;
        Date date;
        String title2;
        String message2;
        View layout;
        switch (this.action) {
            case 0:
                // The builder is stored in activity.dialog, replacing any earlier one; the dialog
                // is not cancelable, so the user must answer Sim (ServiceActionListener code 9) or
                // Não (code 10).
                this.activity.dialog = new AlertDialogBuilder(this.activity);
                this.activity.dialog.setTitle("Confirmar entrada");
                this.activity.dialog.setMessage("Confirma a entrada do atendimento agendado?");
                this.activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
                this.activity.dialog.setPositiveButton("Sim", new ServiceActionListener(this.activity, 9));
                this.activity.dialog.setNegativeButton("N\u00e3o", new ServiceActionListener(this.activity, 10));
                this.activity.dialog.setCancelable(false);
                this.activity.dialog.show();
                return;
            case 1:
                // Same shape as the entry confirmation, but the answers go to
                // ServiceActionListener codes 11 and 12.
                this.activity.dialog = new AlertDialogBuilder(this.activity);
                this.activity.dialog.setTitle("Cancelar agendamento");
                this.activity.dialog.setMessage("Confirma o cancelamento deste agendamento?");
                this.activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
                this.activity.dialog.setPositiveButton("Sim", new ServiceActionListener(this.activity, 11));
                this.activity.dialog.setNegativeButton("N\u00e3o", new ServiceActionListener(this.activity, 12));
                this.activity.dialog.setCancelable(false);
                this.activity.dialog.show();
                return;
            case 2:
                // Disabled before the schedule dialog opens, so the confirm-entry button cannot be
                // tapped again while it is shown.
                this.activity.btConfirmarEntrada.setEnabled(false);
                this.activity.showScheduleDialog(true);
                return;
            case 3: {
                // editandoObservacoes is the toggle: when false this tap only swaps in the save
                // icon and the editor; when true this tap saves.
                if (!this.activity.editandoObservacoes) {
                    this.activity.ibSalvarObservacoes.setImageResource(R.drawable.icone_salvar);
                    this.activity.editandoObservacoes = true;
                    this.activity.etObservacoes.setVisibility(View.VISIBLE);
                    this.activity.tvObservacoes.setVisibility(View.INVISIBLE);
                    return;
                }
                // The text is trimmed before storing, so "  ok " is saved and shown as "ok".
                this.activity.atendimento.setObservacoes(this.activity.etObservacoes.getText().toString().trim());
                // Records are keyed by "<id>-<numero>"
                String chave = this.activity.atendimento.getId() + "-" + this.activity.atendimento.getNumero();
                // Only the observacoes child is written, leaving the rest of the record untouched;
                // no completion listener is attached, so the UI below updates without waiting for
                // the write.
                this.activity.atendimentoRepository.reference.child("atendimentos").child(chave).child("observacoes").setValue(this.activity.atendimento.getObservacoes());
                this.activity.tvObservacoes.setText(this.activity.atendimento.getObservacoes());
                this.activity.etObservacoes.setVisibility(View.INVISIBLE);
                this.activity.tvObservacoes.setVisibility(View.VISIBLE);
                this.activity.ibSalvarObservacoes.setImageResource(R.drawable.ic_edit_white_24dp);
                Toast.makeText(this.activity, "Observa\u00e7\u00f5es atualizadas", Toast.LENGTH_SHORT).show();
                // Reset last, so the next tap opens the editor again.
                this.activity.editandoObservacoes = false;
                return;
            }
            case 4: {
                // A null or empty second number gives a one-number dialog with Ligar/Ok; otherwise
                // both numbers are listed and each gets its own call button.
                if (this.activity.atendimento.getCelularDoisCliente() == null || this.activity.atendimento.getCelularDoisCliente().isEmpty()) {
                    this.activity.dialog = new AlertDialogBuilder(this.activity);
                    this.activity.dialog.setTitle("Ligar para o cliente?");
                    this.activity.dialog.setMessage("O n\u00famero de telefone do cliente \u00e9:\n" + IdGenerator.formatPhone(this.activity.atendimento.getCelularCliente()));
                    this.activity.dialog.setIcon(android.R.drawable.ic_menu_call);
                    this.activity.dialog.setPositiveButton("Ligar", new ServiceActionListener(this.activity, 3));
                    this.activity.dialog.setNegativeButton("Ok", new ServiceActionListener(this.activity, 4));
                    this.activity.dialog.setCancelable(true);
                    this.activity.dialog.show();
                    return;
                }
                this.activity.dialog = new AlertDialogBuilder(this.activity);
                this.activity.dialog.setTitle("Ligar para o cliente?");
                this.activity.dialog.setMessage("Os n\u00fameros de telefone do cliente s\u00e3o:\n1- " + IdGenerator.formatPhone(this.activity.atendimento.getCelularCliente()) + "\n2- " + IdGenerator.formatPhone(this.activity.atendimento.getCelularDoisCliente()));
                this.activity.dialog.setIcon(android.R.drawable.ic_menu_call);
                // The button order runs opposite to the label numbering: the positive "Ligar 2"
                // maps to ServiceActionListener code 0 and the negative "Ligar 1" to code 1.
                this.activity.dialog.setPositiveButton("Ligar 2", new ServiceActionListener(this.activity, 0));
                this.activity.dialog.setNegativeButton("Ligar 1", new ServiceActionListener(this.activity, 1));
                AlertDialogBuilder builder = this.activity.dialog;
                ServiceActionListener okListener = new ServiceActionListener(this.activity, 2);
                // Neutral button is set directly on the builder's params
                builder.setNeutralButton("Ok", okListener);
                builder.setCancelable(true);
                this.activity.dialog.show();
                return;
            }
            // Shows the stored damage photo or, for administrators, offers to add it once the previous slots are filled
            case 5:
                // Slot 1 has no prerequisite. If "1;" is in fotosAvarias the photo is shown;
                // otherwise only a session whose perfil is "administrador" gets the image source
                // dialog, and other profiles get nothing.
                if (this.activity.atendimento.getFotosAvarias().contains("1;")) {
                    SaidaActivity.showImageDetail(this.activity, "1");
                    return;
                } else if (Sessao.perfil.equals("administrador")) {
                    // Each slot passes its own pair of request codes, from 401/501 for slot 1 up
                    // to 406/506 for slot 6.
                    SaidaActivity.showImageSourceDialog(this.activity, 401, 501);
                    return;
                } else {
                    return;
                }
            case 6:
                if (this.activity.atendimento.getFotosAvarias().contains("2;")) {
                    SaidaActivity.showImageDetail(this.activity, "2");
                    return;
                } else if (Sessao.perfil.equals("administrador") && this.activity.atendimento.getFotosAvarias().contains("1;")) {
                    SaidaActivity.showImageSourceDialog(this.activity, 402, 502);
                    return;
                } else {
                    return;
                }
            case 7:
                if (this.activity.atendimento.getFotosAvarias().contains("3;")) {
                    SaidaActivity.showImageDetail(this.activity, "3");
                    return;
                } else if (Sessao.perfil.equals("administrador") && this.activity.atendimento.getFotosAvarias().contains("1;2;")) {
                    SaidaActivity.showImageSourceDialog(this.activity, 403, 503);
                    return;
                } else {
                    return;
                }
            case 8:
                if (this.activity.atendimento.getFotosAvarias().contains("4;")) {
                    SaidaActivity.showImageDetail(this.activity, "4");
                    return;
                } else if (Sessao.perfil.equals("administrador") && this.activity.atendimento.getFotosAvarias().contains("1;2;3;")) {
                    SaidaActivity.showImageSourceDialog(this.activity, 404, 504);
                    return;
                } else {
                    return;
                }
            case 9:
                if (this.activity.atendimento.getFotosAvarias().contains("5;")) {
                    SaidaActivity.showImageDetail(this.activity, "5");
                    return;
                } else if (Sessao.perfil.equals("administrador") && this.activity.atendimento.getFotosAvarias().contains("1;2;3;4;")) {
                    SaidaActivity.showImageSourceDialog(this.activity, 405, 505);
                    return;
                } else {
                    return;
                }
            case 10:
                // Both branches attach the same ServiceActionListener codes 5 and 6; only the
                // title and message differ, based on whether StringUtils.equalsDefault matches the
                // start-time label against "".
                if (!StringUtils.equalsDefault(this.activity.tvHoraInicioServico, "")) {
                    this.activity.dialog = new AlertDialogBuilder(this.activity);
                    this.activity.dialog.setTitle("Redefinir hora de in\u00edcio");
                    this.activity.dialog.setMessage("Atualizar hora de in\u00edcio para come\u00e7ar o servi\u00e7o neste momento?");
                    this.activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    this.activity.dialog.setPositiveButton("Sim", new ServiceActionListener(this.activity, 5));
                    this.activity.dialog.setNegativeButton("N\u00e3o", new ServiceActionListener(this.activity, 6));
                    this.activity.dialog.setCancelable(false);
                    this.activity.dialog.show();
                    return;
                }
                this.activity.dialog = new AlertDialogBuilder(this.activity);
                this.activity.dialog.setTitle("Definir hora de in\u00edcio");
                this.activity.dialog.setMessage("Iniciar o servi\u00e7o neste momento?");
                this.activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
                this.activity.dialog.setPositiveButton("Sim", new ServiceActionListener(this.activity, 5));
                this.activity.dialog.setNegativeButton("N\u00e3o", new ServiceActionListener(this.activity, 6));
                this.activity.dialog.setCancelable(false);
                this.activity.dialog.show();
                return;
            case 11:
                if (this.activity.atendimento.getFotosAvarias().contains("6;")) {
                    SaidaActivity.showImageDetail(this.activity, "6");
                    return;
                } else if (Sessao.perfil.equals("administrador") && this.activity.atendimento.getFotosAvarias().contains("1;2;3;4;5;")) {
                    SaidaActivity.showImageSourceDialog(this.activity, 406, 506);
                    return;
                } else {
                    return;
                }
            // Cases 12 to 17 open slots 1 to 6 directly, with no check of fotosAvarias or of the
            // profile.
            case 12:
                SaidaActivity.showImageDetail(this.activity, "1");
                return;
            case 13:
                SaidaActivity.showImageDetail(this.activity, "2");
                return;
            case 14:
                SaidaActivity.showImageDetail(this.activity, "3");
                return;
            case 15:
                SaidaActivity.showImageDetail(this.activity, "4");
                return;
            case 16:
                SaidaActivity.showImageDetail(this.activity, "5");
                return;
            case 17:
                SaidaActivity.showImageDetail(this.activity, "6");
                return;
            case 18: {
                // flagAuxiliar1 toggles the kilometre editor; the first tap pre-fills it with the
                // stored double as plain text, such as "12.5".
                if (!this.activity.flagAuxiliar1) {
                    this.activity.ibSalvarQuilometragemPercorrida.setImageResource(R.drawable.icone_salvar);
                    this.activity.flagAuxiliar1 = true;
                    this.activity.etKmsPercorridos.setText(this.activity.atendimento.getKmPercorridos() + "");
                    this.activity.etKmsPercorridos.setVisibility(View.VISIBLE);
                    this.activity.tvQuilometragemPercorrida.setVisibility(View.INVISIBLE);
                    return;
                }
                // A decimal comma is accepted. Blank or unparseable input is rejected with a toast
                // and nothing is saved.
                double kmPercorridos = 0.0d;
                try {
                    kmPercorridos = Double.parseDouble(this.activity.etKmsPercorridos.getText().toString().trim().replace(',', '.'));
                } catch (Exception e) {
                    Toast.makeText(this.activity, "Quilometragem inv\u00e1lida", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The value is the rate times the distance: with AppSettings.valorKm at 2.0 and
                // input "12,5", kmPercorridos becomes 12.5 and valorAuxiliar1 becomes 25.0.
                this.activity.valorAuxiliar1 = AppSettings.valorKm * kmPercorridos;
                this.activity.atendimento.setKmPercorridos(kmPercorridos);
                this.activity.atendimento.setValorKmPercorridos(this.activity.valorAuxiliar1);
                String chave = this.activity.atendimento.getId() + "-" + this.activity.atendimento.getNumero();
                // Two separate child writes store the distance and its value; the recomputed total
                // below is kept in the model and on screen but is not written here.
                this.activity.atendimentoRepository.reference.child("atendimentos").child(chave).child("kmPercorridos").setValue(this.activity.atendimento.getKmPercorridos());
                this.activity.atendimentoRepository.reference.child("atendimentos").child(chave).child("valorKmPercorridos").setValue(this.activity.atendimento.getValorKmPercorridos());
                // The total is services + products + kilometres + hours, recomputed after the new
                // kilometre value is set so that it includes that value.
                this.activity.atendimento.setValorTotal((this.activity.atendimento.getValorEmServicos() + this.activity.atendimento.getValorEmProdutos() + this.activity.atendimento.getValorKmPercorridos()) + this.activity.atendimento.getValorHorasTrabalhadas());
                this.activity.tvQuilometragemPercorrida.setText("" + this.activity.atendimento.getKmPercorridos());
                // Writes the value, formatted with localeBrasil and "%.2f" after an "R$ " prefix,
                // into the kilometre value label.
                StringUtils.formatInto(this.activity.localeBrasil, "%.2f", new Object[]{Double.valueOf(this.activity.atendimento.getValorKmPercorridos())}, new StringBuilder("R$ "), this.activity.tvValorQuilometragemPercorrida);
                this.activity.etKmsPercorridos.setVisibility(View.INVISIBLE);
                this.activity.tvQuilometragemPercorrida.setVisibility(View.VISIBLE);
                this.activity.ibSalvarQuilometragemPercorrida.setImageResource(R.drawable.ic_edit_white_24dp);
                Toast.makeText(this.activity, "Quilometragem percorrida atualizada", Toast.LENGTH_SHORT).show();
                this.activity.flagAuxiliar1 = false;
                // The total label is rebuilt from the same four-part sum rather than read back
                // from the model.
                StringUtils.formatInto(this.activity.localeBrasil, "%.2f", new Object[]{Double.valueOf((this.activity.atendimento.getValorEmServicos() + this.activity.atendimento.getValorEmProdutos() + this.activity.atendimento.getValorKmPercorridos()) + this.activity.atendimento.getValorHorasTrabalhadas())}, new StringBuilder("R$ "), this.activity.tvTotal);
                return;
            }
            case 19: {
                // flagAuxiliar2 plays the same open-or-save role for worked hours, pre-filling the
                // editor with the stored whole number.
                if (!this.activity.flagAuxiliar2) {
                    this.activity.ibSalvarHorasTrabalhadas.setImageResource(R.drawable.icone_salvar);
                    this.activity.flagAuxiliar2 = true;
                    this.activity.etHorasTrabalhadas.setText(this.activity.atendimento.getHorasTrabalhadas() + "");
                    this.activity.etHorasTrabalhadas.setVisibility(View.VISIBLE);
                    this.activity.tvHorasTrabalhadas.setVisibility(View.INVISIBLE);
                    return;
                }
                // Hours are whole numbers only. Input such as "2.5", blank or non-numeric text
                // fails parseInt and is rejected with a toast, saving nothing.
                int horasTrab = 0;
                try {
                    horasTrab = Integer.parseInt(this.activity.etHorasTrabalhadas.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(this.activity, "N\u00famero de horas inv\u00e1lido", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The value is hours times AppSettings.valorHora; for example, 3 hours at 50.0
                // gives 150.0.
                this.activity.valorAuxiliar2 = ((double) horasTrab) * AppSettings.valorHora;
                this.activity.etHorasTrabalhadas.setVisibility(View.INVISIBLE);
                this.activity.tvHorasTrabalhadas.setVisibility(View.VISIBLE);
                this.activity.atendimento.setHorasTrabalhadas(horasTrab);
                this.activity.atendimento.setValorHorasTrabalhadas(this.activity.valorAuxiliar2);
                String chave = this.activity.atendimento.getId() + "-" + this.activity.atendimento.getNumero();
                // As with kilometres, only the hours and their value are written; the recomputed
                // total stays in memory and on screen.
                this.activity.atendimentoRepository.reference.child("atendimentos").child(chave).child("horasTrabalhadas").setValue(this.activity.atendimento.getHorasTrabalhadas());
                this.activity.atendimentoRepository.reference.child("atendimentos").child(chave).child("valorHorasTrabalhadas").setValue(this.activity.atendimento.getValorHorasTrabalhadas());
                this.activity.atendimento.setValorTotal((this.activity.atendimento.getValorEmServicos() + this.activity.atendimento.getValorEmProdutos() + this.activity.atendimento.getValorKmPercorridos()) + this.activity.atendimento.getValorHorasTrabalhadas());
                this.activity.tvHorasTrabalhadas.setText("" + this.activity.atendimento.getHorasTrabalhadas());
                StringUtils.formatInto(this.activity.localeBrasil, "%.2f", new Object[]{Double.valueOf(this.activity.atendimento.getValorHorasTrabalhadas())}, new StringBuilder("R$ "), this.activity.tvValorHorasTrabalhadas);
                this.activity.ibSalvarHorasTrabalhadas.setImageResource(R.drawable.ic_edit_white_24dp);
                Toast.makeText(this.activity, "N\u00famero de horas trabalhadas atualizado", Toast.LENGTH_SHORT).show();
                this.activity.flagAuxiliar2 = false;
                StringUtils.formatInto(this.activity.localeBrasil, "%.2f", new Object[]{Double.valueOf((this.activity.atendimento.getValorEmServicos() + this.activity.atendimento.getValorEmProdutos() + this.activity.atendimento.getValorKmPercorridos()) + this.activity.atendimento.getValorHorasTrabalhadas())}, new StringBuilder("R$ "), this.activity.tvTotal);
                return;
            }
            case 20:
                // The title and message are chosen first, so the wording reflects whether an end
                // time is already shown.
                if (StringUtils.equalsDefault(this.activity.tvHoraFimServico, "")) {
                    title2 = "Definir hora de conclus\u00e3o";
                    message2 = "Concluir o servi\u00e7o neste momento?";
                } else {
                    title2 = "Redefinir hora da conclus\u00e3o";
                    message2 = "Atualizar hora de conclus\u00e3o para finalizar o servi\u00e7o neste momento?";
                }
                // Finishing requires a start: if the start label matches "", a long toast is shown
                // and no dialog opens.
                if (StringUtils.equalsDefault(this.activity.tvHoraInicioServico, "")) {
                    Toast.makeText(this.activity, "\u00c9 necess\u00e1rio iniciar o servi\u00e7o primeiro", Toast.LENGTH_LONG).show();
                } else {
                    this.activity.dialog = new AlertDialogBuilder(this.activity);
                    this.activity.dialog.setTitle(title2);
                    this.activity.dialog.setMessage(message2);
                    this.activity.dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    this.activity.dialog.setPositiveButton("Sim", new ServiceActionListener(this.activity, 7));
                    this.activity.dialog.setNegativeButton("N\u00e3o", new ServiceActionListener(this.activity, 8));
                    this.activity.dialog.setCancelable(false);
                    this.activity.dialog.show();
                }
                return;
            case 21:
                // Calendar field 1 is YEAR, 2 is MONTH (zero-based, as DatePickerDialog expects)
                // and 5 is DAY_OF_MONTH, so the picker opens on today.
                c = Calendar.getInstance();
                ano = c.get(1);
                mes = c.get(2);
                dia = c.get(5);
                datePicker = new DatePickerDialog(this.activity, this.activity.dateListener, ano, mes, dia);
                datePicker.setTitle("Selecione a data");
                datePicker.show();
                return;
            case 22:
                // Same picker as case 21, reporting to the same activity.dateListener.
                c = Calendar.getInstance();
                ano = c.get(1);
                mes = c.get(2);
                dia = c.get(5);
                datePicker = new DatePickerDialog(this.activity, this.activity.dateListener, ano, mes, dia);
                datePicker.setTitle("Selecione a data");
                datePicker.show();
                return;
            case 23:
                c2 = Calendar.getInstance();
                // Field 11 is HOUR_OF_DAY and field 12 is MINUTE, so the picker opens at the
                // current time; the final true selects 24-hour display.
                hora = c2.get(11);
                min = c2.get(12);
                timePicker = new TimePickerDialog(this.activity, this.activity.timeListener, hora, min, true);
                timePicker.setTitle("Selecione a hora");
                timePicker.show();
                return;
            case 24:
                // Same picker as case 23, reporting to the same activity.timeListener.
                c2 = Calendar.getInstance();
                hora = c2.get(11);
                min = c2.get(12);
                timePicker = new TimePickerDialog(this.activity, this.activity.timeListener, hora, min, true);
                timePicker.setTitle("Selecione a hora");
                timePicker.show();
                return;
            case 25:
                // SelecionarProdutosActivity receives the current selection and both product
                // totals, with funcionarioPodeEditarProdutos set to false; its result comes back
                // under request code 400.
                intent = new Intent(this.activity, SelecionarProdutosActivity.class);
                intent.putExtra("produtosSelecionados", this.activity.produtosSelecionados);
                intent.putExtra("funcionarioPodeEditarProdutos", false);
                intent.putExtra("valorEmProdutos", this.activity.valorEmProdutos);
                intent.putExtra("custoEmProdutos", this.activity.custoEmProdutos);
                this.activity.startActivityForResult(intent, 400);
                return;
            case 26:
                // Proceeds when no reschedule is pending, or when neither schedule label matches
                // its "Data" or "Hora" placeholder; otherwise the long toast below asks for both.
                if (!this.activity.reagendamentoPendente || !(StringUtils.equalsDefault(this.activity.tvDataAgendamento, "Data") || StringUtils.equalsDefault(this.activity.tvHoraAgendamento, "Hora"))) {
                    String duracao, saida;
                    if (this.activity.reagendamentoPendente) {
                        // With a pending reschedule, the exit moment comes from the date and time
                        // labels joined by a space and parsed with "dd/MM/yyyy HH:mm:ss".
                        date = DateUtils.parseDateTime("dd/MM/yyyy HH:mm:ss",
                                this.activity.tvDataAgendamento.getText().toString()
                                        + " " + this.activity.tvHoraAgendamento.getText().toString());
                        // The milliseconds from entry to exit are split by truncating division:
                        // 5,430,000 ms gives 1 hour, 30 minutes (1,830,000 / 60,000) and 30
                        // seconds (30,000 / 1,000).
                        long diffMillis = WhatsAppSender.diffMillis(this.activity.dataEntrada, date);
                        this.activity.cachedInt1 = ((int) (diffMillis / 3600000));
                        this.activity.cachedInt2 =
                                ((int) (diffMillis % 3600000 / 60000));
                        this.activity.cachedInt3 =
                                ((int) (diffMillis % 60000 / 1000));
                        duracao = WhatsAppSender.formatDuration(
                                        this.activity.cachedInt1,
                                        this.activity.cachedInt2,
                                        this.activity.cachedInt3);
                        this.activity.atendimento.setPermanencia(duracao);
                        // The stored exit text puts " - " between date and time, unlike the single
                        // space used for parsing.
                        saida = this.activity.tvDataAgendamento.getText().toString() +
                                " - " + this.activity.tvHoraAgendamento.getText().toString();
                        this.activity.atendimento.setDataSaida(saida);
                    } else {
                        // Without a pending reschedule, the duration already shown on screen and
                        // the activity's dataSaida are used as they are.
                        duracao = this.activity.tvDuracao.getText().toString();
                        this.activity.atendimento.setPermanencia(duracao);
                        saida = DateUtils.format("dd/MM/yyyy - HH:mm:ss", this.activity.dataSaida);
                        this.activity.atendimento.setDataSaida(saida);
                    }
                    // The total is refreshed before the record is handed over, so
                    // PagamentoActivity receives the current kilometre and hour values.
                    this.activity.atendimento.setValorTotal((this.activity.atendimento.getValorEmServicos() + this.activity.atendimento.getValorEmProdutos() + this.activity.atendimento.getValorKmPercorridos()) + this.activity.atendimento.getValorHorasTrabalhadas());
                    Intent nextIntent = new Intent(this.activity, PagamentoActivity.class);
                    // The record travels as an extra, gratuito is sent as an explicit null, and
                    // definirDataHoraSaida tells the next screen whether a reschedule was pending.
                    nextIntent.putExtra("atendimentoRegistro", this.activity.atendimento);
                    nextIntent.putExtra("gratuito", (Serializable) null);
                    nextIntent.putExtra("definirDataHoraSaida", this.activity.reagendamentoPendente);
                    this.activity.startActivity(nextIntent);
                    // Finishing right after starting PagamentoActivity removes this screen from
                    // the back stack.
                    this.activity.finish();
                    return;
                }
                Toast.makeText(this.activity, "\u00c9 preciso definir a data e a hora de sa\u00edda", Toast.LENGTH_LONG).show();
                return;
            case 27:
                // Runtime permissions start at API 23, so there the camera launches only when
                // WhatsAppSender.checkPermissions returns true; older versions launch it directly,
                // both with request code 200.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (WhatsAppSender.checkPermissions(this.activity, this.activity.permissoes)) {
                        SaidaActivity.dispatchCameraIntent(this.activity, 200);
                    }
                } else {
                    SaidaActivity.dispatchCameraIntent(this.activity, 200);
                }
                return;
            case 28:
                // If the record has no entry photo flagged, the tap does nothing.
                if (this.activity.atendimento.isFotoEntrada()) {
                    layout = this.activity.getLayoutInflater().inflate(R.layout.layout_detalhe_imagem_avaria, null);
                    this.activity.detailImageView = (ImageView) layout.findViewById(R.id.iv);
                    // Glide loads the image from the storage path
                    // assistencias/<empresaId>/atendimentos/<id>-<numero>, using the same key
                    // format as the database records.
                    String formattedKey = this.activity.atendimento.getId() + "-" + this.activity.atendimento.getNumero();
                    StorageReference reference = DateUtils.getStorageInstance()
                            .child("assistencias")
                            .child(AppConstants.empresaId)
                            .child("atendimentos")
                            .child(formattedKey);
                    Glide.with(this.activity).load(reference).into(this.activity.detailImageView);
                    this.activity.dialog = new AlertDialogBuilder(this.activity);
                    this.activity.dialog.setTitle("Imagem - " + this.activity.atendimento.getNumero());
                    this.activity.dialog.setView(layout);
                    // Only an Ok button is added, handled by ServiceActionListener code 15; the
                    // dialog keeps the builder's default cancel behaviour.
                    this.activity.dialog.setPositiveButton("Ok", new ServiceActionListener(this.activity, 15));
                    this.activity.dialog.show();
                    return;
                }
                return;
            default:
                // Any action code outside 0 to 28 lands here.
                Date dataEntrada = DateUtils.parseDate(this.activity.atendimento.getDataEntrada());
                this.activity.atendimento.getModelo();
                this.activity.atendimento.getConvenio();

                try {
                    // When photos are enabled, the entry photo is taken from ivFotoCarro, scaled
                    // to 330x200 with filtering, and compressed. Any failure, such as a drawable
                    // that is not a BitmapDrawable, leaves fotoEntrada null, so printing goes on
                    // without a photo.
                    if (AppSettings.fotosHabilitadas && this.activity.atendimento.isFotoEntrada()) {
                        this.activity.fotoEntrada = ((BitmapDrawable) this.activity.ivFotoCarro.getDrawable()).getBitmap();
                        this.activity.fotoEntrada = Bitmap.createScaledBitmap(this.activity.fotoEntrada, 330, 200, true);
                        this.activity.fotoEntrada = IdGenerator.compressBitmap(this.activity.fotoEntrada);
                    }
                } catch (Exception excecao) {
                    this.activity.fotoEntrada = null;
                }

                // Printing needs the setting switched on and the confirm-entry button invisible;
                // the work order gets a new empty list as its last argument.
                if (AppSettings.impressaoHabilitada
                        && this.activity.btConfirmarEntrada.getVisibility() == View.INVISIBLE) {
                    ReceiptPrinter.printWorkOrder(this.activity.atendimento, this.activity.fotoEntrada, dataEntrada, new ArrayList<>());
                }

                // A message is sent only when the record asks for one and the SMS setting is on;
                // false is passed to sendWhatsAppMessage.
                if (this.activity.atendimento.isEnviarSMS() && AppSettings.smsHabilitado) {
                    this.activity.sendWhatsAppMessage(false);
                }
                return;
        }
    }
}
