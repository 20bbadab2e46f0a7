/*
 * Handles the clicks on the SaidaActivity screen, with the constructor's action code choosing the
 * branch. The branches save edited client data, toggle inline editors (serial number, defect,
 * technical report, unlock password and unlock pattern), reset or draw the pattern, build WhatsApp
 * messages and open service selection. Each save branch first copies the edited value into
 * activity.atendimento, then writes that same value to the database under
 * atendimentos/<id>-<numero>, and only then refreshes the views. This keeps the in-memory order
 * and the stored node equal. Edit-mode flags live on the activity and persist between clicks, so
 * each toggle button alternates between entering and saving on successive presses.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.db.refs.ServiceRefs;
import app.format.ReceiptPrinter;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import config.AppSettings;
import com.google.firebase.database.DatabaseReference;
import util.DateUtils;
import messaging.WhatsAppSender;

import java.util.Date;

public final class SaidaActivityClickListener implements View.OnClickListener
{
    /**
     * Branch selector fixed at construction. Codes 0 to 18 have their own branches; any other
     * value opens service selection.
     */
    public final int action;
    public final SaidaActivity activity;

    public SaidaActivityClickListener(SaidaActivity activity, int i)
    {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.action)
        {
            case 0:
            {
                // The phone must be blank or exactly 15 characters after trimming. For example, a
                // trimmed phone of 14 characters skips every write and only shows "Verifique os
                // dados informados". The name is not checked here, so a blank name is accepted.
                if(activity.etEditarCelularCliente.getText().toString().trim().length() == 0 || activity.etEditarCelularCliente.getText().toString().trim().length() == 15)
                {
                    activity.atendimento.setNomeCliente(activity.etEditarNomeCliente.getText().toString().trim());
                    activity.atendimento.setCelularCliente(activity.etEditarCelularCliente.getText().toString().trim());

                    // enviarSMS is derived, not chosen by the user. It becomes true only when both
                    // the trimmed name and the trimmed phone are non-empty. For example, name
                    // "Ana" with a blank phone gives false, and that false is then stored.
                    if(!(activity.atendimento.getNomeCliente().isEmpty()) && !(activity.atendimento.getCelularCliente().isEmpty()))
                    {
                        activity.atendimento.setEnviarSMS(true);
                    }
                    else
                    {
                        activity.atendimento.setEnviarSMS(false);
                    }

                    activity.tvNomeClienteSaida.setText(activity.atendimento.getNomeCliente());

                    // Chave do atendimento no banco: "<id>-<numero>"
                    String chaveAtendimento = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    // Three separate setValue calls each update one child of the order node, so
                    // its other fields are left untouched. The writes are not awaited, and the
                    // success toast below appears no matter how they turn out.
                    DatabaseReference atendimentoRef = activity.atendimentoRepository.ref;
                    atendimentoRef.child("atendimentos").child(chaveAtendimento).child("nomeCliente").setValue(activity.atendimento.getNomeCliente());
                    atendimentoRef.child("atendimentos").child(chaveAtendimento).child("celularCliente").setValue(activity.atendimento.getCelularCliente());
                    atendimentoRef.child("atendimentos").child(chaveAtendimento).child("enviarSMS").setValue(activity.atendimento.isEnviarSMS());

                    // The client record is written through the same ServiceRefs root as the order,
                    // under clientes/<idDoCliente>. The client's stored name, phone and SMS flag
                    // therefore take the values just saved on the order.
                    ServiceRefs clienteRepository = activity.atendimentoRepository;
                    DatabaseReference database = clienteRepository.ref;
                    String idCliente = activity.atendimento.getIdDoCliente();
                    database.child("clientes").child(idCliente).child("nome").setValue(activity.atendimento.getNomeCliente());
                    clienteRepository.ref.child("clientes").child(idCliente).child("celular").setValue(activity.atendimento.getCelularCliente());
                    clienteRepository.ref.child("clientes").child(idCliente).child("enviarSMS").setValue(activity.atendimento.isEnviarSMS());

                    // Both buttons are enabled when habilitarBotoesSaida is set, or when this
                    // atendimento sends SMS and smsAtivo is on. Otherwise the second-copy button
                    // is disabled, and btAvisarCliente follows the order's SMS flag, as on opening.
                    if(!AppSettings.habilitarBotoesSaida && (!activity.atendimento.isEnviarSMS() || !AppSettings.smsAtivo))
                    {
                        activity.btSegundaViaReciboEntrada.setEnabled(false);
                        activity.btAvisarCliente.setEnabled(activity.atendimento.isEnviarSMS());
                    }
                    else
                    {
                        activity.btSegundaViaReciboEntrada.setEnabled(true);
                        activity.btAvisarCliente.setEnabled(true);
                    }

                    Toast.makeText(activity, "Dados atualizados", Toast.LENGTH_SHORT).show();

                    // The edit panel is removed only after a successful save. On the
                    // validation-failure path below it stays open, so the phone can be corrected
                    // and saved again.
                    activity.parentLinearLayout.removeView(activity.atualizarDadosView);
                    activity.atualizarDadosView = null;
                }
                else
                {
                    Toast.makeText(activity, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case 1:
            {
                // Case 1 is a two-press toggle driven by activity.editandoNumeroSerie. The first
                // press swaps the label for the editor and shows the save icon. The second press
                // saves and swaps back.
                if(!activity.editandoNumeroSerie)
                {
                    activity.ibSalvarNumeroSerie.setImageResource(R.drawable.icone_salvar);
                    activity.editandoNumeroSerie = true;
                    activity.etNumeroSerie.setVisibility(View.VISIBLE);
                    activity.tvNumeroSerie.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // Saving writes only the numeroSerie child. The trimmed text is stored as it
                    // is, so an emptied field stores an empty string.
                    activity.atendimento.setNumeroSerie(activity.etNumeroSerie.getText().toString().trim());
                    String chaveAtendimento = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.ref.child("atendimentos").child(chaveAtendimento).child("numeroSerie")
                            .setValue(activity.atendimento.getNumeroSerie());

                    activity.tvNumeroSerie.setText(activity.atendimento.getNumeroSerie());
                    activity.etNumeroSerie.setVisibility(View.INVISIBLE);
                    activity.tvNumeroSerie.setVisibility(View.VISIBLE);
                    activity.ibSalvarNumeroSerie.setImageResource(R.drawable.ic_edit_white_24dp);
                    Toast.makeText(activity, "Número de série atualizado", Toast.LENGTH_SHORT).show();

                    // The flag is reset only after the views are restored, so the next press of
                    // the same button enters edit mode again.
                    activity.editandoNumeroSerie = false;
                }

                break;
            }
            case 2:
            {
                // This is the same two-press toggle as the serial number, driven by
                // editandoDefeito. Its save writes the trimmed text to the defeito child and the
                // label.
                if(!activity.editandoDefeito)
                {
                    activity.ibSalvarDefeito.setImageResource(R.drawable.icone_salvar);
                    activity.editandoDefeito = true;
                    activity.etDefeito.setVisibility(View.VISIBLE);
                    activity.tvDefeito.setVisibility(View.INVISIBLE);
                }
                else
                {
                    activity.atendimento.setDefeito(activity.etDefeito.getText().toString().trim());
                    String chaveAtendimento = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.ref.child("atendimentos").child(chaveAtendimento).child("defeito")
                            .setValue(activity.atendimento.getDefeito());

                    activity.tvDefeito.setText(activity.atendimento.getDefeito());
                    activity.etDefeito.setVisibility(View.INVISIBLE);
                    activity.tvDefeito.setVisibility(View.VISIBLE);
                    activity.ibSalvarDefeito.setImageResource(R.drawable.ic_edit_white_24dp);
                    Toast.makeText(activity, "Defeito atualizado", Toast.LENGTH_SHORT).show();

                    activity.editandoDefeito = false;
                }

                break;
            }
            case 3:
            {
                // A null or empty stored phone stops here with two toasts. The check reads the
                // saved order, not the edit field, so a phone typed but not yet saved through case
                // 0 does not count.
                if(activity.atendimento.getCelularCliente() == null || activity.atendimento.getCelularCliente().isEmpty())
                {
                    Toast.makeText(activity, "É preciso informar o número de celular cliente", Toast.LENGTH_SHORT).show();
                    Toast.makeText(activity, "Para isso, no menu superior à direita, clique em 'Atualizar dados do cliente'",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    StringBuilder mensagemWhatsApp = new StringBuilder();
                    AtendimentoDto atendimentoDto = activity.atendimento;
                    // The destination is "55" joined in front of the stored phone exactly as
                    // stored; this method applies no further formatting.
                    String numeroWhatsApp = "55" + atendimentoDto.getCelularCliente();

                    // The greeting puts the client's name between asterisks when one is present.
                    // For example, name Ana gives "Oi, *Ana*!" followed by "Tudo bem?". A null or
                    // empty name gets a greeting without a name.
                    if(atendimentoDto.getNomeCliente() == null || atendimentoDto.getNomeCliente().isEmpty())
                    {
                        mensagemWhatsApp.append("Oi! Tudo bem?\n\n");
                    }
                    else
                    {
                        mensagemWhatsApp.append("Oi, *")
                                .append(atendimentoDto.getNomeCliente())
                                .append("*!\n\n")
                                .append("Tudo bem?\n\n");
                    }

                    // Each known status string adds one sentence, and the match must be exact. A
                    // status not listed here adds no sentence, so the message goes straight from
                    // the greeting to the item line.
                    switch(atendimentoDto.getStatus())
                    {
                        case "Em avaliação":
                            mensagemWhatsApp.append("O seu item em manutenção está " +
                                    "sendo avaliado pelo nosso técnico.");
                            break;
                        case "Aguardando aprovação do cliente":
                            mensagemWhatsApp.append("Aguardamos a sua aprovação para iniciar o serviço.\n\n" +
                                    "Podemos realizar o(s) serviço(s) necessário(s) no seu item em manutenção?");
                            break;
                        case "Aguardando técnico":
                            mensagemWhatsApp.append("Em breve o técnico começará a trabalhar no seu item em manutenção.");
                            break;
                        case "Aprovado pelo cliente":
                            mensagemWhatsApp.append("Obrigado por aprovar a realização do(s) serviço(s) em nossa assistência.\n\n" +
                                    "Começaremos a trabalhar no seu item em manutenção a qualquer momento.");
                            break;
                        case "Em manutenção":
                            mensagemWhatsApp.append("Informamos que já estamos trabalhando no(s) serviço(s) " +
                                    "do item em manutenção que você deixou em nossa assistência.");
                            break;
                        case "Aguardando peça(s)":
                            mensagemWhatsApp.append("Neste momento estamos aguardando algumas peças para dar continuidade" +
                                    " ao(s) serviço(s) realizado(s) no seu item em manutenção.");
                            break;
                        case "Peça(s) na assistência":
                            mensagemWhatsApp.append("A(s) peça(s) que estávamos aguardando chegou(aram).\n\n" +
                                    "Voltaremos a trabalhar no seu item em manutenção agora mesmo.");
                            break;
                        case "Aguardando pagamento":
                            mensagemWhatsApp.append("Aguardando pagamento para liberação do item em manutenção.");
                            break;
                        case "Pronto para entrega":
                            mensagemWhatsApp.append("Informamos que o item em manutenção já está pronto e " +
                                    "disponível para ser retirado na assistência.");
                            break;
                        case "Não reclamado/Abandonado":
                            mensagemWhatsApp.append("Informamos que o item em manutenção continua em nossa assistência.");
                            break;
                        case "Sem conserto":
                            mensagemWhatsApp.append("Infelizmente o item em manutenção não possui conserto e está " +
                                    "disponível para ser retirado da assistência, ok?");
                            break;
                        case "Reprovado pelo cliente":
                            mensagemWhatsApp.append("Lamentamos muito por você não aprovar a realização do serviço " +
                                    "em nossa assistência.\n\n" +
                                    "Dessa forma, seu item em manutenção já está disponível para ser retirado da assistência.");
                            break;
                    }

                    // Every message from this branch ends the same way. It gives the item
                    // description from ReceiptPrinter.descricaoItem, built from item, brand and
                    // model, then a thank-you and the shop name from AppSettings between
                    // asterisks.
                    mensagemWhatsApp.append("\n\n*Item em manutenção:* ")
                            .append(ReceiptPrinter.descricaoItem(
                                    atendimentoDto.getItemEmManutencao(),
                                    atendimentoDto.getMarca(),
                                    atendimentoDto.getModelo()))
                            .append("\n\nObrigado!\n*")
                            .append(AppSettings.nomeAssistencia)
                            .append("*");

                    // The boolean from WhatsAppSender.enviarMensagem only picks which toast to
                    // show; nothing else here depends on it.
                    boolean tentativaDeEnvio = WhatsAppSender.enviarMensagem(activity, numeroWhatsApp, mensagemWhatsApp.toString());

                    if(tentativaDeEnvio)
                    {
                        Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
            case 4:
            {
                // This is the same two-press toggle as cases 1 and 2, driven by editandoLaudo. Its
                // save writes the trimmed text to the laudoTecnico child and refreshes the label.
                if(!activity.editandoLaudo)
                {
                    activity.ibSalvarLaudoTecnico.setImageResource(R.drawable.icone_salvar);
                    activity.editandoLaudo = true;
                    activity.etLaudoTecnico.setVisibility(View.VISIBLE);
                    activity.tvLaudoTecnico.setVisibility(View.INVISIBLE);
                }
                else
                {
                    activity.atendimento.setLaudoTecnico(activity.etLaudoTecnico.getText().toString().trim());
                    String chaveAtendimento = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.ref.child("atendimentos").child(chaveAtendimento).child("laudoTecnico")
                            .setValue(activity.atendimento.getLaudoTecnico());

                    activity.tvLaudoTecnico.setText(activity.atendimento.getLaudoTecnico());
                    activity.etLaudoTecnico.setVisibility(View.INVISIBLE);
                    activity.tvLaudoTecnico.setVisibility(View.VISIBLE);
                    activity.ibSalvarLaudoTecnico.setImageResource(R.drawable.ic_edit_white_24dp);
                    Toast.makeText(activity, "Laudo técnico atualizado", Toast.LENGTH_SHORT).show();

                    activity.editandoLaudo = false;
                }

                break;
            }
            case 5:
            {
                // Unlike cases 1, 2 and 4, flagAuxiliar3 is flipped once after either branch
                // rather than inside them. The first press shows the text input layout and hides
                // both labels. The second press stores the trimmed text in the senha child and
                // shows the labels again.
                if(!activity.flagAuxiliar3)
                {
                    activity.tilSenhaDesbloqueio.setVisibility(View.VISIBLE);
                    activity.tvSenhaDesbloqueio.setVisibility(View.INVISIBLE);
                    activity.tvSenhaDesbloqueio2.setVisibility(View.INVISIBLE);
                    activity.ibSalvarSenhaDesbloqueio.setImageResource(R.drawable.icone_salvar);
                }
                else
                {
                    activity.atendimento.setSenha(activity.etSenhaDesbloqueio.getText().toString().trim());
                    String chaveAtendimento = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.ref.child("atendimentos").child(chaveAtendimento).child("senha")
                            .setValue(activity.atendimento.getSenha());

                    activity.tvSenhaDesbloqueio.setText(activity.atendimento.getSenha());
                    activity.ibSalvarSenhaDesbloqueio.setImageResource(R.drawable.ic_edit_white_24dp);
                    activity.tvSenhaDesbloqueio.setVisibility(View.VISIBLE);
                    activity.tvSenhaDesbloqueio2.setVisibility(View.VISIBLE);
                    activity.tilSenhaDesbloqueio.setVisibility(View.INVISIBLE);
                }

                activity.flagAuxiliar3 = !activity.flagAuxiliar3;
                break;
            }
            case 6:
            {
                // Pattern editing is toggled by flagAuxiliar4. The first press enables the nine
                // pattern radio buttons and shows the reset button. While they are enabled, dots
                // are added through codes 9 to 17.
                if(!activity.flagAuxiliar4)
                {
                    activity.ibSalvarPadraoDesbloqueio.setImageResource(R.drawable.icone_salvar);
                    activity.ibReiniciarPadraoDesbloqueio.setVisibility(View.VISIBLE);
                    activity.radioPadrao1.setEnabled(true);
                    activity.radioPadrao2.setEnabled(true);
                    activity.radioPadrao3.setEnabled(true);
                    activity.radioPadrao4.setEnabled(true);
                    activity.radioPadrao5.setEnabled(true);
                    activity.radioPadrao6.setEnabled(true);
                    activity.radioPadrao7.setEnabled(true);
                    activity.radioPadrao8.setEnabled(true);
                    activity.radioPadrao9.setEnabled(true);
                }
                else
                {
                    // The stored value joins the activity's selectedPattern and patternSequence
                    // with a hyphen. For example, values "A" and "B" give "A-B". Right after a
                    // reset by case 7 both are empty, so "-" is stored.
                    activity.atendimento.setPadraoDesbloqueio(activity.selectedPattern+"-"+activity.patternSequence);
                    String chaveAtendimento = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.ref.child("atendimentos").child(chaveAtendimento).child("padraoDesbloqueio")
                            .setValue(activity.atendimento.getPadraoDesbloqueio());

                    activity.ibSalvarPadraoDesbloqueio.setImageResource(R.drawable.ic_edit_white_24dp);
                    activity.ibReiniciarPadraoDesbloqueio.setVisibility(View.INVISIBLE);
                    // Disabling all nine radio buttons after saving leaves the drawn pattern
                    // read-only until the edit button is pressed again.
                    activity.radioPadrao1.setEnabled(false);
                    activity.radioPadrao2.setEnabled(false);
                    activity.radioPadrao3.setEnabled(false);
                    activity.radioPadrao4.setEnabled(false);
                    activity.radioPadrao5.setEnabled(false);
                    activity.radioPadrao6.setEnabled(false);
                    activity.radioPadrao7.setEnabled(false);
                    activity.radioPadrao8.setEnabled(false);
                    activity.radioPadrao9.setEnabled(false);
                }

                activity.flagAuxiliar4 = !activity.flagAuxiliar4;
                break;
            }
            case 7:
            {
                // Limpa o padrão de desbloqueio desenhado
                activity.radioPadrao1.setChecked(false);
                activity.radioPadrao2.setChecked(false);
                activity.radioPadrao3.setChecked(false);
                activity.radioPadrao4.setChecked(false);
                activity.radioPadrao5.setChecked(false);
                activity.radioPadrao6.setChecked(false);
                activity.radioPadrao7.setChecked(false);
                activity.radioPadrao8.setChecked(false);
                activity.radioPadrao9.setChecked(false);

                // All 28 pattern image slots are cleared with resource id 0, which leaves the
                // ImageView with no drawable.
                activity.patternImage1.setImageResource(0);
                activity.patternImage2.setImageResource(0);
                activity.patternImage3.setImageResource(0);
                activity.patternImage4.setImageResource(0);
                activity.patternImage5.setImageResource(0);
                activity.patternImage6.setImageResource(0);
                activity.patternImage7.setImageResource(0);
                activity.patternImage8.setImageResource(0);
                activity.patternImage9.setImageResource(0);
                activity.patternImage10.setImageResource(0);
                activity.patternImage11.setImageResource(0);
                activity.patternImage12.setImageResource(0);
                activity.patternImage13.setImageResource(0);
                activity.patternImage14.setImageResource(0);
                activity.patternImage15.setImageResource(0);
                activity.patternImage16.setImageResource(0);
                activity.patternImage17.setImageResource(0);
                activity.patternImage18.setImageResource(0);
                activity.patternImage19.setImageResource(0);
                activity.patternImage20.setImageResource(0);
                activity.patternImage21.setImageResource(0);
                activity.patternImage22.setImageResource(0);
                activity.patternImage23.setImageResource(0);
                activity.patternImage24.setImageResource(0);
                activity.patternImage25.setImageResource(0);
                activity.patternImage26.setImageResource(0);
                activity.patternImage27.setImageResource(0);
                activity.patternImage28.setImageResource(0);

                // The nine number labels are emptied alongside the radio buttons and images, so
                // every visible trace of the pattern is removed.
                activity.patternText1.setText("");
                activity.patternText2.setText("");
                activity.patternText3.setText("");
                activity.patternText4.setText("");
                activity.patternText5.setText("");
                activity.patternText6.setText("");
                activity.patternText7.setText("");
                activity.patternText8.setText("");
                activity.patternText9.setText("");

                // Only the in-memory pattern fields and the views are reset here. Nothing is
                // written to the database until the save press in case 6.
                activity.selectedPattern = "";
                activity.patternSequence = "";
                activity.lastPatternDigit = "0";
                activity.patternCount = 0;

                break;
            }
            case 8:
            {
                // Code 8 hands the whole work to the activity's sendWhatsAppMessage with true;
                // this listener adds no logic of its own.
                activity.sendWhatsAppMessage(true);
                break;
            }
            case 9:
            {
                // Codes 9 to 17 map in order to the dots "1" to "9". The dot string is the code
                // minus 8, so code 13 gives "5".
                activity.selectPatternDot("1");
                break;
            }
            case 10:
            {
                activity.selectPatternDot("2");
                break;
            }
            case 11:
            {
                activity.selectPatternDot("3");
                break;
            }
            case 12:
            {
                activity.selectPatternDot("4");
                break;
            }
            case 13:
            {
                activity.selectPatternDot("5");
                break;
            }
            case 14:
            {
                activity.selectPatternDot("6");
                break;
            }
            case 15:
            {
                activity.selectPatternDot("7");
                break;
            }
            case 16:
            {
                activity.selectPatternDot("8");
                break;
            }
            case 17:
            {
                activity.selectPatternDot("9");
                break;
            }
            case 18:
            {
                StringBuilder mensagemWhatsApp = new StringBuilder();
                // The message is chosen by the exact label currently shown on btAvisarCliente.
                // With any other label the builder stays empty, and an empty text is passed to
                // WhatsAppSender.
                String numeroCliente = "55"+activity.atendimento.getCelularCliente();

                // For the end-of-service label, each "<<digits.digits>>" marker is removed from
                // the services text. For example, "Limpeza<<50.00>>, Troca de tela<<120.50>>"
                // becomes "Limpeza, Troca de tela".
                if(activity.btAvisarCliente.getText().toString().equals("Enviar mensagem: Fim do serviço"))
                {
                    // Remove os marcadores de valor "<<n.n>>" da lista de serviços
                    mensagemWhatsApp.append("Oi, *")
                            .append(activity.atendimento.getNomeCliente())
                            .append("*! Tudo bem?\n\n")
                            .append("O(A) ")
                            .append(activity.itemEmManutencao)
                            .append(" já está pronto e esperando por você.\n\n")
                            .append("Serviço(s) realizado(s): ")
                            .append(activity.atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""))
                            .append(".");

                    // The products line is added only when the selected products are non-null and
                    // non-empty.
                    if(activity.atendimento.getProdutosSelecionados() != null
                            && !activity.atendimento.getProdutosSelecionados().isEmpty())
                    {
                        mensagemWhatsApp.append("\nProduto(s): ")
                                .append(activity.atendimento.getProdutosSelecionados())
                                .append(".");
                    }

                    // The km line appears only when the feature is on in AppSettings and either
                    // the km value or the km count is positive. For example, 0 km with a value of
                    // 30 still prints "Km percorridos: 0".
                    if(AppSettings.usarKmPercorridos
                            && (activity.atendimento.getValorKmPercorridos() > 0
                            || activity.atendimento.getKmPercorridos() > 0))
                    {
                        mensagemWhatsApp.append("\nKm percorridos: ")
                                .append(activity.atendimento.getKmPercorridos());
                    }

                    // The hours line follows the same rule as km. A positive hours value with zero
                    // hours still prints "Horas trabalhadas: 0".
                    if(AppSettings.usarHorasTrabalhadas
                            && (activity.atendimento.getValorHorasTrabalhadas() > 0
                            || activity.atendimento.getHorasTrabalhadas() > 0))
                    {
                        mensagemWhatsApp.append("\nHoras trabalhadas: ")
                                .append(activity.atendimento.getHorasTrabalhadas());
                    }

                    // The total is formatted with two decimals in activity.localeBrasil. For
                    // example, 150.5 is printed as 150 with two decimal digits, using whatever
                    // decimal separator that locale defines.
                    mensagemWhatsApp.append("\nValor: R$ ")
                            .append(String.format(activity.localeBrasil, "%.2f", activity.atendimento.getValorTotal()))
                            .append("\n\n")
                            .append("Obrigado pela preferência!\n*")
                            .append(AppSettings.nomeAssistencia)
                            .append("*");
                }
                else if(activity.btAvisarCliente.getText().toString().equals("Enviar mensagem: Confirmar serviço"))
                {
                    // The entry date string is parsed once, and the same Date feeds both the dd/MM
                    // and HH:mm parts, so day and time always come from one value.
                    Date dataHoraDaEntrada = DateUtils.parseData(activity.atendimento.getDataEntrada());

                    mensagemWhatsApp.append("Oi, *")
                            .append(activity.atendimento.getNomeCliente())
                            .append("*! ")
                            .append("Tudo bem?\n\n")
                            .append("O(A) ")
                            .append(activity.itemEmManutencao)
                            .append(" está agendado para o dia ")
                            .append(DateUtils.formatarData("dd/MM", dataHoraDaEntrada))
                            .append(" às ")
                            .append(DateUtils.formatarData("HH:mm", dataHoraDaEntrada))
                            .append("hs.\n\n")
                            .append("Podemos aguardar por você ou é melhor agendarmos outra data/horário?\n\n")
                            .append("Obrigado pela atenção!\n*")
                            .append(AppSettings.nomeAssistencia)
                            .append("*");
                }

                // As in case 3, the boolean result only decides which of the two toasts appears.
                boolean enviarMensagem = WhatsAppSender.enviarMensagem(activity, numeroCliente, mensagemWhatsApp.toString());

                if(enviarMensagem)
                {
                    Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            default:
            {
                // Any code not listed above opens SelecionarServicosActivity. It passes the
                // current services string, the computed value and cost, and editing switched off.
                // Its result is delivered to the activity's onActivityResult with request code
                // 111.
                Intent intent = new Intent(activity, SelecionarServicosActivity.class);
                intent.putExtra("servicosSelecionados", activity.atendimento.getServicos());
                intent.putExtra("funcionarioPodeEditar", false);
                intent.putExtra("valorCalculado", activity.atendimento.getValorEmServicos());
                intent.putExtra("custoCalculado", activity.atendimento.getCustoEmServicos());
                activity.startActivityForResult(intent, 111);
                break;
            }
        }
    }
}
