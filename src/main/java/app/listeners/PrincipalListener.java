/*
 * Serves as the ActivityPrincipal database listener, with callbackId choosing what each snapshot
 * updates. Id 1 loads the signed-in Login, fills the shared AppConstants and Sessao state, and
 * from there attaches the other store listeners. Among those, id 4 is the brands listener this
 * class registers for itself. Id 0 refills the service list, id 2 recomputes the day's totals and
 * visit count, and id 3 toggles an icon. Every branch writes straight into the activity's public
 * fields and views, so the activity must have built them before the first snapshot arrives.
 */
package app.listeners;

import util.StringUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.comprovante.AppConstants;
import app.comprovante.BrandsHolder;
import app.comprovante.ItemsHolder;
import app.comprovante.Sessao;
import app.db.refs.AccountRefs;
import util.IdGenerator;
import app.model.Brand;
import app.model.Login;
import app.model.Service;
import util.DateUtils;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.CriarAssistenciaActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A callbackId of 0, 1, 2 or 3 picks its own branch, and any other value (4 is the one used here)
 * refills the brand list.
 */
public final class PrincipalListener implements ValueEventListener {

    public final int callbackId;
    public final ActivityPrincipal activity;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {

        switch (callbackId) {
            // Each child is decoded as a Service and appended to Sessao.servicos in snapshot
            // order. With the "posicao" ordering used at registration, that is ascending position.
            case 0: {
                Iterator iterator = StringUtils.clearAndGetChildren(Sessao.servicos, snapshot);
                while (iterator.hasNext())
                    Sessao.servicos.add((Service) ((DataSnapshot) iterator.next()).getValue(Service.class));
                break;
            }
            case 1:
                // The decoded Login becomes null when nothing is stored at the queried path. A
                // null login is treated as a user with no store yet and is sent to store creation.
                activity.printerHelper = (Login) snapshot.getValue(Login.class);

                if(activity.printerHelper==null){
                    activity .startActivity(new Intent(activity, CriarAssistenciaActivity.class));
                    activity.finish();
                }else{
                    // finish() does not end this method, so it returns here once a disabled login
                    // is sent back to LoginActivity with controleLogin 0.
                    if(activity.printerHelper.isHabilitado()==false) {
                        activity.auth.signOut();
                        Intent i = new Intent(activity, LoginActivity.class);
                        i.putExtra("controleLogin", 0);
                        activity.startActivity(i);
                        activity.finish();
                        return;
                    }

                    // The store key joins name and number with a dash, for example "Loja" and
                    // 12345678 give "Loja-12345678". TaskCallback builds its chaveAssist the same
                    // way when a store is created.
                    AppConstants.nomeAssistencia = activity.printerHelper.getNomeAssistencia();
                    AppConstants.numeroAssistencia = activity.printerHelper.getIdAssistencia();
                    AppConstants.chaveAssistencia = AppConstants.nomeAssistencia + "-" + AppConstants.numeroAssistencia;
                    AppConstants.sincronizar();

                    // These Sessao fields are copied from the login before the listeners below are
                    // attached.
                    Sessao.nivelAcesso = activity.printerHelper.getNivelAcesso();
                    Sessao.nome = activity.printerHelper.getNome();
                    Sessao.login = activity.printerHelper.getLogin();
                    Sessao.proprietario = activity.printerHelper.isProprietario();
                    Sessao.restricaoNaEmpresa = activity.printerHelper.getRestricaoNaEmpresa();
                    Sessao.sincronizar();

                    activity.dataHelper = new AccountRefs(3);

                    // Only this one fixed login gets the new-clients report entry made visible.
                    if (activity.printerHelper.getLogin().equals("owner@mail.example")) {
                        activity.tvvReportNewClients.setVisibility(View.VISIBLE);
                    }

                    activity.tvNomeUsuario.setText(activity.printerHelper.getNome());

                    // The extra defaults to false, so the seed service below is written only when
                    // the caller marks a first access.
                    boolean isFirstLogin = activity.getIntent().getBooleanExtra("primeiroAcesso", false);

                    if (isFirstLogin) {

                        // Seeds the catalogue with an evaluation service at position 1, with zero
                        // price and zero cost.
                        Service primeiroServical = new Service();
                        primeiroServical.setNome("Avaliação");
                        primeiroServical.setNomeEmMinusculo("avaliação");
                        primeiroServical.setDescricao("Avaliação do item em atendimento");
                        primeiroServical.setValorServico(0);
                        primeiroServical.setCustoServico(0);
                        primeiroServical.setValorVariavel(false);
                        primeiroServical.setPosicao(1);
                        primeiroServical.setId(IdGenerator.generateId());

                        // The node key is the name lowercased with spaces removed, so "Avaliação"
                        // is stored under "avaliação".
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia").child(primeiroServical.getNome()
                                .toLowerCase().replaceAll(" ", "")).setValue(primeiroServical);

                    }

                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("configuracoes").addValueEventListener(new PrincipalCallback(activity, 3));

                    // The users query is attached only while Sessao.usuarios is empty. It matches
                    // users whose nomeAssistencia equals this store's name exactly.
                    if (Sessao.usuarios.size() == 0) {
                        activity.atendimentosListener = new ActivityPrincipalCallback(activity, 5);
                        activity.atendimentosRef = DateUtils.getDatabase().child("usuarios");
                        activity.atendimentosRef.orderByChild("nomeAssistencia").equalTo(AppConstants.nomeAssistencia).addValueEventListener(activity.atendimentosListener);
                    }

                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("licenca").addValueEventListener(new ActivityPrincipalCallback(activity, 4));

                    // The list is set to an empty one before its listener is attached. Because it
                    // is no longer null, a later login snapshot skips this block and does not
                    // attach a second listener. The same pattern is used for produtos and
                    // convenios below.
                    if (Sessao.servicos == null) {
                        Sessao.servicos = new ArrayList<>();
                        Sessao.sincronizar();
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia")
                                .orderByChild("posicao").addValueEventListener(activity.pagamentosPendentesListener);
                    }

                    if (Sessao.produtos == null) {
                        Sessao.produtos = new ArrayList<>();
                        Sessao.sincronizar();
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos").orderByChild("posicao")
                                .addValueEventListener(activity.atualizarCaixaListener);
                    }

                    if (Sessao.convenios == null) {
                        Sessao.convenios = new ArrayList<>();
                        Sessao.sincronizar();
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("convenios")
                                .addValueEventListener(activity.atualizarStatusRevisao);
                    }

                    // The promotion listener is attached only while the activity has no promocao
                    // loaded.
                    if (activity.promocao == null)
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("promocao")
                                .addValueEventListener(new PrincipalCallback(activity, 1));

                    // Items and brands are loaded only when their holder is null or empty. Brands
                    // come back into this class through id 4, which is handled by the default
                    // branch.
                    if (ItemsHolder.itens == null || ItemsHolder.itens.isEmpty())
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("itens").orderByChild("nomeMinusculo")
                                .addValueEventListener(new PrincipalCallback(activity, 4));

                    if (BrandsHolder.marcas == null || BrandsHolder.marcas.isEmpty())
                        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("marcas").orderByChild("nome")
                                .addValueEventListener(new PrincipalListener(activity, 4));

                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("atendimentos")
                            .addValueEventListener(new PrincipalCallback(activity, 2));

                    // Today's expenses live under a child named by the date in year-month-day
                    // form.
                    String hoje = DateUtils.formatDate("yyyy-MM-dd", new Date());

                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("despesas").child(hoje)
                            .addValueEventListener(new ActivityPrincipalCallback(activity, 3));

                    // Stores the access level in shared preferences. commit writes it before
                    // returning.
                    base.AppPreferences preferences = activity.preferences;
                    ((SharedPreferences.Editor) preferences.editor).putString("NIVEL_ACESSO", activity.printerHelper.getNivelAcesso());
                    ((SharedPreferences.Editor) preferences.editor).commit();

                }
                break;
            case 2:
                // The counters are zeroed first because each snapshot holds every record of the
                // node, so the totals are rebuilt from scratch.
                activity.cashViewMode = 0;
                activity.cardTotal = 0;
                activity.cashTotal = 0;
                activity.expensesTotal = 0;

                // Sums the amounts received today by payment method
                for (DataSnapshot snapshot2 : (Iterable<DataSnapshot>) snapshot.getChildren()) {
                    AtendimentoDto cashRegister = (AtendimentoDto) snapshot2.getValue(AtendimentoDto.class);

                    // The branch is chosen by payment method. A null method or "Dinheiro" counts
                    // as cash. "Cartão", "Débito", "Crédito" and any unmatched method count as
                    // card. "PIX" goes into expensesTotal.
                    if (cashRegister.getFormaPagamento() == null) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cashTotal += valorRecebido;
                    }
                    else if (cashRegister.getFormaPagamento() != null && cashRegister.getFormaPagamento().equals("Cartão")) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cardTotal += valorRecebido;
                    }
                    else if (cashRegister.getFormaPagamento() != null && cashRegister.getFormaPagamento().equals("Dinheiro")) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cashTotal += valorRecebido;
                    }
                    else if (cashRegister.getFormaPagamento() != null && cashRegister.getFormaPagamento().equals("Dinheiro")) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cashTotal += valorRecebido;
                    }
                    else if (cashRegister.getFormaPagamento() != null && cashRegister.getFormaPagamento().equals("Débito")) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cardTotal += valorRecebido;
                        double descontoTaxaOperadora = cashRegister.getValorRecebido();
                    }
                    else if (cashRegister.getFormaPagamento() != null && cashRegister.getFormaPagamento().equals("Crédito")) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cardTotal += valorRecebido;
                    }
                    else if (cashRegister.getFormaPagamento() != null && cashRegister.getFormaPagamento().equals("PIX")) {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.expensesTotal += valorRecebido;
                    }
                    else {
                        double valorRecebido = cashRegister.getValorRecebido();
                        activity.cardTotal += valorRecebido;
                    }

                    // The condition reduces to "not (permanencia is 00:00:00 and nothing was
                    // received)". So a record with 00:00:00 and 0 received is not counted, while
                    // 00:00:00 with 15.0 received, or any other permanencia, adds one.
                    if(!(cashRegister.getPermanencia().equals("00:00:00") && (!cashRegister.getPermanencia().equals("00:00:00") || cashRegister.getValorRecebido()==0)))
                        activity.cashViewMode++;
                }

                activity.tvAcessosTotal.setText("" + activity.cashViewMode);

                // Amounts print with two decimals in activity.brazilLocale. The card label also
                // adds expensesTotal, so PIX amounts appear there.
                activity.tvValorDinheiro.setText(String.format(activity.brazilLocale, "%.2f", activity.cashTotal + activity.dailyCash));
                activity.tvValorCartao.setText(String.format(activity.brazilLocale, "%.2f", activity.cardTotal + activity.dailyExpenses + activity.dailyCard + activity.expensesTotal + activity.dailyReceivable));
                // The day total adds every bucket plus the activity's daily and sales figures,
                // then subtracts receivableTotal. For example, 50 cash, 30 card and 20 PIX with
                // all the other figures at 0 shows 100.
                activity.tvValorDiario.setText(String.format(activity.brazilLocale, "%.2f", activity.cashTotal + activity.cardTotal + activity.expensesTotal + activity.valorVendas + activity.dailyCash + activity.dailyExpenses + activity.dailyCard + activity.dailyReceivable - activity.receivableTotal));

                break;
            case 3:
                // The icon shows whenever the node has any data. It is made INVISIBLE rather than
                // GONE, so the layout keeps its space.
                if(snapshot.exists()) {
                    activity.openPaymentsIcon.setVisibility(View.VISIBLE);
                }else {
                    activity.openPaymentsIcon.setVisibility(View.INVISIBLE);
                }
                break;
            // Each child is decoded as a Brand and appended to BrandsHolder.marcas in the order
            // given by "nome".
            default: {
                Iterator iterator = StringUtils.clearAndGetChildren(BrandsHolder.marcas, snapshot);
                while (iterator.hasNext())
                    BrandsHolder.marcas.add((Brand) ((DataSnapshot) iterator.next()).getValue(Brand.class));
                break;
            }
        }

    }

    public PrincipalListener(ActivityPrincipal activity, int callbackId){
        this.callbackId = callbackId;
        this.activity = activity;
    }

    /**
     * A cancelled read is ignored, so the fields and labels keep their last values.
     */
    @Override
    public void onCancelled(DatabaseError error) {

    }
}
