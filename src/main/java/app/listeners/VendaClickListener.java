/*
 * Handles the buttons of the sale screen, and the mode given at construction picks the action.
 * Mode 0 opens the product picker with the current selection and totals. Mode 1 checks the
 * received amount, stores the sale and a cash entry in Firebase, builds and prices the printable
 * item list, then makes the PDF report and the receipt. Any other mode puts the selected
 * quantities back into stock and closes the screen. All state is read from and written to
 * VendaActivity's fields, and the static Sessao product cache serves both pricing and the stock
 * return.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import config.AppSettings;
import app.db.refs.ItemRefs;
import app.format.ReceiptPrinter;
import app.model.CashRecord;
import app.model.Product;
import app.model.Sale;
import util.DateUtils;
import util.StringUtils;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public final class VendaClickListener implements View.OnClickListener {
    public final int mode;
    public final VendaActivity activity;

    public VendaClickListener(VendaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Intent intent = new Intent(activity, SelecionarProdutosActivity.class);
                // The picker gets the selection string and the running value and cost so it can
                // continue from them; request code 200 marks its result for the activity.
                intent.putExtra("produtosSelecionados", activity.selectedProducts);
                intent.putExtra("funcionarioPodeEditarProdutos", true);
                intent.putExtra("valorEmProdutos", activity.productsValue);
                intent.putExtra("custoEmProdutos", activity.productsCost);
                activity.startActivityForResult(intent, 200);
                return;
            case 1:
                // The sale is refused only when the products value is zero and the selection text
                // is also empty; either condition alone lets the sale go on.
                if (activity.productsValue == 0.0 && activity.selectedProducts.isEmpty()) {
                    Toast.makeText(activity, "Selecione o(s) produto(s) para registrar a venda", Toast.LENGTH_LONG).show();
                    return;
                } else if (activity.receivedValue >= activity.productsValue - activity.discountValue) {
                    Toast toast = Toast.makeText(activity, "Venda efetuada", Toast.LENGTH_SHORT);
                    toast.show();
                    // A single Date is taken, so the stored day and time come from the same
                    // instant.
                    activity.date = new Date();
                    activity.saleData = new Sale();
                    activity.saleData.setProdutos(activity.selectedProducts);
                    activity.saleData.setValorDesconto(activity.discountValue);
                    // valorRecebido holds the amount charged (value minus discount), not the
                    // amount typed as received.
                    activity.saleData.setValorRecebido(activity.productsValue - activity.discountValue);
                    activity.saleData.setValorTotal(activity.productsValue);
                    activity.saleData.setCustoTotal(activity.productsCost);
                    activity.saleData.setDataVenda(DateUtils.formatDate("dd/MM/yyyy", activity.date));
                    activity.saleData.setHoraVenda(DateUtils.formatDate("HH:mm:ss", activity.date));
                    activity.saleData.setVendedor(Sessao.nomeUsuario);
                    activity.saleData.setNomeCliente(activity.etNomeCliente.getText().toString().trim());
                    activity.saleData.setGarantia(activity.garantia);
                    // When payment choice is on, the spinner text is used, with "Em espécie"
                    // stored as "Dinheiro"; otherwise the formaPagamento the activity already
                    // holds is stored.
                    if (AppSettings.paymentMethodEnabled) {
                        activity.formaPagamento = activity.spOpcoesPagamento.getSelectedItem().toString();
                        if (activity.formaPagamento.equals("Em espécie")) {
                            activity.formaPagamento = "Dinheiro";
                        }
                    }
                    activity.saleData.setFormaPagamento(activity.formaPagamento);
                    Sale sale = activity.saleData;
                    ItemRefs itemRefs = activity.sefaz;
                    // nextInt(89) gives 0 to 88, so the suffix is 10 to 98 and always has two
                    // digits, which keeps the key length fixed.
                    int suffix = new Random().nextInt(89) + 10;
                    String dataVenda = sale.getDataVenda();
                    // dataVenda is "dd/MM/yyyy". The last four characters give the year, the two
                    // before the last slash give the month, and the text before the first slash
                    // gives the day, so the result reads yyyyMMdd.
                    String dataConsulta = StringUtils.concat(dataVenda.substring(dataVenda.length() - 4), dataVenda.substring(dataVenda.length() - 7, dataVenda.length() - 5), dataVenda.substring(0, dataVenda.indexOf("/")));
                    String dataChave = sale.getDataVenda().replaceAll("/", "-");
                    // Sort key: query date, sale time and a random two-digit suffix
                    StringBuilder ordenacao = StringUtils.newBuilder(dataConsulta).append(sale.getHoraVenda().replaceAll(":", ""));
                    ordenacao.append(suffix);
                    // yyyyMMdd, HHmmss and the two-digit suffix make a 16-digit number, well
                    // inside a long. Sorting by it orders sales by date and time, and the suffix
                    // makes it unlikely that two sales in the same second share a number.
                    sale.setOrdenacaoDataNumero(Long.parseLong(ordenacao.toString()));
                    sale.setDataConsulta(Long.parseLong(dataConsulta));
                    // The sale is filed under the day as dd-MM-yyyy, with the sort number as its
                    // child key.
                    itemRefs.ref.child(dataChave).child("" + sale.getOrdenacaoDataNumero()).setValue(sale);
                    CashRecord cashRecord = new CashRecord(activity.saleData);
                    // The cash entry is built from the same sale and filed by its year, month and
                    // id under the shop's "caixa" node.
                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa").child(cashRecord.getAno()).child(cashRecord.getMes()).child(cashRecord.getId()).setValue(cashRecord);
                    String produtos = activity.saleData.getProdutos();
                    if (produtos != null && !produtos.isEmpty()) {
                        // Parse "name(quantity), name(quantity)" into printable items
                        ArrayList<ProdutoImprimir> arrayList = new ArrayList<>();
                        while (!produtos.equals("")) {
                            // For "Cabo(2), Capa(1)" the first pass gives Cabo with quantity "2".
                            // The rest, ", Capa(1)", loses its leading ", ", has no comma left,
                            // and becomes the last item, Capa with "1". Entries must be separated
                            // by ", " and each one needs "(quantity)".
                            if (produtos.contains(",")) {
                                int indexOf = produtos.indexOf(",");
                                String entrada = produtos.substring(0, produtos.indexOf(","));
                                String quantidadeParte = entrada.substring(entrada.indexOf("("));
                                arrayList.add(new ProdutoImprimir(entrada.substring(0, entrada.indexOf("(")), quantidadeParte.substring(1, quantidadeParte.indexOf(")"))));
                                produtos = produtos.substring(indexOf);
                                if (produtos.startsWith(", ")) {
                                    produtos = produtos.replaceFirst(", ", "");
                                }
                            } else {
                                String quantidadeParte = produtos.substring(produtos.indexOf("("));
                                arrayList.add(new ProdutoImprimir(produtos.substring(0, produtos.indexOf("(")), quantidadeParte.substring(1, quantidadeParte.indexOf(")"))));
                                produtos = "";
                            }
                        }
                        // activity.items is replaced before pricing, so both pricing paths fill
                        // this same list.
                        activity.items = arrayList;
                        // With no cached products, prices are filled in by DataLoadCallback, which
                        // then makes the PDF and receipt below.
                        // Otherwise they are filled here from Sessao.produtos.
                        if (Sessao.produtos.isEmpty()) {
                            DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos").addListenerForSingleValueEvent(new DataLoadCallback(activity, 3));
                            return;
                        } else {
                            // Each item takes its price from the cached product with the same
                            // exact name, and its total is unit value times quantity; items with
                            // no matching product are left as built.
                            Iterator<Product> produtosSessao = Sessao.produtos.iterator();
                            while (produtosSessao.hasNext()) {
                                Product produto = produtosSessao.next();
                                Iterator<ProdutoImprimir> itens = activity.items.iterator();
                                while (itens.hasNext()) {
                                    ProdutoImprimir item = itens.next();
                                    if (item.getNome().equals(produto.getNome())) {
                                        item.setValor(String.format(activity.locale, "%.2f", produto.getValor()));
                                        item.setTotal(String.format(activity.locale, "%.2f", Double.valueOf(produto.getValor() * Integer.parseInt(item.getQuantidade()))));
                                    }
                                }
                            }
                        }
                    }
                    // The report and receipt steps come after pricing, so they show the filled
                    // values.
                    if (AppSettings.saleReportEnabled) {
                        new ReportPdfGenerator(activity).generateSaleReport(activity.saleData, activity.items);
                    }
                    // With no printer configured, or with the print switch off, the sale ends here
                    // without a receipt.
                    if (!AppSettings.impressoraConfigurada || !activity.stImprimirComprovante.isChecked()) {
                        activity.finish();
                        return;
                    }
                    ReceiptPrinter.printSaleReceipt(activity.saleData, activity.items);
                    // With second copies enabled, the screen stays open until the dialog is
                    // answered, and ImprimirSegundaViaListener then prints again or just closes.
                    if (AppSettings.secondCopyEnabled) {
                        activity.loadingDialog = new ui.AlertDialogBuilder(activity);
                        activity.loadingDialog.setTitle("Imprimir 2ª via");
                        activity.loadingDialog.setMessage("Imprimir 2ª via do comprovante de pagamento?");
                        activity.loadingDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        activity.loadingDialog.setPositiveButton("Sim", new ImprimirSegundaViaListener(activity, 0));
                        activity.loadingDialog.setNegativeButton("Não", new ImprimirSegundaViaListener(activity, 1));
                        activity.loadingDialog.setCancelable(false);
                        activity.loadingDialog.show();
                        return;
                    }
                    activity.finish();
                    return;
                } else {
                    // Reached when the received value is below the charged amount; nothing is
                    // stored.
                    Toast.makeText(activity, "Valor recebido precisa ser maior ou igual ao valor cobrado", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                // Return the selected quantities to stock before leaving
                if (!activity.tvProdutosSelecionados.getText().toString().isEmpty() && !StringUtils.textEquals(activity.tvProdutosSelecionados, "Nenhum produto selecionado")) {
                    String restante = activity.tvProdutosSelecionados.getText().toString();
                    while (!restante.isEmpty()) {
                        // Each pass takes the text up to and including the first ")", so "Capa
                        // Azul(3), Cabo(1)" yields "Capa Azul(3)" first.
                        String entrada = restante.substring(0, restante.indexOf(")") + 1);
                        // Only the leading entry is cut off, so the same text inside a later
                        // entry stays intact.
                        restante = restante.substring(entrada.length());
                        if (restante.indexOf(",") == 0) {
                            restante = restante.replace(", ", "");
                        }
                        // The quantity is the number between the parentheses and the name is the
                        // text before "(": "Capa Azul(3)" gives 3 and "Capa Azul". A non-numeric
                        // quantity makes parseInt throw.
                        int quantidade = Integer.parseInt(entrada.substring(entrada.indexOf("(") + 1, entrada.indexOf(")")));
                        String nome = entrada.substring(0, entrada.indexOf("("));
                        int index = 0;
                        // A name with no exact match in Sessao.produtos is skipped.
                        while (index < Sessao.produtos.size() && !Sessao.produtos.get(index).getNome().equals(nome)) {
                            index++;
                        }
                        if (index >= Sessao.produtos.size()) {
                            continue;
                        }
                        Product produtoBanco = Sessao.produtos.get(index);
                        DatabaseReference produtosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
                        // The database key is the lowercased name without spaces, so "Capa Azul"
                        // becomes "capaazul". The cached product and the stored quantidade both
                        // grow by the returned amount.
                        String chave = produtoBanco.getNome().toLowerCase().replaceAll(" ", "");
                        produtoBanco.setQuantidade(produtoBanco.getQuantidade() + quantidade);
                        produtosRef.child(chave).child("quantidade").setValue(produtoBanco.getQuantidade());
                    }
                    // The selection and totals are cleared, so the returned products are not
                    // counted again.
                    activity.selectedProducts = "";
                    activity.tvTotalProdutos.setText("");
                    activity.productsValue = 0.0d;
                    activity.productsCost = 0.0d;
                    activity.tvProdutosSelecionados.setText(activity.selectedProducts);
                }
                // The screen closes whether or not anything was returned to stock.
                activity.finish();
                return;
        }
    }
}
