/*
 * Receives Firebase Realtime Database value snapshots and applies each one to the target picked by
 * kind. Most list kinds pass their activity's backing list and the snapshot to a StringUtils
 * helper, turn each returned child into a model object, append it, and notify the adapter once.
 * Kind 3 exports customer records to a spreadsheet, kind 5 reprices printed products, kind 6
 * builds the yard date navigation and order lists, and kind 7 locks the promotion form. The
 * default branch resets a counter on every service order and saves it through ServiceRefs.
 * Database errors are ignored.
 */
package app.listeners;

import android.view.View;

import app.listeners.ScreenClickListener;
import app.comprovante.Sessao;
import app.comprovante.ServicesHolder;
import app.db.refs.ServiceRefs;
import app.model.Agreement;
import app.model.AssistanceRecord;
import app.model.Product;
import app.model.Quote;
import app.model.ScheduledService;
import app.model.Service;
import app.model.ServiceOrder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.ConvenioActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import com.mellatra.minhaassistencia.activity.HistoricoDeHojeActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosEstacionamentosActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.PromocaoActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import util.DateUtils;
import sheet.ReportSheet;
import util.StringUtils;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * A single ValueEventListener that dispatches on kind. The type of target depends on kind: each
 * case casts it to its own activity, kind 3 to ScreenClickListener, and the default to ServiceRefs.
 */
public final class DataChangeHandler implements ValueEventListener {
    /**
     * Chooses the branch in onDataChange. Values 0–9 have their own cases; every other value,
     * including the 11 set by the no-argument constructor, takes the ServiceRefs branch.
     */
    public final int kind;
    /**
     * Typed as Object so one class serves every screen. If kind and target do not match, the first
     * cast throws ClassCastException.
     */
    public final Object target;

    public DataChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Construtor vazio para wrapper de StringBuffer. */
    public DataChangeHandler() {
        // Kind 11 has no case of its own. isEmpty reads the StringBuffer stored here.
        this.kind = 11;
        this.target = new StringBuffer();
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        switch (kind) {
            case 0: {
                // Each child becomes an Agreement appended to convenios. The adapter is notified
                // once, after all children are added.
                Iterator iterator = StringUtils.iteradorDe(((ConvenioActivity) target).convenios, dataSnapshot);
                while (iterator.hasNext()) {
                    DataSnapshot item = (DataSnapshot) iterator.next();
                    app.model.Agreement conv = item.getValue(app.model.Agreement.class);
                    ((ConvenioActivity) target).convenios.add(conv);
                }
                ((ConvenioActivity) target).adapterConvenios.notifyDataSetChanged();
                break;
            }

            case 1: {
                // Uses the same pattern as cases 0 and 2, with AtendimentoDto entries for the full
                // service history.
                Iterator iterator = StringUtils.clearAndGetChildren(((HistoricoActivity) target).listaServicos, dataSnapshot);
                while (iterator.hasNext()) {
                    DataSnapshot item = (DataSnapshot) iterator.next();
                    AtendimentoDto c = item.getValue(AtendimentoDto.class);
                    ((HistoricoActivity) target).listaServicos.add(c);
                }
                ((HistoricoActivity) target).adaptadorHistorico.notifyDataSetChanged();
                break;
            }

            case 2: {
                // Same as case 1, but fills the list and adapter for today's history.
                Iterator iterator = StringUtils.clearAndGetChildren(((HistoricoDeHojeActivity) target).listaDeHoje, dataSnapshot);
                while (iterator.hasNext()) {
                    DataSnapshot item = (DataSnapshot) iterator.next();
                    AtendimentoDto c = item.getValue(AtendimentoDto.class);
                    ((HistoricoDeHojeActivity) target).listaDeHoje.add(c);
                }
                ((HistoricoDeHojeActivity) target).adaptadorDeHoje.notifyDataSetChanged();
                break;
            }

            case 3: {
                // The current date, formatted as day-month-two-digit-year, is appended to the
                // spreadsheet name, so each day's export gets its own name.
                Date dataAtual = new Date();
                // The activity is read from the owner of the ScreenClickListener target.
                ListaNovosEstacionamentosActivity activity = (ListaNovosEstacionamentosActivity) ((ScreenClickListener) target).owner;
                ReportSheet planilha = new ReportSheet(activity, activity, "Clientes Assistencia " + DateUtils.format("dd-MM-yy", dataAtual));
                // init and createSheet(0, ...) must come before any setCell. save and close run
                // only after every row is written.
                planilha.init();
                planilha.createSheet(0, "Clientes");

                // i is the row index, giving one row per child in snapshot order. Columns 0–4 and
                // 6 are filled; column 5 is left unset.
                int i = 0;
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    app.model.AssistanceRecord assistencia = postSnapshot.getValue(app.model.AssistanceRecord.class);
                    planilha.setCell(0, i, assistencia.getNomeAssistencia());
                    planilha.setCell(1, i, assistencia.getIdAssistencia() + "");
                    planilha.setCell(2, i, assistencia.getNome());
                    planilha.setCell(3, i, assistencia.getLogin());
                    planilha.setCell(4, i, assistencia.getTelefone());
                    planilha.setCell(6, i, assistencia.getIdDispositivo());
                    i++;
                }
                planilha.save();
                planilha.close();
                break;
            }

            case 4: {
                Iterator iterator = StringUtils.clearAndGetChildren(((OrcamentosActivity) target).budgets, dataSnapshot);
                while (iterator.hasNext()) {
                    DataSnapshot item = (DataSnapshot) iterator.next();
                    Quote orcamento = item.getValue(Quote.class);
                    ((OrcamentosActivity) target).budgets.add(orcamento);
                }
                // Reversed after loading, so the last child in snapshot order is shown first. For
                // example, children A, B, C appear as C, B, A.
                Collections.reverse(((OrcamentosActivity) target).budgets);
                ((OrcamentosActivity) target).budgetsAdapter.notifyDataSetChanged();
                break;
            }

            case 5:
                // For each product in the snapshot, every ProdutoImprimir with exactly the same
                // name gets its unit price and a total of price × quantity, both formatted "%.2f"
                // with localeBrasil. For example, 12.5 × "3" gives a total of 37.5 with two
                // decimals.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Product produto = postSnapshot.getValue(Product.class);

                    //Calcular total de produtos
                    for (ProdutoImprimir p : ((PagamentoActivity) target).produtos) {
                        // Matching is by exact name. Snapshot products with no printed counterpart
                        // change nothing.
                        if (p.getNome().equals(produto.getNome())) {
                            p.setValor(String.format(((PagamentoActivity) target).localeBrasil, "%.2f", produto.getValor()));
                            double d = produto.getValor();
                            double q = Integer.parseInt(p.getQuantidade());
                            d = d * q;
                            p.setTotal(String.format(((PagamentoActivity) target).localeBrasil, "%.2f", d));
                        }

                    }
                }

                break;

            case 6:
                ((PatioActivity) target).ordensExibidas.clear();
                ((PatioActivity) target).ordensDoDia.clear();
                // The search text is lowercased and trimmed so the name filter below can use a
                // case-insensitive contains.
                String nomeClienteA = ((PatioActivity) target).etBusca.getText().toString().toLowerCase().trim();

                // With filtrarPorDia set, only the orders for the selected date are listed, and
                // then the flag is cleared. Otherwise the date list is rebuilt and today is
                // selected.
                if (((PatioActivity) target).filtrarPorDia) {

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ServiceOrder item = postSnapshot.getValue(ServiceOrder.class);

                        // When the selected index is today, an order is included if it has no
                        // diaEntrada, entered on that date, or has naAssistencia == 1.
                        if (((PatioActivity) target).indiceSelecionado == ((PatioActivity) target).indiceHoje) {

                            if (item.getDiaEntrada() == null || item.getDiaEntrada().equals(((PatioActivity) target).datas.get(((PatioActivity) target).indiceSelecionado)) || item.getNaAssistencia() == 1) {

                                //Se a consulta tiver nome do cliente
                                if (!nomeClienteA.isEmpty() && ((PatioActivity) target).rbCliente.isChecked()) {
                                    //Pesquisar por nome
                                    //Filtrar
                                    String nomeClienteBD = item.getNomeCliente().toLowerCase();
                                    // The name search limits only ordensExibidas. ordensDoDia
                                    // still receives every order of the date.
                                    if (nomeClienteBD.contains(nomeClienteA)) {
                                        ((PatioActivity) target).ordensExibidas.add(item);
                                    }
                                } else {
                                    ((PatioActivity) target).ordensExibidas.add(item);
                                }

                                ((PatioActivity) target).ordensDoDia.add(item);
                            }
                        } else {
                            //Ir pelo índice

                            if (item.getDiaEntrada() != null) {
                                // For any other date, diaEntrada must equal the selected date
                                // string exactly.
                                if (item.getDiaEntrada().equals(((PatioActivity) target).datas.get(((PatioActivity) target).indiceSelecionado))) {
                                    if (!nomeClienteA.isEmpty() && ((PatioActivity) target).rbCliente.isChecked()) {
                                        //Pesquisar por nome
                                        //Filtrar
                                        String nomeClienteBD = item.getNomeCliente().toLowerCase();
                                        if (nomeClienteBD.contains(nomeClienteA)) {
                                            ((PatioActivity) target).ordensExibidas.add(item);
                                        }
                                    } else {

                                        ((PatioActivity) target).ordensExibidas.add(item);
                                    }
                                    ((PatioActivity) target).ordensDoDia.add(item);
                                }
                            } else {
                                //Verificar pelo time entrada
                                String dataAtual = DateUtils.format("dd/MM/yyyy", item.getHoraEntrada());
                                // An order without diaEntrada is matched by its horaEntrada
                                // formatted as dd/MM/yyyy, the same format the date list uses.
                                if (dataAtual.equals(((PatioActivity) target).datas.get(((PatioActivity) target).indiceSelecionado))) {
                                    if (!nomeClienteA.isEmpty() && ((PatioActivity) target).rbCliente.isChecked()) {
                                        //Pesquisar por nome
                                        //Filtrar
                                        String nomeClienteBD = item.getNomeCliente().toLowerCase();
                                        if (nomeClienteBD.contains(nomeClienteA)) {
                                            ((PatioActivity) target).ordensExibidas.add(item);

                                        }
                                    } else {
                                        ((PatioActivity) target).ordensExibidas.add(item);
                                    }
                                    ((PatioActivity) target).ordensDoDia.add(item);
                                }
                            }


                        }

                    }

                    ((PatioActivity) target).filtrarPorDia = false;
                    ((PatioActivity) target).adapter.notifyDataSetChanged();
                } else {
                    // Set once to today at 23:59:59 (yyyyMMdd date plus "235959") and then
                    // synchronized. Later snapshots reuse this value.
                    if (Sessao.dataReferencia == null) {
                        Sessao.dataReferencia = DateUtils.combinarDataHora(DateUtils.formatDate("yyyyMMdd", new Date()), "235959");
                        Sessao.sincronizar();
                    }

                    // The reference day as dd/MM/yyyy; this string is the "today" entry in datas.
                    String dataAtual = DateUtils.format("dd/MM/yyyy", Sessao.dataReferencia);
                    for (DataSnapshot datas : dataSnapshot.getChildren()) {
                        ServiceOrder r = datas.getValue(ServiceOrder.class);

                        if (r != null && r.getHoraEntrada() != null && Sessao.dataReferencia != null) {
                            long horaEntrada = r.getHoraEntrada().getTime();
                            // tempo is zero or negative when the order entered at or after the
                            // reference instant. For example, an entry one second after the
                            // reference gives -1000, and then today's date is added if it is
                            // missing.
                            long tempo = Sessao.dataReferencia.getTime() - horaEntrada;
                            boolean isDate = tempo > 0;

                            if (!isDate) {
                                if (!((PatioActivity) target).datas.contains(dataAtual)) {
                                    ((PatioActivity) target).datas.add(dataAtual);
                                }
                            }
                        }

                        // Presence is tested against the list's text form, so a date already found
                        // anywhere in that text is not added again.
                        if (r.getDiaEntrada() != null) {
                            if (!((PatioActivity) target).datas.toString().contains(r.getDiaEntrada())) {
                                ((PatioActivity) target).datas.add(r.getDiaEntrada());
                            }
                        }
                    }


                    // Today is always added, so the search loop below is guaranteed to find
                    // dataAtual.
                    if (!((PatioActivity) target).datas.contains(dataAtual)) {
                        ((PatioActivity) target).datas.add(dataAtual);
                    }

                    ((PatioActivity) target).indiceSelecionado = 0;
                    ((PatioActivity) target).indiceHoje = 0;

                    // With only one date, both navigation arrows are hidden. Otherwise both
                    // indices advance together until they reach today, and indiceHoje keeps that
                    // position for the filtered branch.
                    if (((PatioActivity) target).datas.size() == 1) {

                        ((PatioActivity) target).ivDataAnterior.setVisibility(View.INVISIBLE);
                        ((PatioActivity) target).ivDataSeguinte.setVisibility(View.INVISIBLE);
                    } else {
                        while (!((PatioActivity) target).datas.get(((PatioActivity) target).indiceSelecionado).equals(dataAtual)) {
                            ((PatioActivity) target).indiceSelecionado++;
                            ((PatioActivity) target).indiceHoje++;
                        }

                    }

                    // An arrow is hidden when the selection sits at that end of the list. This
                    // code never makes the arrows visible again.
                    if (((PatioActivity) target).indiceSelecionado == 0) {
                        ((PatioActivity) target).ivDataAnterior.setVisibility(View.INVISIBLE);
                    }

                    if (((PatioActivity) target).indiceSelecionado == ((PatioActivity) target).datas.size() - 1) {
                        ((PatioActivity) target).ivDataSeguinte.setVisibility(View.INVISIBLE);
                    }

                    // A second pass over the same snapshot, with the same inclusion rule as the
                    // "today" part of the filtered branch.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        ServiceOrder item = postSnapshot.getValue(ServiceOrder.class);
                        if (item.getDiaEntrada() == null || item.getDiaEntrada().equals(((PatioActivity) target).datas.get(((PatioActivity) target).indiceSelecionado)) || item.getNaAssistencia() == 1) {

                            //Se a consulta tiver nome do cliente
                            if (!nomeClienteA.isEmpty() && ((PatioActivity) target).rbCliente.isChecked()) {
                                //Pesquisar por nome
                                //Filtrar
                                String nomeClienteBD = item.getNomeCliente().toLowerCase();
                                if (nomeClienteBD.contains(nomeClienteA)) {

                                    ((PatioActivity) target).ordensExibidas.add(item);

                                }
                            } else {
                                ((PatioActivity) target).ordensExibidas.add(item);
                            }

                            ((PatioActivity) target).ordensDoDia.add(item);

                        }
                    }
                    ((PatioActivity) target).adapter.notifyDataSetChanged();
                }


                break;

            case 7:
                // If a promotion already exists, every input and the save button are disabled and
                // a notice is shown. Otherwise only save is re-enabled and the notice is hidden;
                // the other inputs are not touched.
                if (dataSnapshot.exists()) {
                    ((PromocaoActivity) target).campoNome.setEnabled(false);
                    ((PromocaoActivity) target).botaoSalvar.setEnabled(false);
                    ((PromocaoActivity) target).campoDescricao.setEnabled(false);
                    ((PromocaoActivity) target).campoDesconto.setEnabled(false);
                    ((PromocaoActivity) target).campoValidade.setEnabled(false);
                    ((PromocaoActivity) target).avisoPromocaoExistente.setVisibility(View.VISIBLE);
                } else {
                    ((PromocaoActivity) target).botaoSalvar.setEnabled(true);
                    ((PromocaoActivity) target).avisoPromocaoExistente.setVisibility(View.INVISIBLE);
                }

                break;

            case 8: {
                // Same list pattern as cases 1 and 2, with ScheduledService entries for the
                // scheduled reviews.
                Iterator iterator = StringUtils.clearAndGetChildren(((RevisaoProgramadaActivity) target).reviews, dataSnapshot);
                while (iterator.hasNext()) {
                    DataSnapshot item = (DataSnapshot) iterator.next();
                    ScheduledService sr = item.getValue(ScheduledService.class);
                    ((RevisaoProgramadaActivity) target).reviews.add(sr);
                }
                ((RevisaoProgramadaActivity) target).reviewsAdapter.notifyDataSetChanged();
                break;
            }

            case 9: {
                // Fills the static ServicesHolder.servicos rather than an activity list. When
                // textoPesquisa is non-empty, only services whose name contains it, ignoring case,
                // are kept; for example "tela" matches "Troca de Tela".
                Iterator iterator = StringUtils.clearAndGetChildren(ServicesHolder.servicos, dataSnapshot);
                while (iterator.hasNext()) {
                    DataSnapshot item = (DataSnapshot) iterator.next();
                    Service servico = item.getValue(Service.class);
                    if (!((SelecionarServicosActivity) target).textoPesquisa.isEmpty()) {
                        String nomeServico = servico.getNome().toLowerCase();
                        if (nomeServico.contains(((SelecionarServicosActivity) target).textoPesquisa.toLowerCase())) {
                            ServicesHolder.servicos.add(servico);
                        }
                    }else{
                        ServicesHolder.servicos.add(servico);
                    }
                }
                ((SelecionarServicosActivity) target).adaptadorServicos.notifyDataSetChanged();
                break;
            }

            default:
                // Each non-null ServiceOrder gets numeroAcessosPromocao set to 0 and is saved
                // through the ServiceRefs target. Null children are skipped.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ServiceOrder c = postSnapshot.getValue(ServiceOrder.class);

                    if (c != null) {
                        c.setNumeroAcessosPromocao(0);
                        ((ServiceRefs) target).saveService(c);
                    }
                }

                break;
        }
    }

    /**
     * Errors are ignored, so each screen keeps whatever data it last received.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }

    /** Equivalente a TextUtils.isEmpty(sb) sem dependência Android. */
    public final boolean isEmpty() {
        // Valid only on instances built with the no-argument constructor. Returns true for a null
        // buffer or a zero length.
        StringBuffer sb = (StringBuffer) target;
        return sb == null || sb.length() == 0;
    }
}
