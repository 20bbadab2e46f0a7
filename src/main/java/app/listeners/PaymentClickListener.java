package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.PagamentoActivity;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import config.AppSettings;
import com.google.firebase.database.DatabaseReference;
import app.model.CashRecord;
import app.model.ServiceOrder;
import util.StringUtils;
import util.DateUtils;

import java.util.Date;

/**
 * Finishes a service order on PagamentoActivity, either as paid (action 0) or as left open for
 * later payment (any other action). Both paths first check the user's role in Sessao and that a
 * company id is loaded; without the id they call carregarUsuario(true) and write nothing. On the
 * paid path, an order covered by an agreement is parked under cobrancaConvenios. Any other order
 * has its amount validated, any discount applied, and is recorded in history, the cash book and
 * the client's history. Each successful path then sends the receipt and goes on to signature
 * confirmation or receipt printing, as AppSettings.pagamentoNovoFluxo selects.
 */
public final class PaymentClickListener implements View.OnClickListener {

    /**
     * Supplies the order being finished (atendimento), the input fields, the payment flags and the
     * helper methods this listener calls.
     */
    public final PagamentoActivity activity;
    /**
     * 0 records a payment; every other value marks the payment as pending.
     */
    public final int action;

    public PaymentClickListener(PagamentoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Allowed users are administrators, and employees whose restriction is null,
                // empty, apenas saida or entrada e saida; anyone else gets the permission toast.
                // The null test is evaluated first, so a null restriction never reaches isEmpty or
                // equals.
                if ( Sessao.tipoUsuario.equals("administrador") || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario == null)
                        || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario.isEmpty())
                        || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario.equals("apenas saida"))
                        || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario.equals("entrada e saida"))) {
                    // Without a company id no database path can be built, so the user data is
                    // reloaded and nothing is saved.
                    if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty()) {
                        activity.carregarUsuario(true);
                    } else {
                        // Agreement path: taken when the order names a convênio and the screen was
                        // not opened to pay an agreement charge. The order is billed to the
                        // agreement instead of being paid now.
                        if (activity.atendimento.getConvenio() != null && !activity.atendimento.getConvenio().isEmpty() && !activity.convenioParaPagamento) {
                            activity.atendimento.setFuncionarioSaida(Sessao.nomeUsuario);
                            if(AppSettings.cpfCnpjHabilitado){
                                activity.atendimento.setCpfCnpj(activity.cpfCnpjEdit.getText().toString().trim());
                            }
                            if (activity.atendimento.isFotoEntrada()) {
                                // Entry photos and damage photos are deleted as the order leaves
                                // the open list.
                                PagamentoActivity.excluirAtendimento(activity, activity.atendimento.getId(), activity.atendimento.getNumero());
                            }
                            if(activity.atendimento.getFotosAvarias() != null){
                                PagamentoActivity.excluirAvarias(activity, activity.atendimento.getId(), activity.atendimento.getNumero(), activity.atendimento.getFotosAvarias());
                            }
                            DatabaseReference dbConvenio = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("convenios");
                            DatabaseReference dbCobrancaConvenio = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("cobrancaConvenios");
                            // Stored under cobrancaConvenios/<convênio>/<id>-<numero>. The
                            // convenioParaPagamento branch further down clears the same key when
                            // the charge is paid, so both places must build it the same way.
                            dbCobrancaConvenio.child(activity.atendimento.getConvenio()).child(activity.atendimento.getId() + "-" + activity.atendimento.getNumero()).setValue(activity.atendimento);
                            activity.contadorFiltro.removeService( activity.atendimento.getId(), activity.atendimento.getNumero());
                            PagamentoActivity.montarAtendimento(activity).setInfoAuxiliar(null);
                            Toast.makeText(activity, "Convênio: Atendimento registrado para pagamento posterior", Toast.LENGTH_LONG).show();
                            activity.enviarComprovante(true);
                            // The arguments to the follow-up call differ per path: (true, true)
                            // here, (true, false) for a paid order and (false, false) for a
                            // pending one.
                            if(AppSettings.pagamentoNovoFluxo){ PagamentoActivity.confirmarAssinatura(activity, true, true); } else{  PagamentoActivity.imprimirRecibo(activity, true, true, false); }
                        } else {
                            // Payment path: compares the amount typed as received with the order
                            // total.
                            double valorCobrado = activity.atendimento.getValorTotal();
                            double valorRecebido = 0;
                            String valorRecebidoInformado = activity.valorRecebidoEdit.getText().toString();
                            try {
                                // Accepts a comma as the decimal separator, so 12,50 parses as
                                // 12.5. Unparsable or empty input leaves valorRecebido at 0.
                                valorRecebido = Double.parseDouble(valorRecebidoInformado.trim().replace(',', '.'));
                            } catch (Exception ignored) {}
                            // With descontoAtivo, an empty field is taken as full payment.
                            if(AppSettings.descontoAtivo && StringUtils.isEmpty(activity.valorRecebidoEdit)){
                                valorRecebido = valorCobrado;
                            }
                            // se o desconto estiver habilitado, a diferença entre o valor cobrado e o recebido vira desconto do atendimento
                            if(AppSettings.descontoHabilitado && valorRecebido >= 0 && valorRecebido < valorCobrado){
                                // Example: charged 100 and received 80 gives descontoAplicado 20,
                                // which is shown in trocoText and stored on the order. Received
                                // then equals charged minus discount, so the later checks pass.
                                activity.valorRecebidoEdit.setText(valorRecebido+"");
                                activity.descontoAplicado = valorCobrado - valorRecebido;
                                activity.trocoText.setText(activity.descontoAplicado+"");
                                activity.atendimento.setDesconto(activity.descontoAplicado);
                            }
                            // se o desconto estiver desabilitado, o valor recebido precisa ser igual ou superior ao valor total do atendimento menos o desconto aplicado
                            if(!AppSettings.descontoHabilitado && valorRecebido < (valorCobrado - activity.descontoAplicado)){
                                // Reached only when discounts are disabled. Nothing is saved, so
                                // the user can correct the amount and tap again.
                                Toast.makeText(activity, "Valor recebido precisa ser maior ou igual ao valor cobrado", Toast.LENGTH_LONG).show();
                            } else{
                                activity.atendimento.setFuncionarioSaida(Sessao.nomeUsuario);
                                if(AppSettings.formaPagamentoSelecionavel) {
                                    // The spinner label Em espécie is stored as Dinheiro, and
                                    // other labels are stored as shown. Without a selectable
                                    // method, the activity's current formaPagamento is used.
                                    activity.formaPagamento = activity.opcoesSpinner.getSelectedItem().toString();
                                    if(activity.formaPagamento.equals("Em espécie")){ activity.formaPagamento = "Dinheiro"; }
                                }
                                activity.atendimento.setFormaPagamento(activity.formaPagamento);

                                if(AppSettings.cpfNaNota){ activity.atendimento.setCpfCnpj(activity.cpfCnpjEdit.getText().toString().trim()); }

                                // Caps the stored amount at the amount due. For example, charged
                                // 100 with discount 20 and 150 received stores 80; the change is
                                // not kept on the order.
                                if(valorRecebido >= (valorCobrado - activity.descontoAplicado)){
                                    activity.atendimento.setValorRecebido((valorCobrado - activity.descontoAplicado));
                                } else {
                                    activity.atendimento.setValorRecebido(valorRecebido);
                                }

                                // History is written before the order is removed from the open
                                // list or from the pending node.
                                activity.contadorFiltro.saveHistory(activity.atendimento, activity.definirDataHoraSaida);

                                // An order paid from the pending list is cleared from
                                // pagamentoPendente instead. That key is id and numero joined with
                                // no separator, matching what the pending branch below writes.
                                if(!activity.pagamentoEmAberto){
                                    activity.contadorFiltro.removeService(activity.atendimento.getId(), activity.atendimento.getNumero());
                                }else{
                                    DateUtils.getDatabase().child(AppConstants.idEmpresa).child("pagamentoPendente").child(activity.atendimento.getId() + activity.atendimento.getNumero()).setValue(null);
                                }

                                // The history, cash and client records below are built from
                                // montarAtendimento's result rather than from atendimento
                                // directly.
                                ServiceOrder ajuste = PagamentoActivity.montarAtendimento(activity);
                                if(ajuste.isFotoEntrada()){
                                    PagamentoActivity.excluirAtendimento(activity, ajuste.getId(), ajuste.getNumero());
                                }

                                if(activity.atendimento.getFotosAvarias() != null){
                                    PagamentoActivity.excluirAvarias(activity, activity.atendimento.getId(), activity.atendimento.getNumero(), activity.atendimento.getFotosAvarias());
                                }

                                Toast.makeText(activity, "Pagamento efetuado", Toast.LENGTH_SHORT).show();
                                DatabaseReference dbCaixa = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("caixa");
                                CashRecord regra;
                                String mesNumerico, ano;

                                // An order paid at exit is filed under the year and month of its
                                // exit date, read from characters 6–9 and 3–4, which presumes a
                                // dd/MM/yyyy layout. Pending or agreement payments use the current
                                // year and month instead.
                                if (!activity.pagamentoEmAberto && !activity.convenioParaPagamento) {
                                    ano = ajuste.getDataSaida().substring(6, 10);
                                    mesNumerico = ajuste.getDataSaida().substring(3, 5);
                                    regra = new CashRecord(ajuste, ano, mesNumerico);
                                } else {
                                    Date data = new Date();
                                    ano = DateUtils.formatDate("yyyy", data);
                                    mesNumerico = DateUtils.formatDate("MM", data);
                                    regra = new CashRecord(ajuste, ano, mesNumerico);
                                }
                                //SEPARAR VENDA POR MES DE REGISTRO
                                dbCaixa.child(regra.getAno()).child(regra.getMes()).child(regra.getId()).setValue(regra);
                                // The client history key is id plus numero with no separator.
                                DateUtils.getDatabase().child(AppConstants.idEmpresa).child("historicoClientes").child(ajuste.getIdDoCliente()).child(ajuste.getId() + ajuste.getNumero()).setValue(ajuste);
                                // Paying an agreement charge clears its cobrancaConvenios entry,
                                // closing the charge that the agreement path stored.
                                if(activity.convenioParaPagamento){
                                    DatabaseReference dbConvenio = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("convenios");
                                    DatabaseReference dbCobrancaConvenio = DateUtils.getDatabase().child(AppConstants.idEmpresa).child("cobrancaConvenios");
                                    dbCobrancaConvenio.child(activity.atendimento.getConvenio()).child(activity.atendimento.getId() + "-" + activity.atendimento.getNumero()).setValue(null);
                                }
                                activity.enviarComprovante(true);
                                if(AppSettings.pagamentoNovoFluxo){ PagamentoActivity.confirmarAssinatura(activity, true, false); } else{ PagamentoActivity.imprimirRecibo(activity, true, false, false); }
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, "Usuário sem permissão para finalizar atendimentos", Toast.LENGTH_SHORT).show();
                }
                break;
            // Pending payment: runs the same permission and company checks as the paid path.
            default:
                if ( Sessao.tipoUsuario.equals("administrador") || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario == null)
                        || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario.isEmpty())
                        || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario.equals("apenas saida"))
                        || (Sessao.tipoUsuario.equals("funcionario") && Sessao.restricaoFuncionario.equals("entrada e saida"))) {
                    if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty()) {
                        activity.carregarUsuario(true);
                        // Leaves the switch so nothing is written without a company id.
                        break;
                    }
                    activity.atendimento.setFuncionarioSaida(Sessao.nomeUsuario);
                    // The whole order is kept under pagamentoPendente, keyed by id and numero with
                    // no separator, and then removed from the open list.
                    DateUtils.getDatabase().child(AppConstants.idEmpresa).child("pagamentoPendente").child(activity.atendimento.getId() + activity.atendimento.getNumero()).setValue(activity.atendimento);
                    activity.contadorFiltro.removeService( activity.atendimento.getId(), activity.atendimento.getNumero());
                    Toast.makeText(activity, "Pagamento em aberto", Toast.LENGTH_SHORT).show();
                    activity.enviarComprovante(false);
                    if(AppSettings.pagamentoNovoFluxo){ PagamentoActivity.confirmarAssinatura(activity,  false, false); } else{ PagamentoActivity.imprimirRecibo(activity, false, false, false); }
                    // Unlike the paid path, this branch broadcasts the filter update and closes
                    // the screen itself.
                    activity.enviarFiltroBroadcast();
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Usuário sem permissão para finalizar atendimentos", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
