/*
 * Turns lists of business records (ads, clients, expenses, item types, brands, open service
 * orders, products and services) into Android list rows. Each adapter instance handles one record
 * kind, chosen by the integer viewType fixed at construction. getView switches on viewType to
 * inflate a layout, fill a holder object with that layout's views, copy the record's fields into
 * them and attach click listeners built with the adapter and the row position. showConfirmDialog
 * builds a deletion confirmation whose buttons get listeners picked by the same viewType. The
 * public fields are shared state that those listeners can reach through the adapter reference they
 * receive.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import image.ReportSheet;
import ui.ItemViewHolder;

import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import expense.ExpenseItemHolder;
import app.format.ReceiptPrinter;
import model.Anuncio;
import model.Cliente;
import model.Despesa;
import model.ItemListagem;
import model.Marca;
import model.Produto;
import model.Servico;
import app.db.refs.AccountRefs;
import app.db.refs.ItemRefs;
import app.db.refs.ServiceRefs;
import service.ServiceItemHolder;
import config.AppSettings;
import ui.AlertDialogBuilder;
import util.DateUtils;
import viewholder.ClienteViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Raw ArrayAdapter over a list whose elements must all be the one model class that viewType
 * expects; getView casts each element, so a mixed list fails with ClassCastException when that row
 * is bound.
 */
public final class ItemListAdapter extends ArrayAdapter {
    /**
     * Values 1 to 7 get their own constructor branch; 0 and any other value fall to the defaults,
     * which in getView means the service layout and in showConfirmDialog the service listeners.
     */
    public final int viewType;
    /**
     * Used as the owner of confirmation dialogs and as the lifecycle scope for Glide image loads
     * on product rows.
     */
    public final Activity activity;
    public final Context context;
    /**
     * Same list reference given to the ArrayAdapter base class, so positions passed to listeners
     * index into it directly.
     */
    public final ArrayList items;
    /**
     * Typed Object because its class depends on viewType: ServiceRefs for 0 and unlisted values, a
     * pt-BR Locale for 1, AccountRefs for 2 and 7, ItemRefs for 3, 4 and 6, and left null for 5.
     * Any code reading it must cast according to viewType.
     */
    public Object helper;
    /**
     * Replaced by a new builder on every showConfirmDialog call, so it refers only to the most
     * recent confirmation.
     */
    public Object dialog;
    /**
     * Overwritten by every getView call, so after a list pass it holds the last row bound, which
     * need not be the row a listener was created for; listeners carry their own position for that.
     */
    public Object currentItem;
    public Object extra;
    public Object produtoSelecionado;
    public String codigoConfirmacao;

    // viewType selects the row layout, the item type and the confirmation listeners
    public ItemListAdapter(Context context, ArrayList items, Activity activity, int viewType) {
        // Resource id 0 is passed because getView is overridden and inflates its own layouts, so
        // the base class never uses a resource here.
        super(context, 0, items);
        // Every branch assigns all four final fields, as Java requires each final field to be set
        // once on every path; the branches differ only in the helper they create, and case 5
        // creates none.
        switch (viewType) {
            default:
                this.viewType = viewType;
                this.activity = activity;
                this.context = context;
                this.items = items;
                helper = new ServiceRefs(0);
                break;
            case 1:
                this.viewType = viewType;
                // Unlike the other branches, the client view stores a Locale rather than a
                // reference object in helper.
                helper = new Locale("pt", "BR");
                this.activity = activity;
                this.context = context;
                this.items = items;
                break;
            case 2:
                this.viewType = viewType;
                this.activity = activity;
                this.context = context;
                this.items = items;
                helper = new AccountRefs(2);
                break;
            case 3:
                this.viewType = viewType;
                this.activity = activity;
                this.context = context;
                this.items = items;
                helper = new ItemRefs(3);
                break;
            case 4:
                this.viewType = viewType;
                this.activity = activity;
                this.context = context;
                this.items = items;
                helper = new ItemRefs(4);
                break;
            case 5:
                this.viewType = viewType;
                this.context = context;
                this.items = items;
                this.activity = activity;
                break;
            case 6:
                this.viewType = viewType;
                this.activity = activity;
                this.context = context;
                this.items = items;
                helper = new ItemRefs(5);
                break;
            case 7:
                this.viewType = viewType;
                this.activity = activity;
                this.context = context;
                this.items = items;
                helper = new AccountRefs(6);
                break;
        }
    }

    /**
     * Builds a non-cancelable alert, so back or outside taps cannot dismiss it and the user must
     * press SIM or NÃO. Each listener is created with this adapter plus 0 for the positive button
     * and 1 for the negative one. The listener class depends on viewType: ads, expenses, item
     * types and brands each have their own, and every other value uses the service listener.
     */
    public final void showConfirmDialog(String message) {
        switch (viewType) {
            case 0:
                // viewType 0, ad rows.
                dialog = new AlertDialogBuilder(activity);
                ((AlertDialogBuilder) dialog).setTitle("Confirmar exclusão");
                ((AlertDialogBuilder) dialog).setMessage(message);
                ((AlertDialogBuilder) dialog).setIcon(android.R.drawable.ic_dialog_alert);
                ((AlertDialogBuilder) dialog).setPositiveButton("SIM", new AnuncioDialogListener(this, 0));
                ((AlertDialogBuilder) dialog).setNegativeButton("NÃO", new AnuncioDialogListener(this, 1));
                ((AlertDialogBuilder) dialog).setCancelable(false);
                ((AlertDialogBuilder) dialog).show();
                break;
            case 2:
                // viewType 2, expense rows.
                dialog = new AlertDialogBuilder(activity);
                ((AlertDialogBuilder) dialog).setTitle("Confirmar exclusão");
                ((AlertDialogBuilder) dialog).setMessage(message);
                ((AlertDialogBuilder) dialog).setIcon(android.R.drawable.ic_dialog_alert);
                ((AlertDialogBuilder) dialog).setPositiveButton("SIM", new DespesaDialogListener(this, 0));
                ((AlertDialogBuilder) dialog).setNegativeButton("NÃO", new DespesaDialogListener(this, 1));
                ((AlertDialogBuilder) dialog).setCancelable(false);
                ((AlertDialogBuilder) dialog).show();
                break;
            case 3:
                // viewType 3, item-type rows.
                dialog = new AlertDialogBuilder(activity);
                ((AlertDialogBuilder) dialog).setTitle("Confirmar exclusão");
                ((AlertDialogBuilder) dialog).setMessage(message);
                ((AlertDialogBuilder) dialog).setIcon(android.R.drawable.ic_dialog_alert);
                ((AlertDialogBuilder) dialog).setPositiveButton("SIM", new ItemDialogListener(this, 0));
                ((AlertDialogBuilder) dialog).setNegativeButton("NÃO", new ItemDialogListener(this, 1));
                ((AlertDialogBuilder) dialog).setCancelable(false);
                ((AlertDialogBuilder) dialog).show();
                break;
            case 4:
                // viewType 4, brand rows.
                dialog = new AlertDialogBuilder(activity);
                ((AlertDialogBuilder) dialog).setTitle("Confirmar exclusão");
                ((AlertDialogBuilder) dialog).setMessage(message);
                ((AlertDialogBuilder) dialog).setIcon(android.R.drawable.ic_dialog_alert);
                ((AlertDialogBuilder) dialog).setPositiveButton("SIM", new MarcaDialogListener(this, 0));
                ((AlertDialogBuilder) dialog).setNegativeButton("NÃO", new MarcaDialogListener(this, 1));
                ((AlertDialogBuilder) dialog).setCancelable(false);
                ((AlertDialogBuilder) dialog).show();
                break;
            default:
                // Reached for viewType 1, 5, 6, 7 and any unlisted value, all of which get the
                // service listeners; client, open-service and product rows use their own click
                // listeners in getView instead.
                dialog = new AlertDialogBuilder(activity);
                ((AlertDialogBuilder) dialog).setTitle("Confirmar exclusão");
                ((AlertDialogBuilder) dialog).setMessage(message);
                ((AlertDialogBuilder) dialog).setIcon(android.R.drawable.ic_dialog_alert);
                ((AlertDialogBuilder) dialog).setPositiveButton("SIM", new ServicoDialogListener(this, 0));
                ((AlertDialogBuilder) dialog).setNegativeButton("NÃO", new ServicoDialogListener(this, 1));
                ((AlertDialogBuilder) dialog).setCancelable(false);
                ((AlertDialogBuilder) dialog).show();
                break;
        }
    }

    /**
     * convertView is not read: each call inflates a fresh row and builds a new holder, so the
     * holder stored with setTag is never read back in this method. Every branch returns the new
     * row, and each listener receives this adapter and the position current at bind time together
     * with an action code.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        View rowView;
        Locale currentLocale;
        switch (viewType) {
            case 0:
                // attachToRoot is false because the ListView adds the returned row itself; passing
                // parent still lets the row's layout parameters resolve against it.
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.lista_anuncio, parent, false);
                AnuncioViewHolder listItemHolder = new AnuncioViewHolder();
                listItemHolder.texto = rowView.findViewById(R.id.tv_anuncio);
                listItemHolder.empresa = rowView.findViewById(R.id.tv_empresa);
                listItemHolder.dataCriacao = rowView.findViewById(R.id.tv_data_anuncio);
                listItemHolder.dataValidade = rowView.findViewById(R.id.tv_data_validade);
                listItemHolder.naoExibirValidade = rowView.findViewById(R.id.tv_nao_exibir_validade_no_ticket);
                listItemHolder.btExcluir = rowView.findViewById(R.id.bt_excluir_anuncio);
                // Ad rows; creation and expiry dates are shown as the stored strings, with only a
                // prefix added.
                currentItem = (Anuncio) items.get(position);
                listItemHolder.texto.setText(((Anuncio) currentItem).getTexto());
                listItemHolder.empresa.setText(((Anuncio) currentItem).getEmpresa());
                listItemHolder.dataCriacao.setText("Criado: " + ((Anuncio) currentItem).getDataCriacao());
                listItemHolder.dataValidade.setText("Expira: " + ((Anuncio) currentItem).getDataValidade());
                // INVISIBLE keeps the label's space in the row, so the layout does not shift.
                if (((Anuncio) currentItem).isNaoExibirValidade()) {
                    listItemHolder.naoExibirValidade.setVisibility(View.VISIBLE);
                } else {
                    listItemHolder.naoExibirValidade.setVisibility(View.INVISIBLE);
                }
                // Action code 0 on the shared item listener marks the ad delete button; expenses,
                // item types and brands use 4, 5 and 6 on the same listener class.
                listItemHolder.btExcluir.setOnClickListener(new ItemActionListener(this, position, 0));
                rowView.setTag(listItemHolder);
                return rowView;
            case 1:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.lista_cliente, parent, false);
                // Client rows: each text field has a fallback, so empty or null data shows a
                // placeholder instead of a blank or stale value.
                ClienteViewHolder clienteViewHolder = new ClienteViewHolder(0);
                clienteViewHolder.nameView = rowView.findViewById(R.id.tv_nome_cliente);
                clienteViewHolder.phoneView = rowView.findViewById(R.id.tv_celular_cliente);
                clienteViewHolder.addressView = rowView.findViewById(R.id.tv_endereco_cliente);
                clienteViewHolder.documentView = rowView.findViewById(R.id.tv_rg_cpf_cnpj);
                clienteViewHolder.referencePointView = rowView.findViewById(R.id.tv_ponto_referencia);
                clienteViewHolder.lastAccessView = rowView.findViewById(R.id.tv_ultimo_acesso_cliente);
                clienteViewHolder.totalAccessesView = rowView.findViewById(R.id.tv_numero_total_acessos);
                clienteViewHolder.editButton = rowView.findViewById(R.id.iv_editar_cliente);
                clienteViewHolder.historyButton = rowView.findViewById(R.id.iv_historico_cliente);
                clienteViewHolder.promotionButton = rowView.findViewById(R.id.iv_cliente_promocao);
                clienteViewHolder.deleteButton = rowView.findViewById(R.id.iv_excluir_cliente);
                currentItem = (Cliente) items.get(position);
                // A null or empty name shows "Sem nome".
                if (((Cliente) currentItem).getNome() != null && !((Cliente) currentItem).getNome().isEmpty()) {
                    ((TextView) clienteViewHolder.nameView).setText(((Cliente) currentItem).getNome());
                } else {
                    ((TextView) clienteViewHolder.nameView).setText("Sem nome");
                }
                // Phones are joined with " / " only when both exist: "A" and "B" give "A / B",
                // only the second gives "B", neither gives an empty line, and the text set after
                // both checks is the one that stays.
                String celulares = "";
                if (((Cliente) currentItem).getCelular() != null && !((Cliente) currentItem).getCelular().isEmpty()) {
                    celulares = ((Cliente) currentItem).getCelular();
                    ((TextView) clienteViewHolder.phoneView).setText(((Cliente) currentItem).getCelular());
                }
                if (((Cliente) currentItem).getCelularDois() != null && !((Cliente) currentItem).getCelularDois().isEmpty()) {
                    celulares += (celulares.isEmpty() ? "" : " / ") + ((Cliente) currentItem).getCelularDois();
                }
                ((TextView) clienteViewHolder.phoneView).setText(celulares);
                // E-mail comes first and the address goes on a new line: e-mail "x" with address
                // "Rua 1" gives "E-mail: x" then "Rua 1"; with neither, "Endereço não cadastrado"
                // is shown.
                String enderecoCompleto = "";
                if (((Cliente) currentItem).getEmail() != null && !((Cliente) currentItem).getEmail().isEmpty()) {
                    enderecoCompleto = "E-mail: " + ((Cliente) currentItem).getEmail();
                }
                if (((Cliente) currentItem).getEndereco() != null && !((Cliente) currentItem).getEndereco().isEmpty()) {
                    if (!enderecoCompleto.isEmpty()) {
                        enderecoCompleto += "\n";
                    }
                    enderecoCompleto += ((Cliente) currentItem).getEndereco();
                }
                if (enderecoCompleto.isEmpty()) {
                    enderecoCompleto = "Endereço não cadastrado";
                }
                ((TextView) clienteViewHolder.addressView).setText(enderecoCompleto);
                if (((Cliente) currentItem).getPontoReferencia() != null && !((Cliente) currentItem).getPontoReferencia().isEmpty()) {
                    ((TextView) clienteViewHolder.referencePointView).setText("Ponto de referência: " + ((Cliente) currentItem).getPontoReferencia());
                } else {
                    ((TextView) clienteViewHolder.referencePointView).setText("Sem ponto de referência");
                }
                // Legal entities show CNPJ and state registration, each optional, joined by a
                // newline, with a combined placeholder when both are missing.
                if (((Cliente) currentItem).isPessoaJuririca()) {
                    String cnpjInscrEstadual = "";
                    if (((Cliente) currentItem).getRgCPFCNPJ() != null && !((Cliente) currentItem).getRgCPFCNPJ().isEmpty()) {
                        cnpjInscrEstadual = "CNPJ: " + ((Cliente) currentItem).getRgCPFCNPJ();
                    }
                    if (((Cliente) currentItem).getInscricaoEstadual() != null && !((Cliente) currentItem).getInscricaoEstadual().isEmpty()) {
                        if (!cnpjInscrEstadual.isEmpty()) {
                            cnpjInscrEstadual += "\n";
                        }
                        cnpjInscrEstadual += "Insc. estadual: " + ((Cliente) currentItem).getInscricaoEstadual();
                    }
                    if (cnpjInscrEstadual.isEmpty()) {
                        cnpjInscrEstadual = "CNPJ/Insc. estadual não cadastrado(s)";
                    }
                    ((TextView) clienteViewHolder.documentView).setText(cnpjInscrEstadual);
                } else {
                    // For individuals the RG/CPF line is shown only to an administrator with full
                    // access; everyone else gets an empty line. Sessao.userRole must be non-null
                    // here because equals is called on it.
                    if (Sessao.userRole.equals("administrador") && Sessao.fullAccess) {
                        if (((Cliente) currentItem).getRgCPFCNPJ() != null && !((Cliente) currentItem).getRgCPFCNPJ().isEmpty()) {
                            ((TextView) clienteViewHolder.documentView).setText("RG/CPF: " + ((Cliente) currentItem).getRgCPFCNPJ());
                        } else {
                            ((TextView) clienteViewHolder.documentView).setText("RG/CPF não cadastrado");
                        }
                    } else {
                        ((TextView) clienteViewHolder.documentView).setText("");
                    }
                }
                // These buttons are only ever made visible here, never hidden, so for other roles
                // their visibility is whatever the layout declares.
                if (Sessao.userRole.equals("administrador")) {
                    ((ImageView) clienteViewHolder.historyButton).setVisibility(View.VISIBLE);
                    ((ImageView) clienteViewHolder.deleteButton).setVisibility(View.VISIBLE);
                }
                // The promotion button likewise depends only on the global flag and the layout's
                // initial state.
                if (DateUtils.promotionsEnabled) {
                    ((ImageView) clienteViewHolder.promotionButton).setVisibility(View.VISIBLE);
                }
                // With no entry time the last-access line is cleared rather than left with layout
                // text.
                if (((Cliente) currentItem).getDataHoraEntrada() != null) {
                    ((TextView) clienteViewHolder.lastAccessView).setText("Último acesso: " + ((Cliente) currentItem).getDataHoraEntrada());
                } else {
                    ((TextView) clienteViewHolder.lastAccessView).setText("");
                }
                ((ImageView) clienteViewHolder.editButton).setOnClickListener(new ClientActionListener(this, position, 0));
                ((ImageView) clienteViewHolder.promotionButton).setOnClickListener(new ClientActionListener(this, position, 1));
                ((ImageView) clienteViewHolder.historyButton).setOnClickListener(new ClientActionListener(this, position, 2));
                ((ImageView) clienteViewHolder.deleteButton).setOnClickListener(new ClientActionListener(this, position, 3));
                rowView.setTag(clienteViewHolder);
                return rowView;
            case 2:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.lista_despesa, parent, false);
                // Expense rows; the value uses pt-BR formatting, so 12.5 shows "R$ 12,50", and
                // with no grouping flag 1234.5 shows "R$ 1234,50".
                ExpenseItemHolder expenseItemHolder = new ExpenseItemHolder(14);
                expenseItemHolder.descriptionText = rowView.findViewById(R.id.tv_descricao);
                expenseItemHolder.valueText = rowView.findViewById(R.id.tv_valor);
                expenseItemHolder.dateText = rowView.findViewById(R.id.tv_data);
                expenseItemHolder.deleteButton = rowView.findViewById(R.id.bt_apagar_despesa);
                currentLocale = new Locale("pt", "BR");
                currentItem = (Despesa) items.get(position);
                ((TextView) expenseItemHolder.descriptionText).setText(((Despesa) currentItem).getDescricao());
                ((TextView) expenseItemHolder.valueText).setText("R$ " + String.format(currentLocale, "%.2f", ((Despesa) currentItem).getValor()));
                ((TextView) expenseItemHolder.dateText).setText(((Despesa) currentItem).getData());
                ((ImageView) expenseItemHolder.deleteButton).setOnClickListener(new ItemActionListener(this, position, 4));
                rowView.setTag(expenseItemHolder);
                return rowView;
            case 3:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.lista_item, parent, false);
                // Item-type rows: name and description text and a delete button.
                ItemViewHolder itemHolder = new ItemViewHolder(21, 0);
                itemHolder.nameView = rowView.findViewById(R.id.tv_nome_item_listagem);
                itemHolder.descriptionView = rowView.findViewById(R.id.tv_descricao_item_listagem);
                itemHolder.deleteButton = rowView.findViewById(R.id.bt_apagar_item_listagem);
                currentItem = (ItemListagem) items.get(position);
                ((TextView) itemHolder.nameView).setText(((ItemListagem) currentItem).getNome());
                ((TextView) itemHolder.descriptionView).setText(((ItemListagem) currentItem).getDescricao());
                ((ImageView) itemHolder.deleteButton).setOnClickListener(new ItemActionListener(this, position, 5));
                rowView.setTag(itemHolder);
                return rowView;
            case 4:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.lista_marca, parent, false);
                // Brand rows reuse the same holder class but fill only the name and delete button,
                // leaving the description view unset.
                ItemViewHolder marcaHolder = new ItemViewHolder(21, 0);
                marcaHolder.nameView = rowView.findViewById(R.id.tv_nome_marca_listagem);
                marcaHolder.deleteButton = rowView.findViewById(R.id.bt_apagar_marca_listagem);
                currentItem = (Marca) items.get(position);
                ((TextView) marcaHolder.nameView).setText(((Marca) currentItem).getNome());
                ((ImageView) marcaHolder.deleteButton).setOnClickListener(new ItemActionListener(this, position, 6));
                rowView.setTag(marcaHolder);
                return rowView;
            case 5:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The product-aware layout is chosen when the session sells products; the products
                // view is looked up and filled below only in that same case, so both choices must
                // follow the same flag.
                if (Sessao.withProducts) {
                    rowView = inflater.inflate(R.layout.lista_pagamento_atendimentos_em_aberto_com_produtos, parent, false);
                } else {
                    rowView = inflater.inflate(R.layout.lista_pagamento_atendimentos_em_aberto, parent, false);
                }
                currentLocale = new Locale("pt", "BR");
                // Open service orders reuse the client holder as plain storage, and its field
                // names do not match the content: nameView gets the order number, phoneView item,
                // brand and model, addressView the client name, documentView the services,
                // editButton and promotionButton the entry and exit times, deleteButton the total,
                // historyButton the payment button, lastAccessView the WhatsApp button and
                // totalAccessesView the remove button.
                ClienteViewHolder clienteViewHolder2 = new ClienteViewHolder(0);
                clienteViewHolder2.nameView = rowView.findViewById(R.id.tv_numero_pagamento_em_aberto);
                clienteViewHolder2.phoneView = rowView.findViewById(R.id.tv_item_manutencao_pagamento_em_aberto);
                clienteViewHolder2.addressView = rowView.findViewById(R.id.tv_nome_pagamento_em_aberto);
                clienteViewHolder2.documentView = rowView.findViewById(R.id.tv_servico_carro_pagamento_em_aberto);
                clienteViewHolder2.editButton = rowView.findViewById(R.id.tv_data_entrada_pagamento_em_aberto);
                clienteViewHolder2.promotionButton = rowView.findViewById(R.id.tv_data_saida_pagamento_em_aberto);
                clienteViewHolder2.deleteButton = rowView.findViewById(R.id.tv_valor_pagamento_em_aberto);
                clienteViewHolder2.historyButton = rowView.findViewById(R.id.bt_pagamento_em_aberto);
                clienteViewHolder2.lastAccessView = rowView.findViewById(R.id.bt_enviar_whatsapp);
                clienteViewHolder2.totalAccessesView = rowView.findViewById(R.id.iv_remover_veiculo);
                currentItem = (AtendimentoDto) items.get(position);
                if (Sessao.withProducts) {
                    clienteViewHolder2.referencePointView = rowView.findViewById(R.id.tv_produtos_pagamento_em_aberto);
                    if (((AtendimentoDto) currentItem).getProdutosSelecionados() != null && !((AtendimentoDto) currentItem).getProdutosSelecionados().isEmpty()) {
                        ((TextView) clienteViewHolder2.referencePointView).setText("Produto(s): " + ((AtendimentoDto) currentItem).getProdutosSelecionados());
                    } else {
                        ((TextView) clienteViewHolder2.referencePointView).setText("Sem produto(s)");
                    }
                }
                if (((AtendimentoDto) currentItem).getNomeCliente() != null && !((AtendimentoDto) currentItem).getNomeCliente().isEmpty()) {
                    ((TextView) clienteViewHolder2.addressView).setText(((AtendimentoDto) currentItem).getNomeCliente());
                } else {
                    ((TextView) clienteViewHolder2.addressView).setText("");
                }
                // The WhatsApp button is made visible only when the client has a phone.
                if (((AtendimentoDto) currentItem).getCelularCliente() != null && !((AtendimentoDto) currentItem).getCelularCliente().isEmpty()) {
                    ((ImageView) clienteViewHolder2.lastAccessView).setVisibility(View.VISIBLE);
                }
                // The remove button shows for administrators only when the setting matching the
                // session's current access level is on: with full access it needs
                // removeVehicleWithFullAccess, without it removeVehicleWithoutFullAccess.
                if ((Sessao.userRole.equals("administrador") && AppSettings.removeVehicleWithFullAccess && Sessao.fullAccess) || (Sessao.userRole.equals("administrador") && AppSettings.removeVehicleWithoutFullAccess && !Sessao.fullAccess)) {
                    ((ImageView) clienteViewHolder2.totalAccessesView).setVisibility(View.VISIBLE);
                }
                ((TextView) clienteViewHolder2.nameView).setText(((AtendimentoDto) currentItem).getNumero());
                ((TextView) clienteViewHolder2.phoneView).setText(ReceiptPrinter.joinNonEmpty(((AtendimentoDto) currentItem).getItemEmManutencao(), ((AtendimentoDto) currentItem).getMarca(), ((AtendimentoDto) currentItem).getModelo()));
                ((TextView) clienteViewHolder2.documentView).setText("Serviço(s): " + ((AtendimentoDto) currentItem).getServicos());
                // The entry time is parsed and reformatted as day/month/year -
                // hours:minutes:seconds, while the exit time is shown as stored.
                String novaDataEntrada = ((AtendimentoDto) currentItem).getDataEntrada();
                Date date = DateUtils.parseDate(novaDataEntrada);
                ((TextView) clienteViewHolder2.editButton).setText("Entrada: " + DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", date));
                ((TextView) clienteViewHolder2.promotionButton).setText("Saída: " + ((AtendimentoDto) currentItem).getDataSaida());
                ((TextView) clienteViewHolder2.deleteButton).setText("R$ " + String.format(currentLocale, "%.2f", ((AtendimentoDto) currentItem).getValorTotal()));
                ((TextView) clienteViewHolder2.deleteButton).setText("R$ " + String.format(currentLocale, "%.2f", ((AtendimentoDto) currentItem).getValorEmServicos() + ((AtendimentoDto) currentItem).getValorEmProdutos()));
                ((ImageView) clienteViewHolder2.historyButton).setOnClickListener(new ActionClickListener(this, position, 0));
                ((ImageView) clienteViewHolder2.lastAccessView).setOnClickListener(new ActionClickListener(this, position, 1));
                ((ImageView) clienteViewHolder2.totalAccessesView).setOnClickListener(new ActionClickListener(this, position, 2));
                // The three listeners share a class and differ by action code: 0 payment, 1
                // WhatsApp, 2 remove.
                rowView.setTag(clienteViewHolder2);
                return rowView;
            case 6:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.lista_produto, parent, false);
                // Product rows with price, cost and stock quantity; the position is shown with a
                // trailing dash, so position 3 reads "3-".
                ReportSheet reportSheet = new ReportSheet(0);
                reportSheet.nameView = rowView.findViewById(R.id.tv_list_nome_produto);
                reportSheet.descriptionView = rowView.findViewById(R.id.tv_list_descricao_produto);
                reportSheet.positionView = rowView.findViewById(R.id.tv_list_posicao_produto);
                reportSheet.valueView = rowView.findViewById(R.id.tv_list_valor_produto);
                reportSheet.costView = rowView.findViewById(R.id.tv_list_custo_produto);
                reportSheet.quantityView = rowView.findViewById(R.id.tv_list_quantidade_produto);
                reportSheet.quantityLabelView = rowView.findViewById(R.id.tv_descricao_quantidade_produto);
                reportSheet.photoView = rowView.findViewById(R.id.iv_foto_produto);
                reportSheet.editButton = rowView.findViewById(R.id.bt_list_editar_produto);
                reportSheet.deleteButton = rowView.findViewById(R.id.bt_list_remover_produto);
                currentLocale = new Locale("pt", "BR");
                currentItem = (Produto) items.get(position);
                ((TextView) reportSheet.nameView).setText(((Produto) currentItem).getNome());
                ((TextView) reportSheet.descriptionView).setText(((Produto) currentItem).getDescricao());
                ((TextView) reportSheet.positionView).setText(((Produto) currentItem).getPosicao() + "-");
                ((TextView) reportSheet.valueView).setText("R$ " + String.format(currentLocale, "%.2f", ((Produto) currentItem).getValor()));
                ((TextView) reportSheet.costView).setText("R$ " + String.format(currentLocale, "%.2f", ((Produto) currentItem).getCusto()));
                ((TextView) reportSheet.quantityView).setText("" + ((Produto) currentItem).getQuantidade());
                // Stock at or below the alert level turns both the number and its label to the
                // alert color: quantity 3 with alert level 3 is flagged, 4 is not. Both branches
                // set the color, so each row's color always matches its current stock.
                if (((Produto) currentItem).getQuantidade() <= ((Produto) currentItem).getQuantidadeAlerta()) {
                    ((TextView) reportSheet.quantityView).setTextColor(context.getResources().getColor(R.color.vermelhoAlvorada));
                    ((TextView) reportSheet.quantityLabelView).setTextColor(context.getResources().getColor(R.color.vermelhoAlvorada));
                } else {
                    ((TextView) reportSheet.quantityView).setTextColor(context.getResources().getColor(R.color.preto));
                    ((TextView) reportSheet.quantityLabelView).setTextColor(context.getResources().getColor(R.color.preto));
                }
                // The photo is fetched only when the product has one, from the storage path
                // assistencias, then the current assistencia id, then fotosProdutos, then the
                // product id. Glide.with(activity) ties the load to the activity lifecycle; rows
                // without a photo keep the layout's image.
                if (((Produto) currentItem).isFoto()) {
                    StorageReference childStorage = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia).child("fotosProdutos").child(((Produto) currentItem).getId());
                    Glide.with(activity).load(childStorage).into((ImageView) reportSheet.photoView);
                }
                ((ImageView) reportSheet.editButton).setOnClickListener(new ProdutoClickListener(this, position, 0));
                ((ImageView) reportSheet.deleteButton).setOnClickListener(new ProdutoClickListener(this, position, 1));
                rowView.setTag(reportSheet);
                return rowView;
            default:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Service rows, used for viewType 7 and any value without its own case.
                rowView = inflater.inflate(R.layout.lista_servico, parent, false);
                ServiceItemHolder serviceItemHolder = new ServiceItemHolder();
                serviceItemHolder.nameView = rowView.findViewById(R.id.tv_list_nome_servico);
                serviceItemHolder.descriptionView = rowView.findViewById(R.id.tv_list_descricao_servico);
                serviceItemHolder.positionView = rowView.findViewById(R.id.tv_list_posicao_servico);
                serviceItemHolder.valueView = rowView.findViewById(R.id.tv_list_valor_servico);
                serviceItemHolder.costView = rowView.findViewById(R.id.tv_list_custo_servico);
                serviceItemHolder.editButton = rowView.findViewById(R.id.bt_list_editar_servico);
                serviceItemHolder.deleteButton = rowView.findViewById(R.id.bt_list_remover_servico);
                serviceItemHolder.variableValueNoteView = rowView.findViewById(R.id.tv_explicacao_valor_variavel);
                currentLocale = new Locale("pt", "BR");
                currentItem = (Servico) items.get(position);
                ((TextView) serviceItemHolder.nameView).setText(((Servico) currentItem).getNome());
                ((TextView) serviceItemHolder.descriptionView).setText(((Servico) currentItem).getDescricao());
                ((TextView) serviceItemHolder.positionView).setText(((Servico) currentItem).getPosicao() + "-");
                ((TextView) serviceItemHolder.valueView).setText("R$ " + String.format(currentLocale, "%.2f", ((Servico) currentItem).getValorServico()));
                ((TextView) serviceItemHolder.costView).setText("R$ " + String.format(currentLocale, "%.2f", ((Servico) currentItem).getCustoServico()));
                // The assignment stores the variable-price flag in the holder and tests it at
                // once. Variable-price services hide the price with INVISIBLE, so it keeps its
                // space, and show an explanatory note; fixed-price ones show the price and clear
                // the note.
                if ((serviceItemHolder.variableValue = ((Servico) currentItem).isValorVariavel())) {
                    ((TextView) serviceItemHolder.valueView).setVisibility(View.INVISIBLE);
                    ((TextView) serviceItemHolder.variableValueNoteView).setText("Valor definido na entrada, após avaliação do item em manutenção");
                } else {
                    ((TextView) serviceItemHolder.valueView).setVisibility(View.VISIBLE);
                    ((TextView) serviceItemHolder.variableValueNoteView).setText("");
                }
                ((ImageView) serviceItemHolder.editButton).setOnClickListener(new ServicoClickListener(this, position, 0));
                ((ImageView) serviceItemHolder.deleteButton).setOnClickListener(new ServicoClickListener(this, position, 1));
                // Edit and delete use the service click listener with codes 0 and 1, matching the
                // product rows' pattern.
                rowView.setTag(serviceItemHolder);
                return rowView;
        }
    }
}
