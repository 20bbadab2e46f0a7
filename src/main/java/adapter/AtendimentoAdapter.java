/*
 * An ArrayAdapter that draws one row per service order and closes orders out. getView picks one of
 * four row layouts from two feature flags, then adds a status icon, the scheduled or forecast
 * time, an employee marker and an overdue warning. Its exit and delete buttons each get an
 * AtendimentoClickListener that carries the adapter, the row position and an action code.
 * cancelAndPrint copies an order into an AtendimentoDto and lowers its access counters when
 * nothing was paid. It then deletes the order's stored photos and writes history, client-history
 * and, when money came in, cash records, before offering to print. printReceipt prints the receipt
 * and, when allowed, hands off to printSecondCopy, which shows a second confirmation dialog.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.db.refs.ServiceRefs;
import ui.AlertDialogBuilder;
import app.export.FileExporter;
import app.format.ReceiptPrinter;
import com.bumptech.glide.Glide;
import app.listeners.ActivityHelpers;
import app.model.CashRecord;
import app.model.ServiceOrder;
import config.AppSettings;
import util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public final class AtendimentoAdapter extends ArrayAdapter
{
    /**
     * Supplies the layout inflater in getView, the Glide lifecycle for photo loading, and the
     * owner of every dialog and toast built here.
     */
    public final Activity activity;
    /**
     * Fixed reference time from the constructor: every row's overdue check measures against this
     * value rather than the current clock, so warnings reflect when the adapter was built.
     */
    public final Date now;
    /**
     * The same list handed to the superclass, so the adapter's count and getView's lookup by
     * position read the same data.
     */
    public final ArrayList<ServiceOrder> items;
    public final Context context;
    /**
     * current is overwritten on every getView call and ends up holding whichever row was drawn
     * last.
     */
    public ServiceOrder current, selected;
    /**
     * Reassigned each time cancelAndPrint or printSecondCopy builds a dialog, so it only refers to
     * the latest one.
     */
    public AlertDialogBuilder dialog;
    public String cachedStatus;

    public AtendimentoAdapter(Context context, ArrayList<ServiceOrder> items, Date now, Activity activity)
    {
        // Resource id 0 is passed because getView inflates its own layouts and never relies on the
        // ArrayAdapter default row.
        super(context, 0, items);
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.now = now;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup)
    {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        ViewHolder holder = new ViewHolder();

        // Two flags pick one of four layouts. Only the photo layouts get ivFotoItem and only the
        // product layouts get tvProdutos, so later code touches those fields only under the same
        // flags.
        if (AppSettings.fotoItemAtiva)
        {
            if (Sessao.produtosAtivos)
            {
                view = inflater.inflate(R.layout.lista_atendimento_com_foto_com_produto, viewGroup, false);
                holder.tvProdutos = view.findViewById(R.id.tv_produtos);
            }
            else
            {
                view = inflater.inflate(R.layout.lista_atendimento_com_foto, viewGroup, false);
            }

            holder.ivFotoItem = view.findViewById(R.id.iv_foto_do_item);
        }
        else
        {
            if (Sessao.produtosAtivos)
            {
                view = inflater.inflate(R.layout.lista_atendimento_com_produto, viewGroup, false);
                holder.tvProdutos = view.findViewById(R.id.tv_produtos);
            }
            else
            {
                view = inflater.inflate(R.layout.lista_atendimento, viewGroup, false);
            }
        }

        holder.tvNumero = view.findViewById(R.id.tv_numero);
        holder.tvItem = view.findViewById(R.id.tv_item);
        holder.tvNomeCliente = view.findViewById(R.id.tv_nome_do_cliente);
        holder.tvServico = view.findViewById(R.id.tv_servico);

        holder.btSaida = view.findViewById(R.id.bt_atendimento_saida);
        holder.btExcluir = view.findViewById(R.id.bt_excluir_atendimento_lista_patio);

        holder.ivStatusServico = view.findViewById(R.id.iv_status_servico);
        holder.ivAgendado = view.findViewById(R.id.iv_agendado);
        holder.tvHoraAgendada = view.findViewById(R.id.tv_hora_agendada);
        holder.ivFuncionarioServico = view.findViewById(R.id.iv_funcionario_servico);
        holder.ivServicoEmAtraso = view.findViewById(R.id.iv_atendimento_servico_em_atraso);

        current = items.get(position);

        holder.tvNumero.setText(current.getNumero());
        // Strips markers of the form digits-dot-digits inside double angle brackets, e.g.
        // "Tela<<150.00>>, Bateria<<80.5>>" is shown as "Tela, Bateria"; text without "<<" is
        // shown unchanged.
        if (current.getServicos().contains("<<"))
        {
            holder.tvServico.setText(current.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        }
        else
        {
            holder.tvServico.setText(current.getServicos());
        }

        // Only the administrator role makes the delete button visible; for other users it keeps
        // whatever visibility the layout declares.
        if (Sessao.tipoUsuario.equals("administrador"))
        {
            holder.btExcluir.setVisibility(View.VISIBLE);
        }

        if (Sessao.produtosAtivos)
        {
            // A null or empty product list shows the placeholder text instead of a blank field.
            if ((current.getProdutosSelecionados() != null) && (!current.getProdutosSelecionados().isEmpty()))
            {
                holder.tvProdutos.setText(current.getProdutosSelecionados());
            }
            else
            {
                holder.tvProdutos.setText("Sem produto(s)");
            }
        }

        holder.tvItem.setText(ReceiptPrinter.describeItem(current.getItemEmManutencao(), current.getMarca(), current.getModelo()));
        holder.tvNomeCliente.setText(current.getNomeCliente());

        if (AppSettings.fotoItemAtiva)
        {
            if (current.isFotoEntrada())
            {
                // Photo name is "<id>-<numero>" under assistencias/<idAssistencia>/atendimentos;
                // cancelAndPrint builds the same path when deleting the photo.
                String nomeFoto = current.getId() + "-" + current.getNumero();
                StorageReference ref = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                        .child("atendimentos").child(nomeFoto);
                Glide.with(activity).load(ref).into(holder.ivFotoItem);
            }
        }

        if (AppSettings.funcionarioServicoAtivo && current.getIdFuncionarioServico() != null)
        {
            // The marker appears only when the order's assigned employee is the one logged into
            // this session.
            if (current.getIdFuncionarioServico().equals(Sessao.idFuncionario))
            {
                holder.ivFuncionarioServico.setVisibility(View.VISIBLE);
            }
        }

        if (AppSettings.previsaoEntregaAtiva && (current.getPrevisaoEntrega() != null) &&
                (!current.getPrevisaoEntrega().isEmpty()))
        {
            String previsao = current.getPrevisaoEntrega();
            // The forecast string is read as yyyyMMddHHmmss, and the difference from now is
            // converted to whole minutes, truncated toward zero.
            long millsDate = (DateUtils.parseDate("yyyyMMddHHmmss", previsao)).getTime();

            int diferenca = (int) ((millsDate - now.getTime()) / 60000);// O resultado é em minutos

            // Worked example: forecast 14:00 and now 13:20 gives 40, so the warning shows with its
            // layout image; at 13:40 the result is 20, so it turns red. A past forecast gives a
            // negative number and is also red.
            if (diferenca <= 60)
            {
                holder.ivServicoEmAtraso.setVisibility(View.VISIBLE);

                if (diferenca <= 30)
                {
                    holder.ivServicoEmAtraso.setImageResource(R.drawable.notificacao_icon_vermelho);
                }
            }
        }

        // Both branches show the entry hour; scheduled orders also get an icon that separates
        // not-yet-arrived (naAssistencia 0) from arrived.
        if (current.isAgendado())
        {
            holder.tvHoraAgendada.setText(DateUtils.formatDate("HH:mm", current.getHoraEntrada()));

            if (current.getNaAssistencia() == 0)
            {
                ActivityHelpers.setImageResourceFrom(context, R.drawable.agendado, holder.ivAgendado);
            }
            else
            {
                ActivityHelpers.setImageResourceFrom(context, R.drawable.agendado_confirmado, holder.ivAgendado);
            }
        }
        else
        {
            holder.ivAgendado.setVisibility(View.INVISIBLE);
            holder.tvHoraAgendada.setText(DateUtils.formatDate("HH:mm", current.getHoraEntrada()));
        }

        // A status not listed in the switch leaves the layout's default icon, while a null or
        // empty status falls back to the awaiting-technician icon.
        if (current.getStatus() != null && !current.getStatus().isEmpty())
        {
            String status = current.getStatus();

            switch (status)
            {
                case "Pronto para entrega":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.pronto_para_entrega_icon, holder.ivStatusServico);
                    break;
                case "Não reclamado/Abandonado":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.abandonado_icon, holder.ivStatusServico);
                    break;
                case "Peça(s) na assistência":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.pecas_na_assistencia_icon, holder.ivStatusServico);
                    break;
                case "Aguardando aprovação do cliente":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.aguardando_aprovacao_cliente, holder.ivStatusServico);
                    break;
                case "Sem conserto":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.sem_conserto_icon, holder.ivStatusServico);
                    break;
                case "Aguardando peça(s)":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.aguardando_peca_icon, holder.ivStatusServico);
                    break;
                case "Em avaliação":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.em_avaliaco_icon, holder.ivStatusServico);
                    break;
                case "Aguardando pagamento":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.aguardando_pagamento_icon, holder.ivStatusServico);
                    break;
                case "Em manutenção":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.em_manutencao_icon, holder.ivStatusServico);
                    break;
                case "Reprovado pelo cliente":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.reprovado_pelo_cliente_icon, holder.ivStatusServico);
                    break;
                case "Aguardando técnico":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.aguardando_tecnico_icon, holder.ivStatusServico);
                    break;
                case "Aprovado pelo cliente":
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.aprovado_pelo_cliente_icon, holder.ivStatusServico);
                    break;
            }
        }
        else
        {
            ActivityHelpers.setImageResourceFrom(context, R.drawable.aguardando_tecnico_icon, holder.ivStatusServico);
        }

        // Runs after the scheduling block, so for unscheduled orders with a forecast hour it
        // re-shows ivAgendado (hidden at 183), swaps in the forecast icon and replaces the entry
        // hour text.
        if (AppSettings.previsaoEntregaAtiva && !current.isAgendado() && (current.getHoraPrevisaoEntrega() != null) &&
                (!(current.getHoraPrevisaoEntrega()).isEmpty()))
        {
            holder.ivAgendado.setVisibility(View.VISIBLE);
            ActivityHelpers.setImageResourceFrom(context, R.drawable.previsao_entrega_icon, holder.ivAgendado);
            // Keeps the first five characters of the forecast date and hour strings, e.g. hour
            // "14:30:00" becomes "14:30".
            holder.tvHoraAgendada.setText(current.getDataPrevisaoEntrega().substring(0, 5) + " - " + current.getHoraPrevisaoEntrega().substring(0, 5));
        }

        // Action code 0 is given to the exit button and 1 to the delete button, both tied to this
        // row's position.
        holder.btSaida.setOnClickListener(new AtendimentoClickListener(this, position, 0));
        holder.btExcluir.setOnClickListener(new AtendimentoClickListener(this, position, 1));

        // The holder is stored on the row even though the next call never reads it back, since
        // getView always inflates a fresh row.
        view.setTag(holder);
        return view;
    }

    /**
     * Static, but takes the adapter to reach its activity and dialog field; a valorRecebido of
     * zero means the order leaves without payment.
     */
    public static void cancelAndPrint(AtendimentoAdapter adapter, ServiceOrder selected, double valorRecebido)
    {
        AtendimentoDto atendimento = new AtendimentoDto();

        atendimento.setId(selected.getId());
        atendimento.setNumero(selected.getNumero());
        atendimento.setIdDoCliente(selected.getIdDoCliente());
        atendimento.setNomeCliente(selected.getNomeCliente());
        atendimento.setCelularCliente(selected.getCelularCliente());
        atendimento.setCelularDoisCliente(selected.getCelularDoisCliente());
        atendimento.setEnderecoCliente(selected.getEnderecoCliente());
        atendimento.setValorKmPercorridos(selected.getValorKmPercorridos());
        atendimento.setKmPercorridos(selected.getKmPercorridos());
        atendimento.setValorHorasTrabalhadas(selected.getValorHorasTrabalhadas());
        atendimento.setHorasTrabalhadas(selected.getHorasTrabalhadas());
        atendimento.setEmail(selected.getEmail());
        atendimento.setPontoReferencia(selected.getPontoReferencia());
        atendimento.setSenha(selected.getSenha());
        atendimento.setPadraoDesbloqueio(selected.getPadraoDesbloqueio());

        // For individuals a null CPF becomes an empty string and the state registration is
        // cleared; companies keep both values as stored.
        if (selected.isPessoaJuridica())
        {
            atendimento.setPessoaJuridica(selected.isPessoaJuridica());
            atendimento.setCpfCnpj(selected.getCpfCnpj());
            atendimento.setInscricaoEstadual(selected.getInscricaoEstadual());
        }
        else
        {
            atendimento.setPessoaJuridica(selected.isPessoaJuridica());
            atendimento.setCpfCnpj((selected.getCpfCnpj() != null) ? selected.getCpfCnpj() : "");
            atendimento.setInscricaoEstadual("");
        }

        atendimento.setFuncionarioEntrada(selected.getFuncionarioEntrada());
        // The exit employee is whoever is logged in now, not the one recorded on the order.
        atendimento.setFuncionarioSaida(Sessao.nomeFuncionario);

        atendimento.setDataOrdenacao(selected.getDataOrdenacao());
        atendimento.setAgendado(selected.isAgendado());
        atendimento.setNaAssistencia(selected.getNaAssistencia());
        atendimento.setItemEmManutencao(selected.getItemEmManutencao());
        atendimento.setModelo(selected.getModelo());
        atendimento.setMarca(selected.getMarca());
        atendimento.setObservacoes(selected.getObservacoes());
        atendimento.setNumeroSerie(selected.getNumeroSerie());
        atendimento.setServicos(selected.getServicos());
        atendimento.setValorEmServicos(selected.getValorEmServicos());
        atendimento.setCustoEmServicos(selected.getCustoEmServicos());
        atendimento.setValorEmProdutos(selected.getValorEmProdutos());
        atendimento.setCustoEmProdutos(selected.getCustoEmProdutos());

        // Total is services + products + mileage + hours, e.g. 100 + 50 + 20 + 30 = 200.
        double valorTotalServicos = (selected.getValorEmServicos() + selected.getValorEmProdutos());
        valorTotalServicos = valorTotalServicos + selected.getValorKmPercorridos();
        atendimento.setValorTotal(valorTotalServicos + selected.getValorHorasTrabalhadas());

        atendimento.setDataEntrada(selected.getHoraEntrada().toString());
        atendimento.setStatus(selected.getStatus());
        // The exit timestamp is copied back onto the order, so the object later saved under
        // historicoClientes carries the same exit time as the DTO.
        atendimento.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", new Date()));
        selected.setDataSaida(atendimento.getDataSaida());

        if (AppSettings.funcionarioServicoAtivo)
        {
            atendimento.setFuncionarioServico(selected.getFuncionarioServico());
            atendimento.setIdFuncionarioServico(selected.getIdFuncionarioServico());
        }

        // When this flag is on, the raw CPF/CNPJ overwrites the empty-string default set above, so
        // it may be null again.
        if (AppSettings.cpfCnpjAtivo)
        {
            atendimento.setCpfCnpj(selected.getCpfCnpj());
        }

        if (Sessao.convenioAtivo)
        {
            atendimento.setConvenio(selected.getConvenio());
        }

        if (AppSettings.laudoTecnicoAtivo)
        {
            atendimento.setLaudoTecnico(selected.getLaudoTecnico());
        }

        if (AppSettings.defeitoAtivo)
        {
            atendimento.setDefeito(selected.getDefeito());
        }

        if (AppSettings.garantiaAtiva)
        {
            atendimento.setGarantia(selected.getGarantia());
        }

        if (AppSettings.previsaoEntregaAtiva)
        {
            atendimento.setDataPrevisaoEntrega(selected.getDataPrevisaoEntrega());
            atendimento.setHoraPrevisaoEntrega(selected.getHoraPrevisaoEntrega());
            atendimento.setPrevisaoEntrega(selected.getPrevisaoEntrega());
        }

        // Sem valor recebido, a entrega consome um acesso da promoção/total
        if (DateUtils.promocaoAtiva)
        {
            // The promo counter drops by one, e.g. 3 to 2, only when it is above zero, nothing was
            // paid, and the services text contains the promo service name.
            if ((selected.getNumeroAcessosPromocao() > 0) && (valorRecebido == 0))
            {
                if (selected.getServicos().contains(DateUtils.servicoPromocao))
                {
                    selected.setNumeroAcessosPromocao(selected.getNumeroAcessosPromocao() - 1);
                }
            }
        }

        // Total accesses are checked separately from the promo counter, so a free promo delivery
        // can lower both.
        if ((selected.getTotalAcessos() > 0) && (valorRecebido == 0))
        {
            selected.setTotalAcessos(selected.getTotalAcessos() - 1);
        }

        // Copied after the decrements, so the DTO records the counts left after this delivery.
        atendimento.setNumeroAcessosPromocao(selected.getNumeroAcessosPromocao());
        atendimento.setTotalAcessos(selected.getTotalAcessos());

        if (AppSettings.tempoServicoAtivo)
        {
            atendimento.setInicioServico(selected.getInicioServico());
            atendimento.setFimServico(selected.getFimServico());
        }

        atendimento.setPermanencia("00:00:00");
        atendimento.setValorRecebido(valorRecebido);

        // Any positive amount is recorded as cash; with zero received the payment form stays
        // unset.
        if (valorRecebido > 0)
        {
            atendimento.setFormaPagamento("Dinheiro");
        }

        if (selected.isFotoEntrada())
        {
            // Same name as the photo loaded in getView; the delete task is not awaited, so a
            // failed delete goes unnoticed here.
            String nomeFoto = selected.getId() + "-" + selected.getNumero();
            StorageReference fotoEntrada = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                    .child("atendimentos").child(nomeFoto);
            fotoEntrada.delete();
        }

        if (AppSettings.fotosAvariasAtivas)
        {
            if (selected.getFotosAvarias() != null)
            {
                String primaryNomeFotoAvaria, fotosAvarias, nomeFoto = selected.getId() + "-" + selected.getNumero();
                StorageReference fotoAvaria;
                fotosAvarias = selected.getFotosAvarias();

                // Each marker "N;" present in the damage list deletes photo "<id>-<numero>N" under
                // avarias, e.g. "1;3;" removes the photos ending in 1 and 3; up to six slots are
                // checked.
                if (fotosAvarias.contains("1;"))
                {
                    primaryNomeFotoAvaria = nomeFoto + "1";
                    fotoAvaria = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                            .child("atendimentos").child("avarias").child(primaryNomeFotoAvaria);
                    fotoAvaria.delete();
                }

                if (fotosAvarias.contains("2;"))
                {
                    primaryNomeFotoAvaria = nomeFoto + "2";
                    fotoAvaria = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                            .child("atendimentos").child("avarias").child(primaryNomeFotoAvaria);
                    fotoAvaria.delete();
                }

                if (fotosAvarias.contains("3;"))
                {
                    primaryNomeFotoAvaria = nomeFoto + "3";
                    fotoAvaria = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                            .child("atendimentos").child("avarias").child(primaryNomeFotoAvaria);
                    fotoAvaria.delete();
                }

                if (fotosAvarias.contains("4;"))
                {
                    primaryNomeFotoAvaria = nomeFoto + "4";
                    fotoAvaria = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                            .child("atendimentos").child("avarias").child(primaryNomeFotoAvaria);
                    fotoAvaria.delete();
                }

                if (fotosAvarias.contains("5;"))
                {
                    primaryNomeFotoAvaria = nomeFoto + "5";
                    fotoAvaria = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                            .child("atendimentos").child("avarias").child(primaryNomeFotoAvaria);
                    fotoAvaria.delete();
                }

                if (fotosAvarias.contains("6;"))
                {
                    primaryNomeFotoAvaria = nomeFoto + "6";
                    fotoAvaria = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia)
                            .child("atendimentos").child("avarias").child(primaryNomeFotoAvaria);
                    fotoAvaria.delete();
                }
            }
        }

        // The history entry is saved before the live service is removed, so the order is written
        // to history before it leaves the active list.
        ServiceRefs linkItem = new ServiceRefs(1);
        linkItem.saveHistory(atendimento, false);
        linkItem.removeService(selected.getId(), selected.getNumero());

        // Stores the modified order (new exit time and counters) at
        // historicoClientes/<clientId>/<id+numero>.
        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("historicoClientes")
                .child(selected.getIdDoCliente()).child(selected.getId() + selected.getNumero()).setValue(selected);

        if (valorRecebido > 0)
        {
            // Only paid exits create a cash entry, filed by the year and month that CashRecord
            // derives from the DTO.
            CashRecord cashRecord = new CashRecord(atendimento);
            DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa").child(cashRecord.getAno()).child(cashRecord.getMes())
                    .child(cashRecord.getId()).setValue(cashRecord);
        }

        if (AppSettings.impressoraAtiva)
        {
            // Runs after every database write above, so a failure in preparing the exporter or
            // showing the dialog only prints a stack trace; the order is already closed either
            // way.
            try
            {
                if (!FileExporter.isReady())
                {
                    FileExporter.prepare();
                }

                adapter.dialog = new AlertDialogBuilder(adapter.activity);
                adapter.dialog.setTitle("Comprovante de cancelamento");
                adapter.dialog.setMessage("Deseja imprimir o comprovante de cancelamento?");
                adapter.dialog.setIcon(android.R.drawable.ic_dialog_alert);
                // Confirming uses ConfirmDialogListener with code 0 for the first receipt;
                // declining uses NoOpClickListener with code 2.
                adapter.dialog.setPositiveButton("Sim", new ConfirmDialogListener(adapter, atendimento, 0));
                adapter.dialog.setNegativeButton("Não", new NoOpClickListener(2));
                adapter.dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a toast, prints the cancellation receipt, then offers a second copy only when the
     * second-copy setting is on and second is true; any exception is printed and swallowed.
     */
    public static void printReceipt(AtendimentoAdapter parent, AtendimentoDto atendimento,
            boolean second)
    {
        try
        {
            Toast.makeText(parent.activity, "Imprimindo comprovante...", Toast.LENGTH_SHORT).show();
            ReceiptPrinter.printCancellationReceipt(atendimento);

            if (AppSettings.segundaViaAtiva)
            {
                if (second)
                {
                    //Printing the second receipt
                    parent.printSecondCopy(atendimento);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by the same printer flag as cancelAndPrint; it replaces the adapter's dialog field
     * with a new prompt whose confirm button uses ConfirmDialogListener with code 1, and decline
     * uses NoOpClickListener with code 0.
     */
    public final void printSecondCopy(AtendimentoDto atendimento)
    {
        if (AppSettings.impressoraAtiva)
        {
            try
            {
                if (!FileExporter.isReady())
                {
                    FileExporter.prepare();
                }

                dialog = new AlertDialogBuilder(activity);
                dialog.setTitle("2ª via do comprovante");
                dialog.setMessage("Deseja imprimir a 2ª via do comprovante de cancelamento?");
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setPositiveButton("Sim", new ConfirmDialogListener(this, atendimento, 1));
                dialog.setNegativeButton("Não", new NoOpClickListener(0));
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
