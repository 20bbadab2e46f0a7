/*
 * Handles taps on the registration screen of CadastroActivity, where each listener instance is
 * bound to one action code given to its constructor. Most codes open a picker, a registration
 * dialog or another screen. Action 1 checks the form and builds one of three records from the
 * activity's fields: a ScheduledService written under revisaoProgramada, a Quote written under
 * orcamentos, or a ServiceOrder handed to CadastroActivity.finalizarCadastro. The record kind
 * depends on the activity flags loadingClients, then loadingProducts or bloqueado, tested in that
 * order. All working state is shared with the activity: the listener reads its views and fields,
 * writes results back into fields such as cliente, budget, atendimento and orcamento, and depends
 * on the global switches in AppSettings and the session data in Sessao.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;

import util.StringUtils;
import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.model.Client;
import app.model.Quote;
import app.model.ScheduledService;
import app.model.ServiceOrder;
import util.DateUtils;
import config.AppSettings;
import com.google.firebase.database.DatabaseReference;
import util.IdGenerator;

import java.util.Calendar;
import java.util.Date;

/**
 * The listener keeps no mutable state of its own; everything a tap computes is stored on the
 * activity, so activity code that runs afterwards sees the results through fields such as cliente,
 * kmPercorridos, horasTrabalhadas and the three record fields.
 */
public final class CadastroClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 to 5 have their own cases, and any other value, including
     * negative ones, falls through to the default case, which opens ItensParaManutencaoActivity.
     */
    public final int action;
    /**
     * The screen whose views are read and whose fields are overwritten on each tap; it also serves
     * as the Context for every toast and intent built here.
     */
    public final CadastroActivity activity;

    /**
     * Both values stay fixed for the life of the listener, so each action needs its own instance.
     */
    public CadastroClickListener(CadastroActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        CadastroActivity cadastro = this.activity;
        switch (action) {
            case 0: {
                // Delegates to the activity's selecionarOpcao with the option code "8"; the
                // listener does nothing else for this action.
                cadastro.selecionarOpcao("8");
                return;
            }
            case 1:
                // Lets the save go ahead for the "administrador" profile, or for "funcionario"
                // when modoRegistro is null, empty, "apenas entrada" or "entrada e saida". The
                // null test comes before the isEmpty and equals calls in the or-chain, so
                // short-circuiting keeps those calls from running on a null mode. Any other
                // profile, or a funcionario with another mode, reaches the silent return at the
                // end of this case and nothing is saved.
                if (Sessao.perfil.equals("administrador") || (Sessao.perfil.equals("funcionario") && Sessao.modoRegistro == null) || ((Sessao.perfil.equals("funcionario") && Sessao.modoRegistro.isEmpty()) || ((Sessao.perfil.equals("funcionario") && Sessao.modoRegistro.equals("apenas entrada")) || (Sessao.perfil.equals("funcionario") && Sessao.modoRegistro.equals("entrada e saida"))))) {
                    // With no company id loaded the tap only asks the activity to load the user,
                    // passing true, and returns; nothing here retries the save, so the user has to
                    // tap again.
                    if (AppConstants.idEmpresa.isEmpty()) {
                        cadastro.loadUser(true);
                        return;
                    } else if (StringUtils.spinnerVazio(cadastro.spinnerCategory, "Item em manutenção")) {
                        Toast.makeText(cadastro, "Selecione o item que receberá a manutenção", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Clearing cliente first means a failed montarCliente leaves null on the
                        // activity rather than the client from an earlier tap; a null result ends
                        // the tap in the matching else branch without a toast from this listener.
                        cadastro.cliente = null;
                        Client montarCliente = CadastroActivity.montarCliente(cadastro);
                        cadastro.cliente = montarCliente;
                        if (montarCliente != null) {
                            // Mileage is charged only when cobrarKm is on; otherwise both the
                            // distance and its value are reset, so numbers from an earlier tap are
                            // not carried into the new record.
                            if (AppSettings.cobrarKm) {
                                try {
                                    // A decimal comma becomes a point before parsing, so "12,5"
                                    // reads as 12.5 km and, with valorPorKm at 2.0, a value of
                                    // 25.0. Empty or non-numeric text throws, and the catch stores
                                    // zero for both distance and value instead of blocking the
                                    // save.
                                    double parseDouble = Double.parseDouble(cadastro.etKmPercorridos.getText().toString().trim().replace(',', '.'));
                                    cadastro.kmPercorridos = parseDouble;
                                    cadastro.valorKmPercorridos = parseDouble * AppSettings.valorPorKm;
                                } catch (Exception unused) {
                                    cadastro.kmPercorridos = 0.0d;
                                    cadastro.valorKmPercorridos = 0.0d;
                                }
                            } else {
                                cadastro.kmPercorridos = 0.0d;
                                cadastro.valorKmPercorridos = 0.0d;
                            }
                            // Hours follow the same pattern as mileage, gated by cobrarHoras and
                            // reset to zero when it is off.
                            if (AppSettings.cobrarHoras) {
                                try {
                                    // Only whole hours parse: "3" with valorHora at 40.0 gives
                                    // 120.0, while "2,5" or "2.5" throws and both hours and value
                                    // fall back to zero.
                                    int parseInt = Integer.parseInt(cadastro.etHorasTrabalhadas.getText().toString().trim());
                                    cadastro.horasTrabalhadas = parseInt;
                                    cadastro.valorHorasTrabalhadas = ((double) parseInt) * AppSettings.valorHora;
                                } catch (Exception unused2) {
                                    cadastro.horasTrabalhadas = 0;
                                    cadastro.valorHorasTrabalhadas = 0.0d;
                                }
                            } else {
                                cadastro.horasTrabalhadas = 0;
                                cadastro.valorHorasTrabalhadas = 0.0d;
                            }
                            // Passes when no date and time were requested, or when both the date
                            // and the time labels have left their "Data" and "Hora" placeholders.
                            // If a date and time were requested and either label is still a
                            // placeholder, the else branch at the end asks for them and nothing is
                            // built.
                            if (!cadastro.dateTimeRequested || (!StringUtils.textEquals(cadastro.tvDataAgendamento, "Data") && !StringUtils.textEquals(cadastro.tvHoraAgendamento, "Hora"))) {
                                // At least one selected service is required for all three record
                                // kinds, which is why this runs before the branch that chooses the
                                // kind; a null list counts the same as an empty one.
                                if (cadastro.servicosSelecionados == null || cadastro.servicosSelecionados.isEmpty()) {
                                    Toast.makeText(cadastro, "É preciso selecionar pelo menos um serviço", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (cadastro.loadingClients) {
                                    // This branch builds a ScheduledService. Item id 0 of
                                    // spinnerModelo is treated as no period chosen, and a period
                                    // is required because it decides the revision date.
                                    if (cadastro.spinnerModelo.getSelectedItemId() == 0) {
                                        Toast.makeText(cadastro, "Escolha o período até a próxima revisão", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The record goes to idAssistencia/revisaoProgramada on the
                                    // reference returned by DateUtils.getDatabase, under a key
                                    // built from its id and number.
                                    DatabaseReference database = DateUtils.getDatabase();
                                    DatabaseReference child = database.child(AppConstants.idAssistencia).child("revisaoProgramada");
                                    // One timestamp is taken and reused for the scheduling date
                                    // and for the start of the revision period, so both come from
                                    // the same instant.
                                    Date date = new Date();
                                    cadastro.budget = new ScheduledService();
                                    // A fresh id is generated on every tap, so saving twice
                                    // creates two revision nodes rather than updating one.
                                    cadastro.budget.setId(IdGenerator.gerarId());
                                    cadastro.budget.setNumero(cadastro.tvNumero.getText().toString());
                                    cadastro.budget.setIdDoCliente(cadastro.cliente.getId());
                                    cadastro.budget.setNomeCliente(cadastro.cliente.getNome());
                                    cadastro.budget.setCelularCliente(cadastro.cliente.getCelular());
                                    cadastro.budget.setCelularDoisCliente(cadastro.cliente.getCelularDois());
                                    cadastro.budget.setEnderecoCliente(cadastro.cliente.getEndereco());
                                    cadastro.budget.setDataDoAgendamento(DateUtils.formatar("dd/MM/yyyy", date));
                                    cadastro.budget.setEmail(cadastro.cliente.getEmail());
                                    cadastro.budget.setPontoReferencia(cadastro.cliente.getPontoReferencia());
                                    // For a legal-entity client the document and state
                                    // registration are copied as they are; otherwise a null
                                    // document becomes an empty string and the state registration
                                    // is blank. The quote and the service order below apply the
                                    // same rule.
                                    if (cadastro.cliente.isPessoaJuririca()) {
                                        cadastro.budget.setPessoaJuridica(cadastro.cliente.isPessoaJuririca());
                                        cadastro.budget.setCpfCnpj(cadastro.cliente.getRgCPFCNPJ());
                                        cadastro.budget.setInscricaoEstadual(cadastro.cliente.getInscricaoEstadual());
                                    } else {
                                        cadastro.budget.setPessoaJuridica(cadastro.cliente.isPessoaJuririca());
                                        cadastro.budget.setCpfCnpj(cadastro.cliente.getRgCPFCNPJ() != null ? cadastro.cliente.getRgCPFCNPJ() : "");
                                        cadastro.budget.setInscricaoEstadual("");
                                    }
                                    // DateUtils.diasDoPeriodo turns the selected period text into
                                    // the number of days added to today below.
                                    int diasDoPeriodo = DateUtils.diasDoPeriodo(cadastro.spinnerModelo.getSelectedItem().toString());
                                    Calendar instance = Calendar.getInstance();
                                    instance.setTime(date);
                                    // The constant 5 given to Calendar.add is Calendar.DATE, so
                                    // the shift is counted in days and rolls over months and years
                                    // as needed; a 30-day period gives a dataAgendada 30 days
                                    // after today in dd/MM/yyyy, and the same Date is kept as
                                    // dataRevisao.
                                    instance.add(5, diasDoPeriodo);
                                    Date time = instance.getTime();
                                    cadastro.budget.setDataRevisao(time);
                                    cadastro.budget.setDataAgendada(DateUtils.formatar("dd/MM/yyyy", time));
                                    cadastro.budget.setServicos(cadastro.tvServicos.getText().toString());
                                    cadastro.budget.setValorEmServicos(cadastro.valorFinalServicos);
                                    cadastro.budget.setCustoEmServicos(cadastro.totalValue);
                                    cadastro.budget.setFuncionarioRevisaoProgramada(Sessao.funcionarioLogado);
                                    cadastro.budget.setItemEmManutencao(cadastro.spinnerCategory.getSelectedItem().toString());
                                    cadastro.budget.setObservacoes(cadastro.etObservacoes.getText().toString().trim());
                                    cadastro.budget.setKmPercorridos(cadastro.kmPercorridos);
                                    cadastro.budget.setValorKmPercorridos(cadastro.valorKmPercorridos);
                                    cadastro.budget.setHorasTrabalhadas(cadastro.horasTrabalhadas);
                                    cadastro.budget.setValorHorasTrabalhadas(cadastro.valorHorasTrabalhadas);
                                    // With pedirNumeroSerie off the serial number is stored as an
                                    // empty string, but with pedirDefeito off setDefeito is not
                                    // called, so the defect keeps whatever a new ScheduledService
                                    // starts with.
                                    if (AppSettings.pedirNumeroSerie) {
                                        cadastro.budget.setNumeroSerie(cadastro.campoCodigoBarras.getText().toString().trim());
                                    } else {
                                        cadastro.budget.setNumeroSerie("");
                                    }
                                    if (AppSettings.pedirDefeito) {
                                        cadastro.budget.setDefeito(cadastro.campoDefeito.getText().toString().trim());
                                    }
                                    // A brand spinner still on its "Marca" placeholder is stored
                                    // as an empty brand.
                                    if (StringUtils.spinnerVazio(cadastro.spinnerMarca, "Marca")) {
                                        cadastro.budget.setMarca("");
                                    } else {
                                        cadastro.budget.setMarca(cadastro.spinnerMarca.getSelectedItem().toString());
                                    }
                                    cadastro.budget.setModelo(cadastro.etModelo.getText().toString().trim());
                                    // A null product list is replaced on the activity itself with
                                    // an empty string, so later reads of produtosSelecionados also
                                    // see the empty string.
                                    if (cadastro.produtosSelecionados == null) {
                                        cadastro.produtosSelecionados = "";
                                    }
                                    cadastro.budget.setProdutos(cadastro.produtosSelecionados);
                                    cadastro.budget.setValorEmProdutos(cadastro.valorEmProdutos);
                                    cadastro.budget.setCustoEmProdutos(cadastro.custoEmProdutos);
                                    // The sort key uses the revision date rather than today, as
                                    // yyyyMMddHHmmss; fixed-width digits make string order follow
                                    // time order, so revisions list by when they fall due.
                                    cadastro.budget.setDataOrdenacao(DateUtils.formatar("yyyyMMddHHmmss", time));
                                    cadastro.budget.setPeriodoAgendamento(cadastro.spinnerModelo.getSelectedItem().toString());
                                    // Marks the activity's current record as new before it is
                                    // written.
                                    cadastro.isNewRecord = true;
                                    ScheduledService scheduledService = cadastro.budget;
                                    // The node key joins id and number with a hyphen, so id "abc"
                                    // and number "12" give "abc-12". setValue is called without a
                                    // completion listener, so aplicarServicosAtendimento runs at
                                    // once, without waiting for the database write to finish.
                                    child.child(scheduledService.getId() + "-" + scheduledService.getNumero()).setValue(scheduledService);
                                    CadastroActivity.aplicarServicosAtendimento(cadastro, cadastro.budget);
                                    return;
                                } else if (cadastro.loadingProducts || cadastro.bloqueado) {
                                    // Quotes are written under idAssistencia/orcamentos with the
                                    // same id-number key scheme as revisions.
                                    DatabaseReference database2 = DateUtils.getDatabase();
                                    DatabaseReference child2 = database2.child(AppConstants.idAssistencia).child("orcamentos");
                                    Date date2 = new Date();
                                    cadastro.atendimento = new Quote();
                                    // When bloqueado is set the quote takes the id of
                                    // atendimentoOrcamento, so if the number is unchanged the
                                    // write lands on the existing id-number node and replaces it;
                                    // otherwise a freshly generated id makes a new node.
                                    if (cadastro.bloqueado) {
                                        cadastro.atendimento.setId(cadastro.atendimentoOrcamento.getId());
                                    } else {
                                        cadastro.atendimento.setId(IdGenerator.gerarId());
                                    }
                                    cadastro.atendimento.setNumero(cadastro.tvNumero.getText().toString());
                                    cadastro.atendimento.setIdDoCliente(cadastro.cliente.getId());
                                    cadastro.atendimento.setNomeCliente(cadastro.cliente.getNome());
                                    cadastro.atendimento.setCelularCliente(cadastro.cliente.getCelular());
                                    cadastro.atendimento.setCelularDoisCliente(cadastro.cliente.getCelularDois());
                                    cadastro.atendimento.setEnderecoCliente(cadastro.cliente.getEndereco());
                                    cadastro.atendimento.setEmail(cadastro.cliente.getEmail());
                                    cadastro.atendimento.setPontoReferencia(cadastro.cliente.getPontoReferencia());
                                    // The tap time is the quote date; the validity date further
                                    // down is counted from the quote's date.
                                    cadastro.atendimento.setDataOrcamento(date2);
                                    cadastro.atendimento.setServicos(cadastro.tvServicos.getText().toString());
                                    cadastro.atendimento.setValorEmServicos(cadastro.valorFinalServicos);
                                    cadastro.atendimento.setCustoEmServicos(cadastro.totalValue);
                                    cadastro.atendimento.setFuncionarioOrcamento(Sessao.funcionarioLogado);
                                    cadastro.atendimento.setItemEmManutencao(cadastro.spinnerCategory.getSelectedItem().toString());
                                    cadastro.atendimento.setObservacoes(cadastro.etObservacoes.getText().toString().trim());
                                    cadastro.atendimento.setKmPercorridos(cadastro.kmPercorridos);
                                    cadastro.atendimento.setValorKmPercorridos(cadastro.valorKmPercorridos);
                                    cadastro.atendimento.setHorasTrabalhadas(cadastro.horasTrabalhadas);
                                    cadastro.atendimento.setValorHorasTrabalhadas(cadastro.valorHorasTrabalhadas);
                                    if (cadastro.cliente.isPessoaJuririca()) {
                                        cadastro.atendimento.setPessoaJuridica(cadastro.cliente.isPessoaJuririca());
                                        cadastro.atendimento.setCpfCnpj(cadastro.cliente.getRgCPFCNPJ());
                                        cadastro.atendimento.setInscricaoEstadual(cadastro.cliente.getInscricaoEstadual());
                                    } else {
                                        cadastro.atendimento.setPessoaJuridica(cadastro.cliente.isPessoaJuririca());
                                        cadastro.atendimento.setCpfCnpj(cadastro.cliente.getRgCPFCNPJ() != null ? cadastro.cliente.getRgCPFCNPJ() : "");
                                        cadastro.atendimento.setInscricaoEstadual("");
                                    }
                                    if (StringUtils.spinnerVazio(cadastro.spinnerMarca, "Marca")) {
                                        cadastro.atendimento.setMarca("");
                                    } else {
                                        cadastro.atendimento.setMarca(cadastro.spinnerMarca.getSelectedItem().toString());
                                    }
                                    if (AppSettings.pedirDefeito) {
                                        cadastro.atendimento.setDefeito(cadastro.campoDefeito.getText().toString().trim());
                                    }
                                    // With pedirSenha on, a missing campoTexto view yields an
                                    // empty password rather than an exception, and the unlock
                                    // pattern is stored as selectedPositions and actionTrail
                                    // joined by a hyphen; with it off, both are stored as empty
                                    // strings.
                                    if (AppSettings.pedirSenha) {
                                        EditText editText = cadastro.campoTexto;
                                        if (editText != null) {
                                            cadastro.atendimento.setSenha(editText.getText().toString().trim());
                                        } else {
                                            cadastro.atendimento.setSenha("");
                                        }
                                        cadastro.atendimento.setPadraoDesbloqueio(cadastro.selectedPositions + "-" + cadastro.actionTrail);
                                    } else {
                                        cadastro.atendimento.setSenha("");
                                        cadastro.atendimento.setPadraoDesbloqueio("");
                                    }
                                    if (AppSettings.pedirNumeroSerie) {
                                        cadastro.atendimento.setNumeroSerie(cadastro.campoCodigoBarras.getText().toString().trim());
                                    } else {
                                        cadastro.atendimento.setNumeroSerie("");
                                    }
                                    // From here the quote is reached through
                                    // CadastroActivity.getOrcamento, and the object that call
                                    // returns at the end is the one sent to the database.
                                    CadastroActivity.getOrcamento(cadastro).setModelo(CadastroActivity.getCampoModelo(cadastro).getText().toString().trim());
                                    if (AppSettings.pedirNumeroSerie) {
                                        CadastroActivity.getOrcamento(cadastro).setNumeroSerie(CadastroActivity.getCampoNumeroSerie(cadastro).getText().toString().trim());
                                    } else {
                                        CadastroActivity.getOrcamento(cadastro).setNumeroSerie("");
                                    }
                                    // A null product list is cleared through
                                    // limparProdutosSelecionados before it is read, so setProdutos
                                    // is given the cleared list.
                                    if (CadastroActivity.getProdutosSelecionados(cadastro) == null) {
                                        CadastroActivity.limparProdutosSelecionados(cadastro);
                                    }
                                    CadastroActivity.getOrcamento(cadastro).setProdutos(CadastroActivity.getProdutosSelecionados(cadastro));
                                    CadastroActivity.getOrcamento(cadastro).setValorEmProdutos(CadastroActivity.getValorEmProdutos(cadastro));
                                    CadastroActivity.getOrcamento(cadastro).setCustoEmProdutos(CadastroActivity.getCustoEmProdutos(cadastro));
                                    // Date and time are formatted separately and concatenated,
                                    // giving the same 14-digit yyyyMMddHHmmss key a single pattern
                                    // would, based on the quote's creation time.
                                    String formatar = DateUtils.formatar("yyyyMMdd", date2);
                                    String formatar2 = DateUtils.formatar("HHmmss", date2);
                                    CadastroActivity.getOrcamento(cadastro).setDataOrdenacao(formatar + formatar2);
                                    // A validity of 0 days is treated as unset and replaced by 10.
                                    // The replacement is written into AppSettings itself, so later
                                    // quotes in the same process also use 10. The quote is then
                                    // valid until its date plus that many days, in dd/MM/yyyy.
                                    if (AppSettings.validadeOrcamentoDias == 0) {
                                        AppSettings.validadeOrcamentoDias = 10;
                                    }
                                    CadastroActivity.getOrcamento(cadastro).setValidoAte(DateUtils.formatar("dd/MM/yyyy", DateUtils.somarDias(CadastroActivity.getOrcamento(cadastro).getDataOrcamento(), AppSettings.validadeOrcamentoDias)));
                                    // recalcularValores runs after every quote field above has
                                    // been filled and before the quote is fetched for writing.
                                    CadastroActivity.recalcularValores(cadastro);
                                    Quote orcamento = CadastroActivity.getOrcamento(cadastro);
                                    // aplicarServicosRevisao is called with the quote as soon as
                                    // the asynchronous write has been started.
                                    child2.child(orcamento.getId() + "-" + orcamento.getNumero()).setValue(orcamento);
                                    CadastroActivity.aplicarServicosRevisao(cadastro, CadastroActivity.getOrcamento(cadastro));
                                    return;
                                } else {
                                    // The fallback branch builds a ServiceOrder when none of
                                    // loadingClients, loadingProducts or bloqueado is set. It
                                    // starts with naAssistencia 1, SMS sending on and status
                                    // "Aguardando técnico"; the scheduled path below sets
                                    // naAssistencia back to 0.
                                    cadastro.orcamento = new ServiceOrder();
                                    cadastro.orcamento.setNumero(cadastro.tvNumero.getText().toString());
                                    // A new id is generated for every order, and the same id and
                                    // number are later passed to the photo helpers.
                                    cadastro.orcamento.setId(IdGenerator.gerarId());
                                    cadastro.orcamento.setIdDoCliente(cadastro.cliente.getId());
                                    cadastro.orcamento.setNomeCliente(cadastro.cliente.getNome());
                                    cadastro.orcamento.setCelularCliente(cadastro.cliente.getCelular());
                                    cadastro.orcamento.setCelularDoisCliente(cadastro.cliente.getCelularDois());
                                    cadastro.orcamento.setEnderecoCliente(cadastro.cliente.getEndereco());
                                    cadastro.orcamento.setEmail(cadastro.cliente.getEmail());
                                    cadastro.orcamento.setPontoReferencia(cadastro.cliente.getPontoReferencia());
                                    cadastro.orcamento.setItemEmManutencao(cadastro.spinnerCategory.getSelectedItem().toString());
                                    cadastro.orcamento.setModelo(cadastro.etModelo.getText().toString().trim());
                                    cadastro.orcamento.setObservacoes(cadastro.etObservacoes.getText().toString().trim());
                                    cadastro.orcamento.setNaAssistencia(1);
                                    cadastro.orcamento.setEnviarSMS(true);
                                    cadastro.orcamento.setFuncionarioEntrada(Sessao.funcionarioLogado);
                                    cadastro.orcamento.setKmPercorridos(cadastro.kmPercorridos);
                                    cadastro.orcamento.setValorKmPercorridos(cadastro.valorKmPercorridos);
                                    cadastro.orcamento.setHorasTrabalhadas(cadastro.horasTrabalhadas);
                                    cadastro.orcamento.setValorHorasTrabalhadas(cadastro.valorHorasTrabalhadas);
                                    cadastro.orcamento.setStatus("Aguardando técnico");
                                    if (cadastro.cliente.isPessoaJuririca()) {
                                        cadastro.orcamento.setPessoaJuridica(cadastro.cliente.isPessoaJuririca());
                                        cadastro.orcamento.setCpfCnpj(cadastro.cliente.getRgCPFCNPJ());
                                        cadastro.orcamento.setInscricaoEstadual(cadastro.cliente.getInscricaoEstadual());
                                    } else {
                                        cadastro.orcamento.setPessoaJuridica(cadastro.cliente.isPessoaJuririca());
                                        cadastro.orcamento.setCpfCnpj(cadastro.cliente.getRgCPFCNPJ() != null ? cadastro.cliente.getRgCPFCNPJ() : "");
                                        cadastro.orcamento.setInscricaoEstadual("");
                                    }
                                    if (StringUtils.spinnerVazio(cadastro.spinnerMarca, "Marca")) {
                                        cadastro.orcamento.setMarca("");
                                    } else {
                                        cadastro.orcamento.setMarca(cadastro.spinnerMarca.getSelectedItem().toString());
                                    }
                                    if (AppSettings.pedirNumeroSerie) {
                                        cadastro.orcamento.setNumeroSerie(cadastro.campoCodigoBarras.getText().toString().trim());
                                    } else {
                                        cadastro.orcamento.setNumeroSerie("");
                                    }
                                    // Entry time has three cases: without scheduling and without a
                                    // requested time it is now; without scheduling but with a
                                    // requested time it is parsed from the date and time labels;
                                    // with scheduling the labels are length-checked and dataAtual
                                    // and horaAtual are combined. The first two increase the
                                    // client's visit count and stamp its entry time, the scheduled
                                    // case does neither.
                                    if (!cadastro.agendamento) {
                                        if (!cadastro.dateTimeRequested) {
                                            // One Date feeds the entry time, dataAtual, horaAtual,
                                            // diaEntrada and the client stamp, so all of them
                                            // agree to the second.
                                            Date date3 = new Date();
                                            cadastro.orcamento.setHoraEntrada(date3);
                                            cadastro.dataAtual = DateUtils.formatar("yyyyMMdd", date3);
                                            cadastro.horaAtual = DateUtils.formatar("HHmmss", date3);
                                            cadastro.orcamento.setAgendado(false);
                                            cadastro.orcamento.setDiaEntrada(DateUtils.formatar("dd/MM/yyyy", date3));
                                            Client client = cadastro.cliente;
                                            // The visit counter is raised on the client object
                                            // that is saved under clientes further down.
                                            client.setTotalAcessos(client.getTotalAcessos() + 1);
                                            cadastro.cliente.setDataHoraEntrada(DateUtils.formatar("dd/MM/yyyy - HH:mm:ss", date3));
                                            // The delivery forecast is filled only when
                                            // controlaPrevisao is on. With both labels on their
                                            // placeholders the three forecast fields are blank;
                                            // otherwise a missing time defaults to "10:00:00" and
                                            // a missing date defaults to today as dd/MM/yy.
                                            if (AppSettings.controlaPrevisao) {
                                                if (CadastroActivity.obterCampoHora(cadastro).getText().toString().equals("Hora") && CadastroActivity.obterCampoData(cadastro).getText().toString().equals("Data")) {
                                                    CadastroActivity.getOrdemServico(cadastro).setHoraPrevisaoEntrega("");
                                                    CadastroActivity.getOrdemServico(cadastro).setDataPrevisaoEntrega("");
                                                    CadastroActivity.getOrdemServico(cadastro).setPrevisaoEntrega("");
                                                } else {
                                                    if (CadastroActivity.obterCampoHora(cadastro).getText().toString().equals("Hora")) {
                                                        CadastroActivity.getOrdemServico(cadastro).setHoraPrevisaoEntrega("10:00:00");
                                                    } else {
                                                        CadastroActivity.getOrdemServico(cadastro).setHoraPrevisaoEntrega(CadastroActivity.obterCampoHora(cadastro).getText().toString());
                                                    }
                                                    if (CadastroActivity.obterCampoData(cadastro).getText().toString().equals("Data")) {
                                                        CadastroActivity.getOrdemServico(cadastro).setDataPrevisaoEntrega(DateUtils.formatar("dd/MM/yy", date3));
                                                    } else {
                                                        // A chosen date is cut to a two-digit year by
                                                        // replacing "/20" with "/", so a dd/MM/20yy label
                                                        // becomes dd/MM/yy and matches the pattern used when
                                                        // time and date are parsed back below.
                                                        CadastroActivity.getOrdemServico(cadastro).setDataPrevisaoEntrega(CadastroActivity.obterCampoData(cadastro).getText().toString().replace("/20", "/"));
                                                    }
                                                    // Time and date are joined as "HH:mm:ss - dd/MM/yy",
                                                    // parsed with that same pattern and reformatted as
                                                    // yyyyMMddHHmmss, so a default "10:00:00" time
                                                    // yields a 14-digit key ending in "100000".
                                                    CadastroActivity.getOrdemServico(cadastro).setPrevisaoEntrega(DateUtils.formatar("yyyyMMddHHmmss", DateUtils.converterData("HH:mm:ss - dd/MM/yy", CadastroActivity.getOrdemServico(cadastro).getHoraPrevisaoEntrega() + " - " + CadastroActivity.getOrdemServico(cadastro).getDataPrevisaoEntrega())));
                                                }
                                            }
                                        } else {
                                            // The requested date and time labels are joined with
                                            // one space and parsed as dd/MM/yyyy HH:mm:ss; that
                                            // same joined text, not a reformatted value, is stored
                                            // on the client as its entry stamp.
                                            String str = cadastro.tvDataAgendamento.getText().toString() + " " + cadastro.tvHoraAgendamento.getText().toString();
                                            Date converterData = DateUtils.converterData("dd/MM/yyyy HH:mm:ss", str);
                                            cadastro.orcamento.setHoraEntrada(converterData);
                                            cadastro.dataAtual = DateUtils.formatar("yyyyMMdd", converterData);
                                            cadastro.horaAtual = DateUtils.formatar("HHmmss", converterData);
                                            cadastro.orcamento.setAgendado(false);
                                            cadastro.orcamento.setDiaEntrada(DateUtils.formatar("dd/MM/yyyy", converterData));
                                            Client client2 = cadastro.cliente;
                                            client2.setTotalAcessos(client2.getTotalAcessos() + 1);
                                            cadastro.cliente.setDataHoraEntrada(str);
                                        }
                                    } else if ((cadastro.tvDataAgendamento.getText().toString() + cadastro.tvHoraAgendamento.getText().toString()).length() != 18) {
                                        // The joined labels must be exactly 18 characters, a
                                        // dd/MM/yyyy date (10) plus an HH:mm:ss time (8); the
                                        // untouched placeholders "Data" and "Hora" give 8 and end
                                        // the tap here.
                                        Toast.makeText(cadastro, "Informe data e hora para agendar o serviço", Toast.LENGTH_LONG).show();
                                        return;
                                    } else {
                                        // The entry time is built by DateUtils.combinarDataHora
                                        // from the activity's dataAtual and horaAtual fields, not
                                        // from the label text checked above; the order is marked
                                        // scheduled and not in the shop.
                                        Date combinarDataHora = DateUtils.combinarDataHora(cadastro.dataAtual, cadastro.horaAtual);
                                        cadastro.orcamento.setHoraEntrada(combinarDataHora);
                                        cadastro.orcamento.setAgendado(true);
                                        cadastro.orcamento.setDiaEntrada(DateUtils.formatar("dd/MM/yyyy", combinarDataHora));
                                        cadastro.orcamento.setNaAssistencia(0);
                                    }
                                    // The reference points at the idAssistencia root; the client
                                    // is written below it under clientes, keyed by the client id.
                                    DatabaseReference database4 = DateUtils.getDatabase();
                                    DatabaseReference child4 = database4.child(AppConstants.idAssistencia);
                                    // Product fields are set only when a product list exists;
                                    // otherwise the order keeps its starting values for them.
                                    if (CadastroActivity.getProdutosSelecionados(cadastro) != null) {
                                        CadastroActivity.getOrdemServico(cadastro).setProdutosSelecionados(CadastroActivity.getProdutosSelecionados(cadastro));
                                        CadastroActivity.getOrdemServico(cadastro).setValorEmProdutos(CadastroActivity.getValorEmProdutos(cadastro));
                                        CadastroActivity.getOrdemServico(cadastro).setCustoEmProdutos(CadastroActivity.getCustoEmProdutos(cadastro));
                                    }
                                    // The sort key is the concatenation of the two activity
                                    // strings read through getDiaOrdenacao and getHoraOrdenacao.
                                    CadastroActivity.getOrdemServico(cadastro).setDataOrdenacao(CadastroActivity.getDiaOrdenacao(cadastro) + CadastroActivity.getHoraOrdenacao(cadastro));
                                    if (AppSettings.pedirFuncionario) {
                                        // A spinner with no selection is treated like the
                                        // "Selecionar funcionário" placeholder, and either case
                                        // stores an empty employee name.
                                        String obj = CadastroActivity.getSpinnerFuncionario(cadastro).getSelectedItem() != null ? CadastroActivity.getSpinnerFuncionario(cadastro).getSelectedItem().toString() : "Selecionar funcionário";
                                        if (obj.equals("Selecionar funcionário")) {
                                            obj = "";
                                        }
                                        // Position 0 is the placeholder, so real employees start
                                        // at position 1 and map to idsFuncionarios one place
                                        // lower: position 3 reads index 2. Position 0 stores an
                                        // empty id.
                                        if (CadastroActivity.getSpinnerFuncionario(cadastro).getSelectedItemPosition() != 0) {
                                            CadastroActivity.getOrdemServico(cadastro).setIdFuncionarioServico((String) Sessao.idsFuncionarios.get(CadastroActivity.getSpinnerFuncionario(cadastro).getSelectedItemPosition() - 1));
                                        } else {
                                            CadastroActivity.getOrdemServico(cadastro).setIdFuncionarioServico("");
                                        }
                                        CadastroActivity.getOrdemServico(cadastro).setFuncionarioServico(obj);
                                    }
                                    // With convênios in use, the "Selecionar convênio" placeholder
                                    // is stored as an empty convênio.
                                    if (Sessao.usaConvenio) {
                                        String obj2 = CadastroActivity.getSpinnerConvenio(cadastro).getSelectedItem().toString();
                                        if (obj2.equals("Selecionar convênio")) {
                                            CadastroActivity.getOrdemServico(cadastro).setConvenio("");
                                        } else {
                                            CadastroActivity.getOrdemServico(cadastro).setConvenio(obj2);
                                        }
                                    }
                                    if (AppSettings.pedirDefeito) {
                                        CadastroActivity.getOrdemServico(cadastro).setDefeito(CadastroActivity.getCampoDefeito(cadastro).getText().toString().trim());
                                    }
                                    // Unlike the quote, there is no else branch here, so with
                                    // pedirSenha off the password and unlock pattern are not set
                                    // on the order at all.
                                    if (AppSettings.pedirSenha) {
                                        CadastroActivity.getOrdemServico(cadastro).setSenha(CadastroActivity.getCampoSenha(cadastro).getText().toString().trim());
                                        CadastroActivity.getOrdemServico(cadastro).setPadraoDesbloqueio(CadastroActivity.getPadraoPrimeiro(cadastro) + "-" + CadastroActivity.getPadraoSegundo(cadastro));
                                    }
                                    // A null service list is cleared through
                                    // limparServicosSelecionados before being copied to the order
                                    // together with its value and cost.
                                    if (CadastroActivity.getServicos(cadastro) == null) {
                                        CadastroActivity.limparServicosSelecionados(cadastro);
                                    }
                                    CadastroActivity.getOrdemServico(cadastro).setServicos(CadastroActivity.getServicos(cadastro));
                                    CadastroActivity.getOrdemServico(cadastro).setValorEmServicos(CadastroActivity.getValorServicos(cadastro));
                                    CadastroActivity.getOrdemServico(cadastro).setCustoEmServicos(CadastroActivity.getCustoServicos(cadastro));
                                    // When SMS sending is on, the message needs a service summary
                                    // other than "Nenhum serviço selecionado", a name longer than
                                    // one character and a phone of at least 10 characters; failing
                                    // any of these returns before the client and photos are saved.
                                    if (CadastroActivity.getOrdemServico(cadastro).isEnviarSMS()) {
                                        CadastroActivity.definirNomeSms(cadastro, CadastroActivity.getOrdemServico(cadastro).getNomeCliente());
                                        // The phone is first taken from the order and then read
                                        // back through getCelularAtual with parentheses, spaces
                                        // and hyphens removed, so "(12) 3456-7890" becomes
                                        // "1234567890"; the two calls must stay in this order
                                        // because the second reads what the first set.
                                        CadastroActivity.definirCelularSms(cadastro, CadastroActivity.getOrdemServico(cadastro).getCelularCliente());
                                        CadastroActivity.definirCelularSms(cadastro, CadastroActivity.getCelularAtual(cadastro).replace("(", "").replace(")", "").replace(" ", "").replace("-", ""));
                                        if (CadastroActivity.getTvResumoServicos(cadastro).getText().toString().equals("Nenhum serviço selecionado")) {
                                            Toast.makeText(cadastro, "Para o envio da mensagem é necessária a seleção de pelo menos um serviço", Toast.LENGTH_LONG).show();
                                            return;
                                        } else if (CadastroActivity.getNomeClienteAtual(cadastro).length() <= 1 || CadastroActivity.getCelularAtual(cadastro).length() < 10) {
                                            Toast.makeText(cadastro, "Verifique os dados do cliente", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            CadastroActivity.getOrdemServico(cadastro).setNomeCliente(CadastroActivity.getNomeClienteAtual(cadastro));
                                            CadastroActivity.getOrdemServico(cadastro).setCelularCliente(CadastroActivity.getCelularAtual(cadastro));
                                        }
                                    } else if (CadastroActivity.getOrdemReferencia(cadastro) != null) {
                                        CadastroActivity.getOrdemServico(cadastro).setNomeCliente(CadastroActivity.getOrdemReferencia(cadastro).getNomeCliente());
                                        CadastroActivity.getOrdemServico(cadastro).setCelularCliente(CadastroActivity.getOrdemReferencia(cadastro).getCelularCliente());
                                    } else {
                                        CadastroActivity.getOrdemServico(cadastro).setNomeCliente("");
                                        CadastroActivity.getOrdemServico(cadastro).setCelularCliente("");
                                    }
                                    // The client and the damage photos are saved only after the
                                    // SMS checks above that can still return.
                                    child4.child("clientes").child(cadastro.cliente.getId()).setValue(cadastro.cliente);
                                    // salvarFotos receives the order's id and number, and the
                                    // string it returns is stored on the order as fotosAvarias.
                                    String salvarFotos = CadastroActivity.salvarFotos(cadastro, cadastro.orcamento.getId(), cadastro.orcamento.getNumero());
                                    cadastro.orcamento.setFotosAvarias(salvarFotos);
                                    // The entry photo is uploaded with the same id and number plus
                                    // the stored photo path; the next statement writes the flag
                                    // again from temFotoEntrada, so it ends false when there is no
                                    // entry photo.
                                    if (CadastroActivity.temFotoEntrada(cadastro)) {
                                        CadastroActivity.getOrdemServico(cadastro).setFotoEntrada(true);
                                        CadastroActivity.enviarFotoAtendimento(cadastro, CadastroActivity.getOrdemServico(cadastro).getId(), CadastroActivity.getOrdemServico(cadastro).getNumero(), CadastroActivity.getCaminhoFoto(cadastro));
                                    }
                                    CadastroActivity.getOrdemServico(cadastro).setFotoEntrada(CadastroActivity.temFotoEntrada(cadastro));
                                    // Values are recalculated before the order goes to
                                    // finalizarCadastro; this branch itself writes only the client
                                    // to the database.
                                    CadastroActivity.recalcularValores(cadastro);
                                    CadastroActivity.finalizarCadastro(cadastro, CadastroActivity.getOrdemServico(cadastro));
                                    return;
                                }
                            } else {
                                // Reached when a date and time were requested but either label is
                                // still on its placeholder.
                                Toast.makeText(cadastro, "É preciso definir a data e a hora de entrada", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            // A null client from montarCliente ends the tap with no toast from
                            // this listener.
                            return;
                        }
                    }
                } else {
                    // Reached by a profile or registration mode the permission check above does
                    // not allow; nothing is shown or saved.
                    return;
                }
            case 2: {
                // Delegates to selecionarOpcao with the option code "9".
                cadastro.selecionarOpcao("9");
                return;
            }
            case 3:
                // The picker opens when the session service list is null or has entries; an empty
                // list means there is nothing to pick, so the registration dialog for "servicos"
                // is shown instead.
                if (Sessao.listaServicos == null || !Sessao.listaServicos.isEmpty()) {
                    Intent intent = new Intent(cadastro, SelecionarServicosActivity.class);
                    // The current selection and its computed totals are passed along so the picker
                    // starts from the screen's state; numeroAcessosPromocao is added only when a
                    // promotion client is set.
                    intent.putExtra("servicosSelecionados", cadastro.servicosSelecionados);
                    intent.putExtra("funcionarioPodeEditar", true);
                    intent.putExtra("valorCalculado", cadastro.valorCalculado);
                    intent.putExtra("custoCalculado", cadastro.custoCalculado);
                    intent.putExtra("valorCalculadoDesconto", cadastro.valorCalculadoDesconto);
                    intent.putExtra("servicoEmPromocao", cadastro.servicoEmPromocao);
                    if (cadastro.clientePromocao != null) {
                        intent.putExtra("numeroAcessosPromocao", cadastro.clientePromocao.getNumeroAcessosPromocao());
                    }
                    // Request code 111 lets the activity's onActivityResult tell this picker's
                    // result apart from other results.
                    cadastro.startActivityForResult(intent, 111);
                    return;
                }
                CadastroActivity.exibirDialogoCadastro(cadastro, "servicos");
                return;
            case 4:
                // Opens the registration dialog for "itens", the same helper as for services with
                // another type key.
                CadastroActivity.exibirDialogoCadastro(cadastro, "itens");
                return;
            case 5:
                // Opens the registration dialog for "marcas".
                CadastroActivity.exibirDialogoCadastro(cadastro, "marcas");
                return;
            default:
                // Any action code without its own case opens the maintenance items screen with
                // finalizarActivity set to true; this activity itself is not closed here.
                Intent intent2 = new Intent(cadastro, ItensParaManutencaoActivity.class);
                intent2.putExtra("finalizarActivity", true);
                cadastro.startActivity(intent2);
                return;
        }
    }
}
