/*
 * Handles the buttons of a dialog on the agreements screen, where action 0 settles every selected
 * service of the chosen agreement. For that action it resets the form, then writes each selected
 * item to the customer history and to the cash records in the Firebase database, and deletes the
 * agreement's pending charge. Depending on the settings flags, it also builds and shares a PDF
 * receipt and prints a paper receipt. Actions 1 and 2 do nothing, and any other action code closes
 * the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.comprovante.ReportPdfGenerator;
import app.db.refs.ServiceRefs;
import app.format.ReceiptPrinter;
import app.model.CashRecord;
import app.model.ServiceOrder;
import app.comprovante.AppConstants;
import config.AppSettings;
import app.export.FileExporter;
import util.DateUtils;
import util.StringUtils;
import com.google.firebase.database.DatabaseReference;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public final class ConveniosClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction, so each listener instance always runs the same branch of onClick.
     */
    public final int action;
    /**
     * The screen whose fields, selection and database references the payment branch reads and
     * changes.
     */
    public final ControleConveniosActivity activity;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        ControleConveniosActivity activity = this.activity;
        // Cases 1 and 2 only break, so a button built with either code just lets the dialog close
        // without any other effect.
        switch (action) {
            case 0:
                // The name field still holding its placeholder text means no agreement has been
                // picked, so nothing is paid.
                if (StringUtils.textEquals(activity.nomeEditText,"Nome convênio")) {
                    Toast.makeText(activity, "Selecione o convênio", Toast.LENGTH_SHORT).show();
                } else {
                    // Declared outside the try so the catch can close a half-written document; it
                    // stays null when PDF output is off.
                    ReportPdfGenerator pdfCreator = null;
                    try {
                        // Read before the field is reset on the next line, because it is still
                        // needed for the PDF file name and title.
                        String convenioNome = activity.nomeEditText.getText().toString();
                        // The form goes back to its placeholders and the action buttons are
                        // disabled before any writing starts, so the same selection cannot be paid
                        // twice from this screen.
                        activity.nomeEditText.setText("Nome convênio");
                        activity.contatoTextView.setText("Contato");
                        activity.telefoneTextView.setText("Celular");
                        activity.valorTextView.setText("R$");
                        activity.dataCriacaoTextView.setText("");
                        activity.efetuarPagamentoButton.setEnabled(false);
                        activity.efetuarPagamentoPorCarroButton.setEnabled(false);
                        activity.limparPagamentoButton.setEnabled(false);
                        activity.relatorioButton.setEnabled(false);
                        activity.formaPagamentoRadioGroup.setVisibility(View.INVISIBLE);
                        // A single timestamp serves the receipt footer, the cash record's year and
                        // month, and the exit time of items that have none.
                        Date date = new Date();
                        String dataUsa = DateUtils.format("dd-MM-yyyy",date);
                        String hora = DateUtils.format("HH:mm:ss",date);
                        if (AppSettings.pdfEnabled) {
                            pdfCreator = new ReportPdfGenerator(activity);
                            pdfCreator.setFileName("Pagamento", "", ReceiptPrinter.toFileName(convenioNome),
                                    "Comprovante");
                            // Any DocumentException or IOException thrown from here on skips the
                            // whole loop, so no database write happens when the PDF cannot be
                            // started.
                            pdfCreator.createOutputFile("Comprovantes",false);
                            pdfCreator.addHeader(false);
                            pdfCreator.addDarkSpacer();
                            pdfCreator.addTextLine("Comprovante de pagamento - " + convenioNome, 1, pdfCreator.headingFont);
                            pdfCreator.addDarkSpacer();
                            pdfCreator.createTestTable();
                        }
                        // A fresh object is used for this payment; its saveHistory is called once
                        // for each item in the loop below.
                        activity.cobrancaSelecionada = new ServiceRefs(1);
                        DatabaseReference historicoClientesRef =
                                DateUtils.getRootReference().child(AppConstants.accountId).child("historicoClientes");
                        DatabaseReference caixaRef =
                                DateUtils.getRootReference().child(AppConstants.accountId).child("caixa");
                        double totalAPagar = 0.0;
                        int totalAtendimentos = 0;
                        for (AtendimentoDto atendimentoDto : activity.itensSelecionados) {
                            Locale local = activity.localeBR;
                            atendimentoDto.setFormaPagamento(activity.formaPagamento);
                            // The amount received is set to the item's full total so the PDF row
                            // and the running sum both use it.
                            atendimentoDto.setValorRecebido(atendimentoDto.getValorTotal());
                            Date dataSaida;
                            if (atendimentoDto.getDataSaida() != null) {
                                // Stored exit times with the short pattern are 21 characters long,
                                // so anything longer is treated as the default date format.
                                if (atendimentoDto.getDataSaida().length() > 22) {
                                    dataSaida = DateUtils.parseDefault(atendimentoDto.getDataSaida());
                                } else {
                                    dataSaida = DateUtils.parse("dd/MM/yyyy - HH:mm:ss", atendimentoDto.getDataSaida());
                                }
                            } else {
                                // An item without an exit time is stamped with the payment moment.
                                dataSaida = date;
                            }
                            if (AppSettings.pdfEnabled) {
                                Date dataEntrada = DateUtils.parseDefault(atendimentoDto.getDataEntrada());
                                String produtosSelecionados = atendimentoDto.getProdutosSelecionados();
                                if (produtosSelecionados == null) {
                                    pdfCreator.addDeviceInfo(atendimentoDto.getNumero(),
                                            DateUtils.format("dd/MM/yyyy - HH:mm:ss", dataEntrada),
                                            atendimentoDto.getDataSaida(), atendimentoDto.getFuncionarioEntrada(),
                                            atendimentoDto.getFuncionarioSaida(), atendimentoDto.getFuncionarioServico(),
                                            atendimentoDto.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>",""),
                                            ReceiptPrinter.joinNonEmpty(atendimentoDto.getItemEmManutencao(),
                                            atendimentoDto.getMarca(), atendimentoDto.getModelo()),
                                            String.format(local, "%.2f", atendimentoDto.getDesconto()),
                                            String.format(local, "%.2f", atendimentoDto.getValorRecebido() - atendimentoDto.getDesconto()));
                                } else {
                                    // Same row as above, with the selected products appended to
                                    // the services after " / ".
                                    pdfCreator.addDeviceInfo(atendimentoDto.getNumero(),
                                            DateUtils.format("dd/MM/yyyy - HH:mm:ss", dataEntrada),
                                            atendimentoDto.getDataSaida(), atendimentoDto.getFuncionarioEntrada(),
                                            atendimentoDto.getFuncionarioSaida(), atendimentoDto.getFuncionarioServico(),
                                            atendimentoDto.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>","") + " / " + produtosSelecionados,
                                            ReceiptPrinter.joinNonEmpty(atendimentoDto.getItemEmManutencao(),
                                                    atendimentoDto.getMarca(), atendimentoDto.getModelo()),
                                            String.format(local, "%.2f", atendimentoDto.getDesconto()),
                                            String.format(local, "%.2f", atendimentoDto.getValorRecebido() - atendimentoDto.getDesconto()));
                                }
                            }
                            // For example, a total of 100.00 with a discount of 10.00 adds 90.00
                            // to the sum.
                            totalAPagar += atendimentoDto.getValorRecebido() - atendimentoDto.getDesconto();
                            totalAtendimentos++;
                            // The yyyyMMddHHmmss form sorts as text in the same order as time.
                            atendimentoDto.setDataOrdenacao(DateUtils.format("yyyyMMddHHmmss", dataSaida));
                            // Rewritten in the short pattern, so later reads take the 21-character
                            // branch above.
                            atendimentoDto.setDataSaida(DateUtils.format("dd/MM/yyyy - HH:mm:ss", dataSaida));
                            // The stored value is rebuilt from services plus products minus
                            // discount, so with 60.00, 40.00 and a discount of 10.00 it becomes
                            // 90.00.
                            atendimentoDto.setValorRecebido(atendimentoDto.getValorEmServicos() +
                                    atendimentoDto.getValorEmProdutos() - atendimentoDto.getDesconto());
                            activity.cobrancaSelecionada.saveHistory(atendimentoDto, false);
                            ServiceOrder serviceOrder =
                                    ControleConveniosActivity.converterParaCobranca(atendimentoDto);
                            // Keyed by customer and then by id joined with number, so saving the
                            // same item again overwrites its earlier entry.
                            historicoClientesRef.child(serviceOrder.getIdDoCliente()).child(serviceOrder.getId() + serviceOrder.getNumero()).setValue(serviceOrder);
                            CashRecord cash = new CashRecord(serviceOrder, DateUtils.format("yyyy", date),
                                    DateUtils.format("MM", date));
                            // Filed under the year and month of the payment, not of the item's
                            // exit time.
                            caixaRef.child(cash.getAno()).child(cash.getMes()).child(cash.getId()).setValue(cash);
                        }
                        // Removes the paid agreement's entry by its name
                        String nome = activity.convenio.getNome();
                        // Setting a Firebase node to null deletes it.
                        activity.cobrancasConveniosRef.child(nome).setValue(null);
                        // Told only once the payment is written, so a PDF failure before the loop
                        // is not shown as a payment, and one after it does not keep the entry.
                        Toast.makeText(activity, "Pagamento efetuado", Toast.LENGTH_SHORT).show();
                        if (AppSettings.pdfEnabled) {
                            pdfCreator.addSpacer();
                            // The table opened before the loop is placed in the document only
                            // after every row has been added.
                            pdfCreator.document.add(pdfCreator.table);
                            pdfCreator.addDarkSpacer();
                            // The count and the total come from the loop, so they cover exactly
                            // the items that were written.
                            pdfCreator.addLabeledRow("Quantidade de atendimentos realizados",
                                    pdfCreator.labelFont,
                                    totalAtendimentos + "",
                                    pdfCreator.textFont);
                            pdfCreator.addDarkSpacer();
                            pdfCreator.addLabeledRow("Total",
                                    pdfCreator.labelFont,
                                    "R$ " + String.format(activity.localeBR, "%.2f", totalAPagar),
                                    pdfCreator.textFont);
                            pdfCreator.addDarkSpacer();
                            pdfCreator.addTextLine(dataUsa + " - " + hora,
                                    1, pdfCreator.detailFont);
                            pdfCreator.addTextLine("Obrigado!",
                                    1, pdfCreator.detailFont);
                            // The document must be finished before it can be shared.
                            pdfCreator.finishDocument(false);
                            pdfCreator.shareFile();
                        }
                        // Print failures are caught and only logged here, so they never reach the
                        // outer catch and never show the receipt error toast.
                        if (AppSettings.printEnabled) {
                            try {
                                // The exporter is prepared on demand, before the first print.
                                if (!FileExporter.isReady()) {
                                    FileExporter.prepare();
                                }
                                Toast.makeText(activity, "Pagamento efetuado", Toast.LENGTH_SHORT).show();
                                Toast.makeText(activity, "Imprimindo comprovante...", Toast.LENGTH_SHORT).show();
                                // The printed amount is the screen's selected value, not the sum
                                // computed in the loop.
                                ReceiptPrinter.printPaymentReceipt(activity.convenio, activity.valorSelecionado, dataUsa, hora, activity.formaPagamento);
                                if (AppSettings.secondCopyEnabled) {
                                    activity.mostrarSegundaViaComprovante(dataUsa, hora, activity.formaPagamento);
                                }
                                // Shown after printing, with the report text kept by the activity.
                                activity.exibirDialogoRelatorio(activity.relatorioTexto.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only when a search filter is active: the filter is cleared, and the
                        // listener is removed before being added again so it is registered once
                        // and receives the current data afresh.
                        if (!activity.procurarEditText.getText().toString().isEmpty()) {
                            activity.procurarEditText.setText("");
                            activity.conveniosRef.removeEventListener(activity.resultListener);
                            activity.conveniosRef.addValueEventListener(activity.resultListener);
                        }
                    } catch (DocumentException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Problema ao gerar comprovante", Toast.LENGTH_SHORT).show();
                        // Closing is attempted only if the document was opened, and any runtime
                        // error from close is logged so the error toast above still stands.
                        if (pdfCreator != null && pdfCreator.document.isOpen()) {
                            try {
                                pdfCreator.document.close();
                            } catch (RuntimeException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 1:
                break;
            case 2:
                break;
            default:
                // Any action code other than 0, 1 or 2 closes the screen.
                activity.finish();
        }
    }
    public ConveniosClickListener(ControleConveniosActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
