/*
 * Maps a click on each control of the other-settings screen to its effect, chosen by the type
 * given at construction. Most types copy a switch's checked state as a boolean under a named child
 * of activity.listenerHolder.root. Some also update AppSettings fields and call
 * AppSettings.sincronizar so the running session follows the change, as with CPF/CNPJ on the
 * service order and the PDF options. Others check a precondition first and set the switch back
 * when it fails: prices must parse, sequential numbering needs Sessao.possuiAtendimentos false,
 * and item photo printing needs the entry photo switch.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import util.DateUtils;
import config.AppSettings;

public final class OutrasConfiguracoesClickListener implements View.OnClickListener
{
    /**
     * Values 0 to 28 have their own case; every other value, negative ones included, falls to the
     * two-copies entry ticket setting in the default branch.
     */
    public final int type;
    public final OutrasConfiguracoesActivity activity;

    /**
     * Nothing is kept between clicks; each call reads the current state of the activity's views
     * and writes from that.
     */
    @Override
    public final void onClick(View v)
    {
        // Boxed zero stored as the price when mileage or hourly charging is switched off.
        Double zero =  0.0;
        switch (type) {
            case 0:
                // A switch has already toggled when its click listener runs, so isChecked gives
                // the new state and that is what gets stored.
                if (activity.switchEnableWhatsappMessage.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarMensagemWhatsApp")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarMensagemWhatsApp")
                        .setValue(false);
                break;

            case 1:
                if (activity.switchPrintCpfCnpjRps.isChecked())
                    activity.listenerHolder.root
                            .child("imprimirCPFCNPJRPS")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("imprimirCPFCNPJRPS")
                        .setValue(false);
                break;

            case 2:
                // Unlike the RPS option in case 1, this case also updates AppSettings and calls
                // sincronizar, so printing follows the new value in the current session.
                if (activity.switchPrintCpfCnpjOs.isChecked())
                {
                    activity.listenerHolder.root
                            .child("imprimirCPFCNPJNaOS")
                            .setValue(true);

                    AppSettings.imprimirCPFCNPJ = true;
                    // imprimirCPFCNPJNaOS is copied from imprimirCPFCNPJ, so both fields always
                    // hold the value just chosen.
                    AppSettings.imprimirCPFCNPJNaOS = AppSettings.imprimirCPFCNPJ;
                    AppSettings.sincronizar();

                } else
                {
                    activity.listenerHolder.root
                            .child("imprimirCPFCNPJNaOS")
                            .setValue(false);

                    AppSettings.imprimirCPFCNPJ = false;
                    AppSettings.imprimirCPFCNPJNaOS = AppSettings.imprimirCPFCNPJ;
                    AppSettings.sincronizar();
                }
                break;

            case 3:
                if (activity.switchEnableDeliveryForecast.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarPrevisaoEntrega")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarPrevisaoEntrega")
                        .setValue(false);
                break;

            case 4:
                if (activity.switchEnableEntryPhoto.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarFotoEntrada")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarFotoEntrada")
                        .setValue(false);
                break;

            case 5:
                if (activity.switchEnableLaterPayment.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarPagamentoPosterior")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarPagamentoPosterior")
                        .setValue(false);
                break;

            case 6:
                if (activity.switchEmployeeUpdateNotes.isChecked())
                    activity.listenerHolder.root
                            .child("funcionarioAtualizarObservacoes")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("funcionarioAtualizarObservacoes")
                        .setValue(false);
                break;

            case 7:
                if (activity.switchEnablePdf.isChecked())
                {
                    // The show-PDF switch can be used only while PDF is enabled;
                    // listenerHolder.setPdfEnabled receives the same state.
                    activity.switchShowPdf.setEnabled(true);
                    activity.listenerHolder.setPdfEnabled(true);

                    // exibirPDF takes the current position of the show-PDF switch, while
                    // resgatarPDF and habilitarPDF both become true.
                    AppSettings.exibirPDF = activity.switchShowPdf.isChecked();
                    AppSettings.resgatarPDF = true;
                    AppSettings.habilitarPDF = AppSettings.resgatarPDF;
                    AppSettings.sincronizar();

                } else // Desabilitado
                {
                    // Turning PDF off also stores exibirPDF as false. Otherwise showing the PDF
                    // could stay on while PDF itself is disabled. Turning PDF on does not store
                    // exibirPDF; it keeps whatever the show-PDF switch last wrote, and the session
                    // follows that switch.
                    activity.switchShowPdf.setEnabled(false);
                    activity.listenerHolder.setPdfEnabled(false);

                    activity.listenerHolder.root
                            .child("exibirPDF")
                            .setValue(false);

                    AppSettings.exibirPDF = false;
                    AppSettings.resgatarPDF = false;
                    AppSettings.habilitarPDF = AppSettings.resgatarPDF;
                    AppSettings.sincronizar();
                }
                break;

            case 8:
                // Both branches write exibirPDF to the store and to AppSettings, then sincronizar.
                // Unlike turning PDF on in case 7, this case does persist the show-PDF value.
                if (activity.switchShowPdf.isChecked())
                {
                    activity.listenerHolder.root
                            .child("exibirPDF")
                            .setValue(true);

                    AppSettings.exibirPDF = true;
                    AppSettings.sincronizar();

                } else // Desabilitado...
                {
                    activity.listenerHolder.root
                            .child("exibirPDF")
                            .setValue(false);

                    AppSettings.exibirPDF = false;
                    AppSettings.sincronizar();
                }
                break;

            case 9:
                // This case only forwards the PDF switch state to setPdfEnabled. Unlike case 7, it
                // leaves the show-PDF switch's enabled state, AppSettings and the stored keys
                // untouched.
                if (activity.switchEnablePdf.isChecked())
                {
                    activity.listenerHolder.setPdfEnabled(true);
                }
                else{
                    activity.listenerHolder.setPdfEnabled(false);
                }
                break;

            case 10:
                if (activity.switchReceiveLowerValue.isChecked())
                    activity.listenerHolder.root
                            .child("receberValorMenor")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("receberValorMenor")
                        .setValue(false);
                break;

            case 11:
                if (activity.switchInformSerialNumber.isChecked())
                    activity.listenerHolder.root
                            .child("informarNumeroSerie")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("informarNumeroSerie")
                        .setValue(false);
                break;

            case 12:
                if (activity.switchEnableDefect.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarDefeito")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarDefeito")
                        .setValue(false);
                break;

            case 13:
                if (activity.switchEnableTechReport.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarLaudoTecnico")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarLaudoTecnico")
                        .setValue(false);
                break;

            case 14:
                if (activity.switchEnableWarranty.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarGarantia")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarGarantia")
                        .setValue(false);
                break;

            case 15:
                if (activity.switchOtherPaymentMethods.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarOutrasFormasPagamento")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarOutrasFormasPagamento")
                        .setValue(false);
                break;

            case 16:
                if (activity.switchDisableQrCodePrint.isChecked())
                    activity.listenerHolder.root
                            .child("desabilitarImpressaoQRCode")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("desabilitarImpressaoQRCode")
                        .setValue(false);
                break;

            case 17:
                if (activity.switchEnableDefaultUnlockPassword.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarSenhaPadraoDesbloqueio")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarSenhaPadraoDesbloqueio")
                        .setValue(false);
                break;

            case 18:
                if (activity.switchPrintServiceStatus.isChecked())
                    activity.listenerHolder.root
                            .child("imprimirStatusAtendimento")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("imprimirStatusAtendimento")
                        .setValue(false);
                break;

            case 19:
                if (activity.switchChargeMileage.isChecked())
                {
                    double valorQuilometragem = 0.0;
                    // An empty field leaves 0.0 as the stored price. Other text that does not
                    // parse puts the switch back, shows a message and stores nothing.
                    try{
                        // A decimal comma is accepted: " 2,5 " is trimmed, becomes "2.5" and
                        // parses to 2.5. The catch takes any exception, not just a
                        // NumberFormatException.
                        valorQuilometragem =
                                Double.parseDouble(activity.editPricePerKm.getText().toString().trim().replace(",", "."));
                    }catch (Exception ex){
                        if (!activity.editPricePerKm.getText().toString().trim().isEmpty())
                        {
                            activity.switchChargeMileage.setChecked(false);
                            Toast.makeText(activity, "Valor da quilometragem inválido", Toast.LENGTH_SHORT).show();
                            // This break leaves the whole switch statement, so neither
                            // cobrarQuilometragem nor valorQuilometragem is written for rejected
                            // text.
                            break;
                        }
                    }

                    // The flag and the price go out as two separate setValue calls on sibling
                    // keys.
                    activity.listenerHolder.root
                            .child("cobrarQuilometragem")
                            .setValue(true);
                    activity.listenerHolder.root
                            .child("valorQuilometragem")
                            .setValue(valorQuilometragem);

                } else
                {
                    activity.listenerHolder.root
                            .child("cobrarQuilometragem")
                            .setValue(false);
                    activity.listenerHolder.root
                            .child("valorQuilometragem")
                            .setValue(zero);
                    // Turning charging off resets the field to "0" as well as the stored price, so
                    // switching it on again without editing parses "0" and stores 0.0.
                    activity.editPricePerKm.setText("0");
                }
                break;

            case 20:
                if (activity.switchChargeHourly.isChecked())
                {
                    double valorHoraTrabalhada = 0.0;
                    // An empty field leaves 0.0 as the stored hourly price. Other text that does
                    // not parse puts the switch back, shows a message and stores nothing.
                    try{
                        // Same parsing as the mileage price; for example "45,00" is stored as
                        // 45.0.
                        valorHoraTrabalhada =
                                Double.parseDouble(activity.editPricePerHour.getText().toString().trim().replace(",", "."));
                    }catch (Exception ex){
                        if (!activity.editPricePerHour.getText().toString().trim().isEmpty())
                        {
                            activity.switchChargeHourly.setChecked(false);
                            Toast.makeText(activity, "Valor da hora trabalhada inválido", Toast.LENGTH_SHORT).show();
                            // Rejected text sets the switch back and leaves both hourly keys as
                            // they were.
                            break;
                        }
                    }

                    activity.listenerHolder.root
                            .child("cobrarPorHoraTrabalhada")
                            .setValue(true)
                    ;
                    activity.listenerHolder.root
                            .child("valorHoraTrabalhada")
                            .setValue(valorHoraTrabalhada);
                } else
                {
                    activity.listenerHolder.root
                            .child("cobrarPorHoraTrabalhada")
                            .setValue(false);
                    activity.listenerHolder.root
                            .child("valorHoraTrabalhada")
                            .setValue(zero);
                    // As with mileage, the field shows "0" after charging is switched off,
                    // matching the stored zero.
                    activity.editPricePerHour.setText("0");
                }
                break;

            case 21:
                // Habilitado
                if (activity.switchAddress.isChecked())
                {
                    // Focus moves to the address field so it can be filled in; only the print flag
                    // is stored here, not the address text.
                    activity.editCarWashAddress.requestFocus();

                    activity.listenerHolder.root
                            .child("imprimirEndereco")
                            .setValue(true);

                } else // Desabilitado
                {
                    activity.listenerHolder.root.child("imprimirEndereco").setValue(false);
                }
                break;

            case 22:
                // Habilitando a numeração sequencial
                if (activity.switchEnableSequentialNumbering.isChecked())
                {
                    // While Sessao.possuiAtendimentos is true, the switch is set back and a dialog
                    // explains that the list must be empty; nothing is stored.
                    if (Sessao.possuiAtendimentos)
                    {
                        activity.switchEnableSequentialNumbering.setChecked(false);
                        OutrasConfiguracoesActivity.showMessageDialog(activity, "Atendimentos na assistência",
                                "Para habilitar este recurso é preciso que a assistência esteja vazia.");
                    } else
                    {
                        // An empty field or exactly "0" is replaced by "1" before parsing, so the
                        // parse below reads 1 in those cases.
                        if (activity.editInitialSequenceNumber.getText().toString().equals("0") ||
                                activity.editInitialSequenceNumber.getText().toString().isEmpty())
                        {
                            activity.editInitialSequenceNumber.setText("1");
                        }

                        // This warning appears each time numbering is enabled, before any value is
                        // stored.
                        OutrasConfiguracoesActivity.showMessageDialog(activity, "Múltiplos aparelhos",
                                "Caso utilize o app em mais de um aparelho simultaneamente para registrar os atendimentos, "
                                        + "certifique-se de que todos estejam conectados à internet para evitar a perda da sincronização "
                                        + "dos dados.\n\nSe isso acontecer, atendimentos podem ser registrados com o mesmo número de "
                                        + "identificação.");

                        // The raw field text is parsed without trimming and must be a whole number
                        // within long range; any other text, such as "1,5", throws here before the
                        // flag is written.
                        long numeroInicial = Long.parseLong(
                                activity.editInitialSequenceNumber
                                        .getText()
                                        .toString());

                        activity.listenerHolder.root
                                .child("habilitarNumeracaoSequencial")
                                .setValue(true);

                        // Atribuindo o contador de sequência para a variável...
                        Sessao.numeroSequencial = numeroInicial;
                        // The sequence number and the counter both start at the entered value, and
                        // Sessao.sincronizar runs before the same value is written to
                        // contador/numero under the user id. Entering 100, for example, leaves 100
                        // in all three places.
                        Sessao.contador = Sessao.numeroSequencial;
                        Sessao.sincronizar();

                        DateUtils.getRoot()
                                .child(AppConstants.idUsuario)
                                .child("contador")
                                .child("numero")
                                .setValue(numeroInicial);
                    }
                } else
                {
                    // Desabilitando a numeração sequencial
                    if (Sessao.possuiAtendimentos)
                    {
                        // Disabling is refused under the same condition as enabling; here the
                        // dialog is shown first and the switch is then set back to on.
                        OutrasConfiguracoesActivity.showMessageDialog(activity, "Atendimentos na assistência",
                                "Para desabilitar este recurso é preciso que a assistência esteja vazia.");
                        activity.switchEnableSequentialNumbering.setChecked(true);
                    }

                    // Se a assistência estiver vazia
                    else{
                        // Only the flag is cleared; the stored counter and the Sessao values are
                        // left as they are.
                        activity.listenerHolder.root
                                .child("habilitarNumeracaoSequencial")
                                .setValue(false);
                        Toast.makeText(activity, "Recurso desabilitado", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case 23:
                // Turning item photo printing on requires the entry photo switch; without it a
                // dialog is shown and the switch is set back, with nothing stored. Turning it off
                // is always stored, whatever the entry photo switch says.
                if (!activity.switchEnableEntryPhoto.isChecked() && activity.switchPrintItemPhotoTicket.isChecked())
                {
                    OutrasConfiguracoesActivity.showMessageDialog(activity, "Impressão de foto",
                            "Para habilitar esta opção, a opção 'Foto do item na entrada' precisa estar habilitada.");
                    activity.switchPrintItemPhotoTicket.setChecked(false);
                } else if (activity.switchPrintItemPhotoTicket.isChecked())
                {
                    activity.listenerHolder.root
                            .child("imprimirFotoItemTicket")
                            .setValue(true);
                } else activity.listenerHolder.root
                        .child("imprimirFotoItemTicket")
                        .setValue(false);
                break;

            case 24:
                if (activity.switchAdminCanDelete.isChecked())
                {
                    // The delete-permission group is shown or hidden with INVISIBLE, which keeps
                    // its space in the layout. Both branches pass false to
                    // setCommonAdminCanDelete.
                    activity.adminDeleteGroup.setVisibility(View.VISIBLE);
                    activity.listenerHolder.root
                            .child("administradorProprietarioPodeExcluir")
                            .setValue(true);
                    activity.listenerHolder.setCommonAdminCanDelete(false);

                } else
                {
                    activity.adminDeleteGroup.setVisibility(View.INVISIBLE);
                    activity.listenerHolder.root
                            .child("administradorProprietarioPodeExcluir")
                            .setValue(false);
                    activity.listenerHolder.setCommonAdminCanDelete(false);
                }
                break;

            case 25:
                // Cases 25 and 26 are the two radio choices; only the one that ends up checked
                // makes a call, with false for the owner and true for the common administrator.
                if (activity.radioOwnerCanDelete.isChecked())
                {
                    activity.listenerHolder.setCommonAdminCanDelete(false);
                }
                break;

            case 26:
                if (activity.radioCommonAdminCanDelete.isChecked())
                {
                    activity.listenerHolder.setCommonAdminCanDelete(true);
                }
                break;

            case 27:
                if (activity.switchEnableClientSignature.isChecked())
                    activity.listenerHolder.root.child("habilitarAssinaturaCliente")
                            .setValue(true);
                else activity.listenerHolder.root.child("habilitarAssinaturaCliente")
                        .setValue(false);
                break;

            case 28:
                if (activity.switchEnableClientSignatureEntryTicket.isChecked())
                    activity.listenerHolder.root
                            .child("habilitarAssinaturaClienteTicketEntrada")
                            .setValue(true);
                else activity.listenerHolder.root
                        .child("habilitarAssinaturaClienteTicketEntrada")
                        .setValue(false);
                break;

            // Any type outside 0 to 28 lands here and stores the two-copies entry ticket flag from
            // its switch.
            default:
                if (activity.switchPrintEntryTicketTwoCopies.isChecked())
                    activity.listenerHolder.root.child("imprimirDuasViasTicketEntrada")
                            .setValue(true);
                else activity.listenerHolder.root.child("imprimirDuasViasTicketEntrada")
                        .setValue(false);
                break;
        }
    }

    public OutrasConfiguracoesClickListener(final OutrasConfiguracoesActivity activity, int type)
    {
        this.type = type;
        this.activity = activity;
    }
}
