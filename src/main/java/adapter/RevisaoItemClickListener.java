/*
 * Handles the buttons on a scheduled-review row: approve, three ways of sending a message, renew
 * and delete. Each path first stores the tapped review in holder.revisaoEditada, which the
 * adapter's enviarMensagem and the RevisaoDateDialogListener handlers then read. Approval builds a
 * fresh AtendimentoDto from the review, keeps it in holder.dadosRevisao, opens CadastroActivity
 * with it and closes the current screen. Renew and delete only open a confirmation dialog and
 * leave the Firebase write to RevisaoDateDialogListener with action 3 or 1.
 */
package adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.comprovante.Sessao;
import app.model.ScheduledService;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import config.AppSettings;
import ui.AlertDialogBuilder;

public final class RevisaoItemClickListener implements View.OnClickListener {
    private final int action;
    private final RevisaoProgramadaAdapter holder;
    /**
     * Row index into holder.lista, read at click time.
     */
    private final int pos;

    public RevisaoItemClickListener(RevisaoProgramadaAdapter holder, int pos, int action) {
        this.action = action;
        this.holder = holder;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {

        // As a new local variable
        int action = this.action;
        int position = this.pos;
        RevisaoProgramadaAdapter holder = this.holder;

        switch (action) {
            case 0:
                // Aprovar
                holder.revisaoEditada = (ScheduledService) holder.lista.get(position);

                // Admins always pass. Employees pass only with no permission set (null or empty)
                // or with "apenas entrada" or "entrada e saida". Any other employee permission or
                // user type falls through to the toast below. Sessao.tipoUsuario must be non-null,
                // since equals is called on it.
                if (Sessao.tipoUsuario.equals("administrador") || (Sessao.tipoUsuario.equals("funcionario")
                        && (Sessao.permissaoFuncionario == null || Sessao.permissaoFuncionario.isEmpty()
                        || Sessao.permissaoFuncionario.equals("apenas entrada")
                        || Sessao.permissaoFuncionario.equals("entrada e saida")))) {
                    Intent intent = new Intent(holder.atividade, CadastroActivity.class);
                    intent.putExtra("revisaoProgramadaAprovada", true);
                    // A new DTO is built on every approval and kept on the adapter as
                    // holder.dadosRevisao, replacing any earlier one.
                    holder.dadosRevisao = new AtendimentoDto();
                    holder.dadosRevisao.setId(holder.revisaoEditada.getId());
                    holder.dadosRevisao.setNumero(holder.revisaoEditada.getNumero());
                    holder.dadosRevisao.setIdDoCliente(holder.revisaoEditada.getIdDoCliente());
                    holder.dadosRevisao.setNomeCliente(holder.revisaoEditada.getNomeCliente());
                    holder.dadosRevisao.setCelularCliente(holder.revisaoEditada.getCelularCliente());
                    holder.dadosRevisao.setCelularDoisCliente(holder.revisaoEditada.getCelularDoisCliente());
                    holder.dadosRevisao.setEnderecoCliente(holder.revisaoEditada.getEnderecoCliente());
                    holder.dadosRevisao.setServicos(holder.revisaoEditada.getServicos());
                    holder.dadosRevisao.setValorEmServicos(holder.revisaoEditada.getValorEmServicos());
                    holder.dadosRevisao.setCustoEmServicos(holder.revisaoEditada.getCustoEmServicos());
                    holder.dadosRevisao.setProdutosSelecionados(holder.revisaoEditada.getProdutos());
                    holder.dadosRevisao.setValorEmProdutos(holder.revisaoEditada.getValorEmProdutos());
                    holder.dadosRevisao.setCustoEmProdutos(holder.revisaoEditada.getCustoEmProdutos());
                    // The total is the review's services + products + mileage + labour hours, e.g.
                    // 80 + 40 + 0 + 0 = 120.
                    holder.dadosRevisao.setValorTotal(holder.revisaoEditada.getValorEmServicos() +
                            holder.revisaoEditada.getValorEmProdutos() + holder.revisaoEditada.getValorKmPercorridos() +
                            holder.revisaoEditada.getValorHorasTrabalhadas());
                    holder.dadosRevisao.setModelo(holder.revisaoEditada.getModelo());
                    holder.dadosRevisao.setItemEmManutencao(holder.revisaoEditada.getItemEmManutencao());
                    holder.dadosRevisao.setMarca(holder.revisaoEditada.getMarca());
                    holder.dadosRevisao.setObservacoes(holder.revisaoEditada.getObservacoes());
                    holder.dadosRevisao.setDefeito(holder.revisaoEditada.getDefeito());
                    holder.dadosRevisao.setNumeroSerie(holder.revisaoEditada.getNumeroSerie());
                    holder.dadosRevisao.setValorKmPercorridos(holder.revisaoEditada.getValorKmPercorridos());
                    holder.dadosRevisao.setKmPercorridos(holder.revisaoEditada.getKmPercorridos());
                    holder.dadosRevisao.setValorHorasTrabalhadas(holder.revisaoEditada.getValorHorasTrabalhadas());
                    holder.dadosRevisao.setHorasTrabalhadas(holder.revisaoEditada.getHorasTrabalhadas());
                    holder.dadosRevisao.setEmail(holder.revisaoEditada.getEmail());
                    holder.dadosRevisao.setPontoReferencia(holder.revisaoEditada.getPontoReferencia());
                    // The new order starts with status "Aguardando técnico" and a blank password
                    // and unlock pattern, instead of carrying over the review's values.
                    holder.dadosRevisao.setStatus("Aguardando técnico");
                    holder.dadosRevisao.setSenha("");
                    holder.dadosRevisao.setPadraoDesbloqueio("");
                    // Only companies copy CPF/CNPJ and state registration; for individuals both
                    // are set to empty strings.
                    if (holder.revisaoEditada.isPessoaJuridica()) {
                        holder.dadosRevisao.setPessoaJuridica(holder.revisaoEditada.isPessoaJuridica());
                        holder.dadosRevisao.setCpfCnpj(holder.revisaoEditada.getCpfCnpj());
                        holder.dadosRevisao.setInscricaoEstadual(holder.revisaoEditada.getInscricaoEstadual());
                    } else {
                        holder.dadosRevisao.setPessoaJuridica(holder.revisaoEditada.isPessoaJuridica());
                        holder.dadosRevisao.setCpfCnpj("");
                        holder.dadosRevisao.setInscricaoEstadual("");
                    }
                    intent.putExtra("atendimentoDtoRevisaoProgramada", holder.dadosRevisao);
                    holder.atividade.startActivity(intent);
                    // Finishing after startActivity takes the review list screen off the back
                    // stack.
                    holder.atividade.finish();
                    return;
                }

                // Usuário sem permissão não pode aprovar atendimentos
                Toast.makeText(holder.atividade, "Usuário sem permissão para registrar atendimentos", Toast.LENGTH_SHORT).show();

                return;

            case 1:
                holder.revisaoEditada = (ScheduledService) holder.lista.get(position);
                // Cases 1 and 2 differ only in the two boolean flags passed to enviarMensagem:
                // (true, false) here and (false, true) below. Break and return have the same
                // effect, since nothing follows the switch.
                RevisaoProgramadaAdapter.enviarMensagem(holder, holder.revisaoEditada, true, false);
                break;

            case 2:
                holder.revisaoEditada = (ScheduledService) holder.lista.get(position);
                RevisaoProgramadaAdapter.enviarMensagem(holder, holder.revisaoEditada, false, true);
                break;

            case 3:
                // The WhatsApp path, with both flags false, runs only when
                // AppSettings.usarWhatsApp is on. Otherwise the review is not selected and a long
                // toast points to the setting.
                if (AppSettings.usarWhatsApp) {
                    holder.revisaoEditada = (ScheduledService) holder.lista.get(position);
                    RevisaoProgramadaAdapter.enviarMensagem(holder, holder.revisaoEditada, false, false);
                } else {
                    Toast.makeText(holder.atividade, "É preciso habilitar a opção para envio de mensagens via WhatsApp", Toast.LENGTH_LONG).show();
                }
                return;

            case 4:
                // Renovar
                holder.revisaoEditada = (ScheduledService) holder.lista.get(position);
                holder.dialogo = new AlertDialogBuilder(holder.contexto);
                holder.dialogo.setTitle("Renovar revisão");
                // replace removes every "em " in the period text, so a period stored as "em 30
                // dias" reads "30 dias" in the question.
                holder.dialogo.setMessage("Deseja renovar a revisão programada por mais " + holder.revisaoEditada.getPeriodoAgendamento().replace("em ", "") + "? ");
                holder.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
                // 'Sim' reaches RevisaoDateDialogListener's default branch (action 3), which
                // reschedules; 'Não' uses action 0, which does nothing.
                holder.dialogo.setPositiveButton("Sim", new RevisaoDateDialogListener(holder, 3));
                holder.dialogo.setNegativeButton("Não", new RevisaoDateDialogListener(holder, 0));
                holder.dialogo.show();
                return;

            default:
                // Excluir
                holder.revisaoEditada = (ScheduledService) holder.lista.get(position);
                holder.dialogo = new AlertDialogBuilder(holder.contexto);
                holder.dialogo.setTitle("Excluir revisão");
                holder.dialogo.setMessage("Deseja apagar esta revisão programada? ");
                holder.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
                // 'Sim' (action 1) deletes the review's node; 'Não' (action 2) returns without
                // changes.
                holder.dialogo.setPositiveButton("Sim", new RevisaoDateDialogListener(holder, 1));
                holder.dialogo.setNegativeButton("Não", new RevisaoDateDialogListener(holder, 2));
                holder.dialogo.show();
                return;
        }
    }
}
