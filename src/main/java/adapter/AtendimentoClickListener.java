/*
 * Handles the two buttons on a service-order row. Action 0 finalizes the order: it copies the
 * order into an AtendimentoDto, stamps the exit time and how long the order stayed, and hands the
 * DTO to the payment screen. Any other action opens a cancel confirmation, which continues through
 * ValorDialogListener with action 0. Both paths first store the tapped order in holder.selected,
 * so the adapter's later dialog handlers work on that same order. Each listener instance is bound
 * to one row position and one action when it is built.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.comprovante.Sessao;
import app.model.Promocao;
import app.model.ServiceOrder;
import com.mellatra.minhaassistencia.activity.PagamentoActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import config.AppSettings;
import androidx.appcompat.app.AlertDialog;
import util.DateUtils;
import messaging.WhatsAppSender;

import java.util.Date;

public final class AtendimentoClickListener implements View.OnClickListener {

    private final int action;
    private final AtendimentoAdapter holder;
    /**
     * Index into holder.items captured when the listener was created; it is read at click time, so
     * the list must still hold the same order at that index.
     */
    private final int pos;

    public AtendimentoClickListener(AtendimentoAdapter holder, int pos, int action) {
        this.action = action;
        this.holder = holder;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {

        // As a new local variable
        int action = this.action;
        int position = this.pos;
        AtendimentoAdapter holder = this.holder;

     switch (action) {
         case 0:
             // Finalizar: copia o atendimento para o DTO e abre o pagamento
             ServiceOrder atendimento = holder.selected = (ServiceOrder) holder.items.get(position);
             final AtendimentoDto dto = new AtendimentoDto();
             dto.setId(atendimento.getId());
             dto.setIdDoCliente(atendimento.getIdDoCliente());
             dto.setNumero(atendimento.getNumero());
             dto.setFuncionarioEntrada(atendimento.getFuncionarioEntrada());
             dto.setDataOrdenacao(atendimento.getDataOrdenacao());
             dto.setAgendado(atendimento.isAgendado());
             dto.setItemEmManutencao(atendimento.getItemEmManutencao());
             dto.setMarca(atendimento.getMarca());
             dto.setModelo(atendimento.getModelo());
             dto.setObservacoes(atendimento.getObservacoes());
             dto.setNumeroSerie(atendimento.getNumeroSerie());
             dto.setDataEntrada(atendimento.getHoraEntrada().toString());
             dto.setServicos(atendimento.getServicos());
             dto.setValorEmServicos(atendimento.getValorEmServicos());
             dto.setCustoEmServicos(atendimento.getCustoEmServicos());
             dto.setProdutosSelecionados(atendimento.getProdutosSelecionados());
             dto.setValorEmProdutos(atendimento.getValorEmProdutos());
             dto.setCustoEmProdutos(atendimento.getCustoEmProdutos());
             // The total charged is services plus products plus mileage plus labour hours, e.g.
             // 100 + 50 + 20 + 30 = 200; the cost fields are copied separately and are not added
             // here.
             dto.setValorTotal(atendimento.getValorEmServicos() + atendimento.getValorEmProdutos() + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas());
             dto.setCelularCliente(atendimento.getCelularCliente());
             dto.setCelularDoisCliente(atendimento.getCelularDoisCliente());
             dto.setEnderecoCliente(atendimento.getEnderecoCliente());
             dto.setNomeCliente(atendimento.getNomeCliente());
             dto.setEnviarSMS(atendimento.isEnviarSMS());
             dto.setNumeroAcessosPromocao(atendimento.getNumeroAcessosPromocao());
             dto.setNaAssistencia(atendimento.getNaAssistencia());
             dto.setEmail(atendimento.getEmail());
             dto.setPontoReferencia(atendimento.getPontoReferencia());
             dto.setSenha(atendimento.getSenha());
             dto.setPadraoDesbloqueio(atendimento.getPadraoDesbloqueio());
             // For a company, CPF/CNPJ and state registration are copied as they are. For a
             // person, a null CPF/CNPJ becomes an empty string and the state registration is
             // always blank.
             if (atendimento.isPessoaJuridica()) {
                 dto.setPessoaJuridica(atendimento.isPessoaJuridica());
                 dto.setCpfCnpj(atendimento.getCpfCnpj());
                 dto.setInscricaoEstadual(atendimento.getInscricaoEstadual());
             } else {
                 dto.setPessoaJuridica(atendimento.isPessoaJuridica());
                 dto.setCpfCnpj(atendimento.getCpfCnpj() != null ? atendimento.getCpfCnpj() : "");
                 dto.setInscricaoEstadual("");
             }
             dto.setFotoEntrada(atendimento.isFotoEntrada());
             dto.setFotosAvarias(atendimento.getFotosAvarias());
             dto.setValorKmPercorridos(atendimento.getValorKmPercorridos());
             dto.setKmPercorridos(atendimento.getKmPercorridos());
             dto.setValorHorasTrabalhadas(atendimento.getValorHorasTrabalhadas());
             dto.setHorasTrabalhadas(atendimento.getHorasTrabalhadas());
             dto.setStatus(atendimento.getStatus());

             if (atendimento.getInfoAuxiliar() != null) {
                 dto.setInfoAuxiliar(atendimento.getInfoAuxiliar());
             }
             // Optional fields are copied only when their feature flag is on, otherwise the DTO
             // keeps its defaults. These checks run after the block above, so with usarCpfCnpj on,
             // the raw CPF/CNPJ overwrites the value set there.
             if (AppSettings.usarFuncionarioServico) {
                 dto.setFuncionarioServico(atendimento.getFuncionarioServico());
             }
             if (AppSettings.usarCpfCnpj) {
                 dto.setCpfCnpj(atendimento.getCpfCnpj());
             }
             if (Sessao.convenioAtivo) {
                 dto.setConvenio(atendimento.getConvenio());
             }
             if (AppSettings.usarLaudoTecnico) {
                 dto.setLaudoTecnico(atendimento.getLaudoTecnico());
             }
             if (AppSettings.usarDefeito) {
                 dto.setDefeito(atendimento.getDefeito());
             }
             if (AppSettings.usarGarantia) {
                 dto.setGarantia(atendimento.getGarantia());
             }
             if (AppSettings.usarPrevisaoEntrega) {
                 dto.setDataPrevisaoEntrega(atendimento.getDataPrevisaoEntrega());
                 dto.setHoraPrevisaoEntrega(atendimento.getHoraPrevisaoEntrega());
                 dto.setPrevisaoEntrega(atendimento.getPrevisaoEntrega());
             }

             // The exit time is the moment of the tap, formatted as day/month/year and 24-hour
             // time.
             Date dataSaida = new Date();
             dto.setDataSaida(DateUtils.formatar("dd/MM/yyyy - HH:mm:ss", dataSaida));
             long diff = WhatsAppSender.diferencaEmMillis(atendimento.getHoraEntrada(), dataSaida);
             // Splits the elapsed milliseconds into hours, minutes and seconds: 5,025,000 ms gives
             // 1 h (5,025,000 / 3,600,000), 23 min (remainder 1,425,000 / 60,000) and 45 s
             // (5,025,000 % 60,000 = 45,000, / 1,000).
             dto.setPermanencia(WhatsAppSender.formatarDuracao((int) (diff / 3600000L), (int) ((diff % 3600000L) / 60000L), (int) ((diff % 60000L) / 1000L)));

             final Promocao promocao = new Promocao();
             promocao.setNumeroAcessos(DateUtils.numeroAcessosPromocao);
             promocao.setServicoPromocao(DateUtils.servicoPromocao);
             promocao.setServicoBrinde(DateUtils.servicoBrinde);
             promocao.setAtivo(DateUtils.promocaoAtiva);

             Intent intent = new Intent(holder.getContext(), PagamentoActivity.class);
             intent.putExtra("atendimentoRegistro", dto);
             intent.putExtra("gratuito", false);
             // The current screen is closed right after payment is launched; the cast requires the
             // adapter's context to be an Activity.
             holder.getContext().startActivity(intent);
             ((Activity) holder.getContext()).finish();
             return;
         default:
             // Cancelar atendimento
             ServiceOrder atendimento1 = holder.selected = (ServiceOrder) holder.items.get(position);
             // The builder is kept on the adapter in holder.dialog. 'Sim' moves on to the
             // received-amount step and 'Não' is handed to NoOpClickListener.
             holder.dialog = new ui.AlertDialogBuilder(holder.activity);
             holder.dialog.setTitle("Cancelar atendimento");
             holder.dialog.setMessage("Deseja cancelar este atendimento?");
             holder.dialog.setIcon(android.R.drawable.ic_dialog_alert);
             holder.dialog.setPositiveButton("Sim", new ValorDialogListener(holder, atendimento1, 0));
             holder.dialog.setNegativeButton("Não", new NoOpClickListener(1));
             holder.dialog.show();
             return;
     }
    }
}
