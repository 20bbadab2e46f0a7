/*
 * Shows the sale history as a list and rebuilds a sale's item list for a second-copy receipt or
 * PDF. getView fills one row per Sale with date, amount, discount, products, seller, customer and
 * a payment icon. It also attaches VendaHistoricoClickListener instances for the second-copy (0),
 * removal (1) and payment-change (2) buttons. preencherProdutos parses the sale's product text
 * into ProdutoImprimir entries and prices them from the products cached in Sessao.produtos. It
 * then prints and/or exports the sale held in byCode. When that cache is empty, the work is handed
 * to a ConvenioReportHandler that reads the "produtos" node once.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;

import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import app.listeners.ActivityHelpers;
import app.model.Product;
import app.model.Sale;
import app.report.ConvenioReportHandler;
import config.AppSettings;
import util.DateUtils;
import app.views.ReportSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import com.google.firebase.database.DatabaseReference;

public final class VendaHistoricoAdapter extends ArrayAdapter<Sale> {
    /**
     * Sale of the row built last; getView overwrites it on each call.
     */
    public Sale vendaExibida;
    /**
     * Sale chosen by a button click. preencherProdutos prints and exports this one, so it must be
     * set before that call.
     */
    public Sale byCode;
    /**
     * Parsed items of the latest preencherProdutos call, replaced on each call with non-empty
     * text.
     */
    public ArrayList<ProdutoImprimir> itens;
    /**
     * Confirmation code shown in the removal dialog; VendaHistoricoClickListener sets it.
     */
    public String code;
    /**
     * The pt-BR locale makes "%.2f" use a comma as the decimal mark, so 25.5 becomes "25,50".
     */
    public final Locale locale = new Locale("pt", "BR");
    public final Context context;
    public final ArrayList<Sale> vendas;
    public final Activity activity;

    public VendaHistoricoAdapter(Context context, ArrayList<Sale> vendas, Activity activity) {
        super(context, 0, vendas);
        this.context = context;
        this.vendas = vendas;
        this.activity = activity;
    }

    /**
     * Null or empty product text does nothing at all: no parsing, no printing and no PDF.
     */
    public static void preencherProdutos(VendaHistoricoAdapter vendaHistoricoAdapter, String produtos, final boolean imprimir, final boolean gerarPdf) {
        String quantidade;
        ProdutoImprimir produtoImprimir;
        if (!(produtos == null || produtos.isEmpty())) {
            ArrayList<ProdutoImprimir> lista = new ArrayList<>();
            String restante = produtos;
            // Entries have the form "nome(quantidade)", separated by ", "
            while (!restante.equals("")) {
                // Each entry must contain "(" and ")". Names must not contain a comma, because the
                // split takes the first comma and the name is everything before the first "(".
                if (restante.contains(",")) {
                    int indexOf = restante.indexOf(",");
                    // The rest keeps its leading comma; the startsWith check below removes it
                    // together with the space.
                    String proximos = restante.substring(indexOf);
                    String atual = restante.substring(0, indexOf);
                    String parenteses = atual.substring(atual.indexOf("("));
                    quantidade = parenteses.substring(parenteses.indexOf("(") + 1, parenteses.indexOf(")"));
                    String nome = atual.substring(0, atual.indexOf("("));
                    produtoImprimir = new ProdutoImprimir(nome, quantidade);
                    restante = proximos;
                } else {
                    String parenteses = restante.substring(restante.indexOf("("));
                    quantidade = parenteses.substring(parenteses.indexOf("(") + 1, parenteses.indexOf(")"));
                    String nome = restante.substring(0, restante.indexOf("("));
                    restante = "";
                    produtoImprimir = new ProdutoImprimir(nome, quantidade);
                }
                lista.add(produtoImprimir);
                // Only the exact separator ", " is stripped here.
                if (restante.startsWith(", ")) {
                    restante = restante.replaceFirst(", ", "");
                }
            }
            vendaHistoricoAdapter.itens = lista;
            // With no cached products, the method stops here after storing itens. The handler
            // receives this adapter and both flags, and nothing is printed or exported by this
            // call.
            if (Sessao.produtos.isEmpty()) {
                DatabaseReference produtosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
                produtosRef.addListenerForSingleValueEvent(new ConvenioReportHandler(vendaHistoricoAdapter, imprimir, gerarPdf, 4));
                return;
            }
            // Each cached product is matched by exact name against every parsed item. Items with
            // no matching product get no valor or total from this loop.
            for (Product produto : (ArrayList<Product>) Sessao.produtos) {
                Iterator<ProdutoImprimir> iterator = vendaHistoricoAdapter.itens.iterator();
                while (iterator.hasNext()) {
                    ProdutoImprimir item = iterator.next();
                    if (item.getNome().equals(produto.getNome())) {
                        item.setValor(String.format(vendaHistoricoAdapter.locale, "%.2f", new Object[]{Double.valueOf(produto.getValor())}));
                        // The total is unit price times the parsed quantity, so 12.5 with "2"
                        // gives "25,00". The quantity must parse as an integer.
                        item.setTotal(String.format(vendaHistoricoAdapter.locale, "%.2f", new Object[]{Double.valueOf(produto.getValor() * ((double) Integer.parseInt(item.getQuantidade())))}));
                    }
                }
            }
            // The two flags are independent, so one call can produce both a receipt and a PDF, and
            // both use byCode and the freshly priced itens.
            if (imprimir) {
                ReceiptPrinter.printSaleReceipt(vendaHistoricoAdapter.byCode, vendaHistoricoAdapter.itens);
            }
            if (gerarPdf) {
                new ReportPdfGenerator(vendaHistoricoAdapter.activity).generateSaleReport(vendaHistoricoAdapter.byCode, vendaHistoricoAdapter.itens);
            }
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        String textoDesconto;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // The recycled view argument is ignored, and a new row is inflated on every call.
        view = inflater.inflate(R.layout.lista_venda_historico, parent, false);
        ReportSheet reportSheet = new ReportSheet(0);
        reportSheet.dataHora = (TextView) view.findViewById(R.id.tv_data_hora_venda_historico);
        reportSheet.valorRecebido = (TextView) view.findViewById(R.id.tv_valor_recebido_venda_historico);
        reportSheet.valorDesconto = (TextView) view.findViewById(R.id.tv_valor_desconto_venda_historico);
        reportSheet.produtos = (TextView) view.findViewById(R.id.tv_produtos_venda_historico);
        reportSheet.vendedor = (TextView) view.findViewById(R.id.tv_vendedor_venda_historico);
        reportSheet.nomeCliente = (TextView) view.findViewById(R.id.tv_nome_cliente_venda_historico);
        reportSheet.formaPagamentoIcon = (ImageView) view.findViewById(R.id.iv_forma_pagamento_venda_historico);
        reportSheet.btSegundaVia = (Button) view.findViewById(R.id.bt_segunda_via_venda_historico);
        reportSheet.ivRemoverVenda = (ImageView) view.findViewById(R.id.iv_remover_venda);
        reportSheet.btEditarFormaPagamento = (ImageButton) view.findViewById(R.id.ib_editar_forma_pagamento);
        this.vendaExibida = (Sale) this.vendas.get(position);
        // Only administrators get the payment-change button; a sale without a payment method hides
        // it again further down.
        if (Sessao.tipoUsuario.equals("administrador")) {
            ((ImageButton) reportSheet.btEditarFormaPagamento).setVisibility(View.VISIBLE);
        }
        ((TextView) reportSheet.dataHora).setText("Data: " + this.vendaExibida.getDataVenda() + " - " + this.vendaExibida.getHoraVenda());
        TextView textView = (TextView) reportSheet.valorRecebido;
        StringBuilder sb = new StringBuilder("Valor: ");
        String formato = "%.2f";
        sb.append(String.format(this.locale, formato, new Object[]{Double.valueOf(this.vendaExibida.getValorRecebido())}));
        textView.setText(sb.toString());
        if (this.vendaExibida.getNomeCliente() != null) {
            ((TextView) reportSheet.nomeCliente).setText("Cliente: " + this.vendaExibida.getNomeCliente());
        } else {
            ((TextView) reportSheet.nomeCliente).setText("Cliente:");
        }
        // A zero or negative discount shows an empty line.
        if (this.vendaExibida.getValorDesconto() > 0.0d) {
            StringBuilder descontoSb = new StringBuilder("Desconto: ");
            descontoSb.append(String.format(this.locale, formato, new Object[]{Double.valueOf(this.vendaExibida.getValorDesconto())}));
            textoDesconto = descontoSb.toString();
        } else {
            textoDesconto = "";
        }
        ((TextView) reportSheet.valorDesconto).setText(textoDesconto);
        ((TextView) reportSheet.produtos).setText(this.vendaExibida.getProdutos());
        ((TextView) reportSheet.vendedor).setText("Vendedor: " + this.vendaExibida.getVendedor());
        // Both cases require an administrator. In the principal session adminPodeExcluirVenda must
        // be set; in any other session funcionarioPodeExcluirVenda must be set.
        if ((Sessao.tipoUsuario.equals("administrador") && AppSettings.adminPodeExcluirVenda && Sessao.sessaoPrincipal) || (Sessao.tipoUsuario.equals("administrador") && AppSettings.funcionarioPodeExcluirVenda && !Sessao.sessaoPrincipal)) {
            ((ImageView) reportSheet.ivRemoverVenda).setVisibility(View.VISIBLE);
        }
        // A sale without a payment method gets the sem_cor image and an invisible change button,
        // whatever the user type.
        if (this.vendaExibida.getFormaPagamento() == null) {
            ActivityHelpers.setImageResourceFrom(this.context, R.drawable.sem_cor, (ImageView) reportSheet.formaPagamentoIcon);
            ((ImageButton) reportSheet.btEditarFormaPagamento).setVisibility(View.INVISIBLE);
        } else {
            ImageView imageView = (ImageView) reportSheet.formaPagamentoIcon;
            // The icon is chosen in two steps: the payment text picks an index, then the index
            // picks the drawable. i starts at 4 so that "Transferência", which sets nothing, ends
            // with the transfer icon.
            int i = 4;
            String formaPagamento = this.vendaExibida.getFormaPagamento();
            switch (formaPagamento) {
                case "Débito":
                    i = 0;
                    break;
                case "PicPay":
                    i = 1;
                    break;
                case "Em espécie":
                    i = 2;
                    break;
                case "Crédito":
                    i = 3;
                    break;
                case "Transferência":
                    break;
                case "Em espécie + Crédito":
                    i = 5;
                    break;
                case "Outras opções de pagamento":
                    i = 6;
                    break;
                case "Ticket Log":
                    i = 7;
                    break;
                case "Mercado Pago":
                    i = 8;
                    break;
                case "PIX":
                    i = 9;
                    break;
                case "Dinheiro":
                    i = 10;
                    break;
                case "Boleto":
                    i = 11;
                    break;
                case "Cheque":
                    i = 12;
                    break;
                default:
                    // Unknown text gives -1, which reaches the default branch of the second switch
                    // and sets resource id 0.
                    i = -1;
                    break;
            }
            // Starts at the boleto icon so that index 11, "Boleto", keeps it without setting
            // anything.
            int i2 = R.drawable.boleto_icon;
            switch (i) {
                case 0:
                    i2 = R.drawable.cartao_debito_icon;
                    break;
                case 1:
                    i2 = R.drawable.picpay_icon;
                    break;
                case 2:
                // "Em espécie" and "Dinheiro" share the cash icon.
                case 10:
                    i2 = R.drawable.dinheiro_icon;
                    break;
                case 3:
                    i2 = R.drawable.cartao_credito_icon;
                    break;
                case 4:
                    i2 = R.drawable.transferencia_icon;
                    break;
                case 5:
                    i2 = R.drawable.em_especie_credito_icon;
                    break;
                case 6:
                    i2 = R.drawable.outras_opcoes_pagamento_icon;
                    break;
                case 7:
                    i2 = R.drawable.ticket_log_icon;
                    break;
                case 8:
                    i2 = R.drawable.mercado_pago_icon;
                    break;
                case 9:
                    i2 = R.drawable.pix_icon;
                    break;
                case 11:
                    break;
                case 12:
                    i2 = R.drawable.cheque_icon;
                    break;
                default:
                    i2 = 0;
                    break;
            }
            imageView.setImageResource(i2);
        }
        ((Button) reportSheet.btSegundaVia).setOnClickListener(new VendaHistoricoClickListener(this, position, 0));
        ((ImageView) reportSheet.ivRemoverVenda).setOnClickListener(new VendaHistoricoClickListener(this, position, 1));
        ((ImageButton) reportSheet.btEditarFormaPagamento).setOnClickListener(new VendaHistoricoClickListener(this, position, 2));
        // The holder travels with the row as its tag.
        view.setTag(reportSheet);
        return view;
    }
}
