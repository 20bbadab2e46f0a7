/*
 * Shows a list of service budgets and turns a chosen budget into a printed receipt, a WhatsApp
 * message and, when enabled or forced, a PDF. loadServices parses the budget's services and prices
 * them from the catalogue cached in Sessao, or reads Firebase once when that cache is empty. It
 * then hands on to loadProducts when the budget has products. Both paths end by printing through
 * ReceiptPrinter and calling sendBudget, which builds the message text and the PDF in one pass and
 * then opens WhatsApp or the PDF viewer. The parsed lists are kept in the services and products
 * fields and the target budget in selectedBudget, which must be set before loadServices runs.
 * getView builds each row and binds its buttons to OrcamentoActionListener with the row position.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.PdfViewerActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import app.model.Product;
import app.model.Quote;
import app.model.Service;
import app.db.refs.AccountRefs;
import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import app.report.ServicesListener;
import app.format.ReceiptPrinter;
import ui.AlertDialogBuilder;
import app.listeners.ProductsListener;
import util.DateUtils;
import config.AppSettings;
import messaging.WhatsAppSender;

import com.google.firebase.database.DatabaseReference;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * ArrayAdapter over Quote objects; the superclass gets resource id 0 because getView inflates its
 * own row layout.
 */
public final class BudgetListAdapter extends ArrayAdapter {

    public final Context context;
    public final ArrayList budgets;
    public final Activity activity;
    /**
     * Overwritten with the row's budget on each getView call, so it only reflects the row drawn
     * last.
     */
    public Quote currentBudget;
    /**
     * The budget that printing, sending and buildServiceOrder act on. loadServices and
     * loadProducts parse their budget argument but print and send this field, so both must refer
     * to the same budget.
     */
    public Quote selectedBudget;
    /**
     * Parsed ProdutoImprimir entries of the budget being sent. Null means the budget has no
     * products, and sendBudget then leaves out the whole product section.
     */
    public ArrayList products;
    /**
     * Parsed ServiceItem entries, replaced on each loadServices call and then given values and
     * descriptions from the catalogue.
     */
    public ArrayList services;
    public static final int DEFAULT_POSITION = 0;
    public final AccountRefs cache = new AccountRefs(4);
    /**
     * Brazilian Portuguese locale used for every %.2f amount, so 120.0 is shown as 120,00.
     */
    public final Locale locale = new Locale("pt", "BR");
    /**
     * Created anew in sendBudget when a PDF is wanted, and only used under the same
     * pdfEnabled-or-forceDownload condition that creates it.
     */
    public ReportPdfGenerator pdfWriter;
    /**
     * Holds the digits-only number that sendBudget builds for WhatsApp.
     */
    public String phone = "";
    /**
     * Result of the last buildServiceOrder call.
     */
    public AtendimentoDto serviceOrder;
    public AlertDialogBuilder helper;

    public BudgetListAdapter(final Context context, final ArrayList budgets, final Activity activity) {
        super(context, 0, budgets);
        this.context = context;
        this.activity = activity;
        this.budgets = budgets;
    }

    /**
     * Parses the budget's services and prices them from the cached catalogue, then continues to
     * products or goes straight to printing and sending. forceDownload is passed along so
     * sendBudget chooses the PDF viewer over WhatsApp.
     */
    public static void loadServices(final BudgetListAdapter adapter, final Quote budget, final boolean forceDownload) {
        // Splits the comma-separated service names of the budget
        String str = budget.getServicos();
        ArrayList list = new ArrayList();
        // Example: "Tela, Bateria<<120.00>>" gives the items "Tela" and "Bateria<<120.00>>". The
        // remainder after each cut keeps its comma, which the ", " check removes, so names are
        // expected to be separated by a comma and a space.
        while (!str.equals("")) {
            if (str.contains(",")) {
                String tempNome = str.substring(0, str.indexOf(","));
                list.add(new ServiceItem(tempNome));
                str = str.substring(tempNome.length());
                if (str.startsWith(", ")) {
                    str = str.replaceFirst(", ", "");
                }
            } else {
                list.add(new ServiceItem(str));
                str = "";
            }
        }
        adapter.services = list;
        // A budget without products sends none; loadProducts sets them for one that has products.
        adapter.products = null;

        // A null catalogue is replaced by one empty list shared under both Sessao names, and
        // sincronizar is called. Being empty, it then takes the download branch below.
        if (Sessao.services == null) {
            Sessao.services = new ArrayList();
            Sessao.servicos = Sessao.services;
            Sessao.sincronizar();
        }

        // With no cached services, the account's servicosAssistencia node is read once. The answer
        // arrives asynchronously in ServicesListener with the same adapter, budget and flag, so
        // this call neither prints nor sends.
        if (Sessao.services.isEmpty()) {
            DatabaseReference query = DateUtils.getDatabase().child(AppConstants.accountId).child("servicosAssistencia");
            query.addListenerForSingleValueEvent(new ServicesListener(adapter, budget, forceDownload, 5));
        } else {
            Iterator serviceIterator = Sessao.services.iterator();

            // Each catalogue service is compared with every parsed item, so the work is catalogue
            // size times item count.
            while (serviceIterator.hasNext()) {
                Service service = (Service) serviceIterator.next();
                Iterator itemIterator = adapter.services.iterator();

                while (itemIterator.hasNext()) {
                    ServiceItem item = (ServiceItem) itemIterator.next();
                    // An exact name match gets the catalogue price and description. A name
                    // carrying an embedded "<<value>>" gets only the description of the service
                    // named by the text before "<<". Its value stays null, so sendBudget takes the
                    // price from the name.
                    if (!item.getNome().equals(service.getNome())) {
                        if (item.getNome().contains("<<")) {
                            String nomeSemValor = item.getNome().substring(0, item.getNome().indexOf("<<"));
                            if (service.getNome().equals(nomeSemValor)) {
                                item.setDescricao(service.getDescricao());
                            }
                        }
                    } else {
                        item.setValor(String.format(adapter.locale, "%.2f", service.getValorServico()));
                        item.setDescricao(service.getDescricao());
                    }
                }
            }

            // Budgets with products continue in loadProducts, which prints and sends once the
            // products are priced. Otherwise products stays null and the budget is printed and
            // sent now.
            if (budget.getProdutos() != null && !budget.getProdutos().isEmpty()) {
                adapter.loadProducts(budget, forceDownload);
            } else {
                ReceiptPrinter.printBudget(adapter.selectedBudget, adapter.services, adapter.products, adapter.activity);
                adapter.sendBudget(adapter.selectedBudget, adapter.services, adapter.products, forceDownload);
            }

        }
    }

    /**
     * Parses "name(quantity)" entries into products and prices them from Sessao.products, or reads
     * the produtos node once when that cache is empty. It then prints and sends selectedBudget.
     */
    public final void loadProducts(final Quote budget, final boolean forceDownload) {
        if (budget.getProdutos() != null && !budget.getProdutos().isEmpty()) {
            // Entries look like "name(quantity)", separated by commas
            String tempAux = budget.getProdutos();
            ArrayList list = new ArrayList();

            // Example: "Cabo(2), Pelicula(1)" yields Cabo with quantity "2". The remainder ",
            // Pelicula(1)" then loses its leading comma and space and yields Pelicula with
            // quantity "1". Each entry needs both parentheses, otherwise the substring calls
            // throw.
            while (!tempAux.equals("")) {
                if (tempAux.contains(",")) {
                    int commaIndex = tempAux.indexOf(",");
                    String tempNome = tempAux.substring(0, tempAux.indexOf(","));
                    String tempProd = tempNome.substring(tempNome.indexOf("("));
                    String quant = tempProd.substring(1, tempProd.indexOf(")"));
                    String tempProduto = tempNome.substring(0, tempNome.indexOf("("));
                    list.add(new ProdutoImprimir(tempProduto, quant));
                    tempAux = tempAux.substring(commaIndex);
                    if (tempAux.startsWith(", ")) {
                        tempAux = tempAux.replaceFirst(", ", "");
                    }
                } else {
                    String tempProd = tempAux.substring(tempAux.indexOf("("));
                    String quant = tempProd.substring(1, tempProd.indexOf(")"));
                    String tempNome = tempAux.substring(0, tempAux.indexOf("("));
                    list.add(new ProdutoImprimir(tempNome, quant));
                    tempAux = "";
                }
            }
            products = list;

            // Sessao.products is dereferenced without a null check, so it must already exist. An
            // empty list leads to a one-time read of the account's produtos node, answered by
            // ProductsListener, and nothing is printed here.
            if (Sessao.products.isEmpty()) {
                DatabaseReference query = DateUtils.getDatabase().child(AppConstants.accountId).child("produtos");
                query.addListenerForSingleValueEvent(new ProductsListener(9, this, forceDownload));
            } else {

                Iterator productIterator = Sessao.products.iterator();

                while (productIterator.hasNext()) {
                    Product product = (Product) productIterator.next();
                    Iterator itemIterator = products.iterator();

                    while (itemIterator.hasNext()) {
                        ProdutoImprimir temp = (ProdutoImprimir) itemIterator.next();
                        // Only exact name matches are priced, and the quantity must be integer
                        // text for parseInt. For example, a price of 15.5 with quantity 2 gives
                        // value "15,50" and total "31,00". Unmatched products keep a null total,
                        // which makes sendBudget stop.
                        if (temp.getNome().equals(product.getNome())) {
                            temp.setValor(String.format(locale, "%.2f", product.getValor()));
                            double quantidade = Integer.parseInt(temp.getQuantidade());
                            temp.setTotal(String.format(locale, "%.2f", product.getValor() * quantidade));
                        }
                    }
                }

                ReceiptPrinter.printBudget(selectedBudget, services, products, activity);
                sendBudget(selectedBudget, services, products, forceDownload);
            }

        }
    }

    /**
     * Builds the WhatsApp text and, when enabled or forced, a PDF in a single pass over the
     * budget, then sends the text or opens the PDF viewer.
     */
    public final void sendBudget(final Quote budget, final ArrayList services, final ArrayList products, final boolean forceDownload) {

        try {
            // Parsed as (WhatsApp enabled and the client phone non-empty) or forceDownload. A
            // forced download therefore runs even without a phone or the WhatsApp setting; in any
            // other case the method does nothing.
            if (AppSettings.whatsAppEnabled && !budget.getCelularCliente().isEmpty() || forceDownload) {
                String lineBreak = "\n";

                // Every later PDF call is guarded by this same condition, so pdfWriter is never
                // used before it is created here for this budget.
                if (AppSettings.pdfEnabled || forceDownload) {
                    pdfWriter = new ReportPdfGenerator(activity);
                    pdfWriter.setFileName(budget.getNomeCliente(), budget.getId(), budget.getNumero(), "Orçamento");
                    pdfWriter.createOutputFile("Orçamentos", true);
                    pdfWriter.addHeader(true);
                }

                StringBuilder msg = new StringBuilder();

                // Asterisks and underscores in the text are WhatsApp bold and italic markers.
                msg.append("Oi, *" + budget.getNomeCliente() + "*! Tudo bem?" + lineBreak + lineBreak + "Abaixo, apresentamos o seu orçamento:" + lineBreak);
                msg.append(lineBreak + "*>> " + AppSettings.companyName + " <<*");
                if (AppSettings.showCompanyDetails) {
                    msg.append(lineBreak + AppSettings.companyDetails);
                }

                if (AppSettings.showCnpj) {
                    msg.append(lineBreak + "CNPJ: " + AppSettings.cnpj);
                }

                msg.append(lineBreak + lineBreak + "-- Orçamento - " + DateUtils.formatDate("dd/MM/yyyy", budget.getDataOrcamento()) + " --");
                msg.append(lineBreak + lineBreak + "Nome: " + budget.getNomeCliente()
                        + lineBreak + "Nº de controle: " + budget.getNumero()
                        + lineBreak + "Em manutenção: " + ReceiptPrinter.joinNonEmpty(budget.getItemEmManutencao(), budget.getMarca(), budget.getModelo()));

                if (AppSettings.showSerialNumber && !budget.getNumeroSerie().isEmpty()) {
                    msg.append(lineBreak + "Nº de série: " + budget.getNumeroSerie());
                }

                if (AppSettings.pdfEnabled || forceDownload) {
                    pdfWriter.addDarkSpacer();
                    pdfWriter.addTextLine("-- Orçamento - " + DateUtils.formatDate("dd/MM/yyyy", budget.getDataOrcamento()) + " --", 1, pdfWriter.headingFont);
                    pdfWriter.addDarkSpacer();
                    pdfWriter.addBudgetHeader(budget);
                    pdfWriter.addDarkSpacer();
                }

                if (budget.getDefeito() != null && !budget.getDefeito().isEmpty()) {
                    msg.append(lineBreak + lineBreak + "Defeito: " + budget.getDefeito());
                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addTextLine("Defeito", 0, pdfWriter.boldFont);
                        pdfWriter.addTextLine(budget.getDefeito(), 0, pdfWriter.valueFont);
                        pdfWriter.addDarkSpacer();
                    }
                }

                if (budget.getObservacoes() != null && !budget.getObservacoes().isEmpty()) {
                    msg.append(lineBreak + lineBreak + "Observações: " + budget.getObservacoes());
                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addTextLine("Observações", 0, pdfWriter.boldFont);
                        pdfWriter.addTextLine(budget.getObservacoes(), 0, pdfWriter.valueFont);
                        pdfWriter.addDarkSpacer();
                    }
                }

                if (AppSettings.pdfEnabled || forceDownload) {
                    pdfWriter.addLabeledRow("Nome do serviço", pdfWriter.labelFont, "Valor R$", pdfWriter.labelFont);
                    pdfWriter.addDarkSpacer();
                }

                msg.append(lineBreak + "==========================" + lineBreak + "*Nome do serviço  --  Valor(R$)*" + lineBreak + "----------------------------------------------");

                // Every service needs a value at this point. One with no value and no embedded
                // "<<...>>" aborts the whole send.
                for (Iterator arrayIterator = services.iterator(); arrayIterator.hasNext(); ) {
                    ServiceItem tempServico = (ServiceItem) arrayIterator.next();
                    // Example: "Bateria<<120.00>>" is cut to "<<120.00>>", loses "<<" to become
                    // "120.00>>", and keeps "120.00" before ">>". It then ends up with value
                    // "120,00" and name "Bateria". The embedded number must use a dot for
                    // parseDouble, and the regex only strips markers written as digits, a dot and
                    // digits.
                    if (tempServico.getValor() == null && tempServico.getNome().contains("<<")) {
                        // The value is embedded in the name as "<<value>>"
                        String tempValor = tempServico.getNome().substring(tempServico.getNome().indexOf("<<")).replace("<<", "");
                        String valor = tempValor.substring(0, tempValor.indexOf(">>"));
                        tempServico.setValor(String.format(locale, "%.2f", Double.parseDouble(valor)));
                        tempServico.setNome(tempServico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    } else if (tempServico.getValor() == null && !tempServico.getNome().contains("<<")) {
                        Toast.makeText(activity, "O serviço " + tempServico.getNome() + ", presente neste orçamento, não está cadastrado.", Toast.LENGTH_LONG).show();
                        Toast.makeText(activity, "Cadastre esse serviço entre os serviços oferecidos na assistência.", Toast.LENGTH_LONG).show();
                        if (AppSettings.pdfEnabled || forceDownload) {
                            pdfWriter.finishDocument(false);
                        }
                        return;
                    }

                    msg.append(lineBreak + tempServico.getNome());
                    msg.append("  --  " + tempServico.getValor());
                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addLabeledRow(tempServico.getNome(), pdfWriter.boldFont, tempServico.getValor(), pdfWriter.valueFont);
                        if (tempServico.getDescricao() != null && !tempServico.getDescricao().isEmpty()) {
                            pdfWriter.addTextLine(tempServico.getDescricao(), 0, pdfWriter.noteFont);
                        }
                    }
                }

                // A null products list skips the whole product block, including the service
                // subtotal line that opens it.
                if (products != null) {
                    msg.append(lineBreak + "----------------------------------------------" + lineBreak + "_Total em serviços: " + "R$ " + String.format(locale, "%.2f", budget.getValorEmServicos()) + "_" + lineBreak + lineBreak + "==========================" + lineBreak + "*Nome do produto  --  Valor(R$)*" + lineBreak + "----------------------------------------------");
                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addDarkSpacer();
                        pdfWriter.addLabeledRow("Total em serviços", pdfWriter.labelFont, String.format(locale, "%.2f", budget.getValorEmServicos()), pdfWriter.textFont);
                        pdfWriter.addDarkSpacer();
                        pdfWriter.addLabeledRow("Nome do produto", pdfWriter.labelFont, "Valor R$", pdfWriter.labelFont);
                        pdfWriter.addDarkSpacer();
                    }

                    for (Iterator productIterator = products.iterator(); productIterator.hasNext(); ) {
                        ProdutoImprimir temp = (ProdutoImprimir) productIterator.next();
                        // A null total marks a product not found in the catalogue and ends the
                        // send the same way as an unregistered service.
                        if (temp.getTotal() == null) {
                            Toast.makeText(activity, "O produto " + temp.getNome() + ", presente neste orçamento, não está cadastrado.", Toast.LENGTH_LONG).show();
                            Toast.makeText(activity, "Cadastre esse produto entre os produtos oferecidos na assistência.", Toast.LENGTH_LONG).show();
                            if (AppSettings.pdfEnabled || forceDownload) {
                                pdfWriter.finishDocument(false);
                            }
                            return;
                        }

                        msg.append(lineBreak + temp.getNome() + "  --  ");
                        // Message lines show quantity times unit price, then the total, e.g. (2 *
                        // 15,50) -- 31,00.
                        msg.append("(" + temp.getQuantidade() + " * " + temp.getValor() + ")" + "  --  " + temp.getTotal());
                        if (AppSettings.pdfEnabled || forceDownload) {
                            pdfWriter.addLabeledRow(temp.getNome(), pdfWriter.boldFont, temp.getTotal(), pdfWriter.valueFont);
                            pdfWriter.addTextLine("Quantidade: " + temp.getQuantidade() + " -- Valor unitário: R$ " + temp.getValor(), 0, pdfWriter.noteFont);
                        }
                    }

                    msg.append(lineBreak + "----------------------------------------------" + lineBreak + "_Total em produtos: " + "R$ " + String.format(locale, "%.2f", budget.getValorEmProdutos()) + "_");
                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addDarkSpacer();
                        pdfWriter.addLabeledRow("Total em produtos", pdfWriter.labelFont, String.format(locale, "%.2f", budget.getValorEmProdutos()), pdfWriter.textFont);
                    }
                }

                // The km block appears only when km charging is on and either the distance or its
                // value is positive. The hours block below follows the same rule.
                if (AppSettings.chargeKm && (budget.getValorKmPercorridos() > 0.0D || budget.getKmPercorridos() > 0.0D)) {
                    msg.append(lineBreak + "==========================" + lineBreak + "Km percorridos: " + budget.getKmPercorridos());
                    msg.append(lineBreak + "Valor km percorridos:  --  " + String.format(locale, "%.2f", budget.getValorKmPercorridos()));

                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addDarkSpacer();
                        pdfWriter.addLabeledRow("Quilômetros percorridos", pdfWriter.labelFont, "" + budget.getKmPercorridos(), pdfWriter.textFont);
                        pdfWriter.addLabeledRow("Valor quilômetros percorridos", pdfWriter.boldFont, "R$ " + String.format(locale, "%.2f", budget.getValorKmPercorridos()), pdfWriter.textFont);
                    }
                }

                if (AppSettings.chargeHours && (budget.getValorHorasTrabalhadas() > 0.0D || budget.getHorasTrabalhadas() > 0)) {
                    msg.append(lineBreak + "==========================" + lineBreak + "Horas trabalhadas: " + budget.getHorasTrabalhadas());
                    msg.append(lineBreak + "Valor hs trabalhadas:  --  " + String.format(locale, "%.2f", budget.getValorHorasTrabalhadas()));

                    if (AppSettings.pdfEnabled || forceDownload) {
                        pdfWriter.addDarkSpacer();
                        pdfWriter.addLabeledRow("Horas trabalhadas", pdfWriter.labelFont, "" + budget.getHorasTrabalhadas(), pdfWriter.textFont);
                        pdfWriter.addLabeledRow("Valor horas trabalhadas", pdfWriter.boldFont, "R$ " + String.format(locale, "%.2f", budget.getValorHorasTrabalhadas()), pdfWriter.textFont);
                    }
                }

                // The grand total always adds the km and hours values, even when their blocks are
                // hidden. For example, 100 in services, 31 in products and 20 for km gives R$
                // 151,00.
                msg.append(lineBreak + "==========================" + lineBreak + "_TOTAL: " + "R$ " + String.format(locale, "%.2f", budget.getValorEmServicos() + budget.getValorEmProdutos() + budget.getValorKmPercorridos() + budget.getValorHorasTrabalhadas()) + "_" + lineBreak + "----------------------------------------------" + lineBreak + lineBreak + "- Válido até: " + budget.getValidoAte() + " -" + lineBreak + lineBreak + "*> Obrigado pela preferência! <*");

                if (AppSettings.pdfEnabled || forceDownload) {
                    pdfWriter.addDarkSpacer();
                    pdfWriter.addLabeledRow("Total", pdfWriter.totalLabelFont, "R$ " + String.format(locale, "%.2f", budget.getValorEmServicos() + budget.getValorEmProdutos() + budget.getValorKmPercorridos() + budget.getValorHorasTrabalhadas()), pdfWriter.emphasisFont);
                    pdfWriter.addDarkSpacer();
                    pdfWriter.addTextLine("Válido até " + budget.getValidoAte(), 1, pdfWriter.detailFont);
                    pdfWriter.addDarkSpacer();
                    if (AppSettings.showSignature) {
                        pdfWriter.addBlankSpacer();
                        pdfWriter.addBlankSpacer();
                        pdfWriter.addTextLine("________________________________________", 1, pdfWriter.smallFont);
                        pdfWriter.addTextLine("Assinatura do cliente", 1, pdfWriter.smallFont);
                    }
                    pdfWriter.addBlankSpacer();
                    pdfWriter.addTextLine("Obrigado pela preferência!", 1, pdfWriter.detailFont);
                    // The document is finished before the viewer intent below reads its file path.
                    pdfWriter.finishDocument(true);
                }

                // Without forceDownload, the outer check has already ensured WhatsApp is enabled
                // and a phone exists. Brackets, spaces and dashes are stripped and 55 is prefixed,
                // so "(11) 91234-5678" becomes "5511912345678".
                if (!forceDownload) {
                    phone = budget.getCelularCliente();
                    phone = phone.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                    phone = "55" + phone;
                    if (WhatsAppSender.sendMessage(activity, phone, msg.toString())) {
                        Toast.makeText(activity, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A forced download opens PdfViewerActivity on the generated file, with empty
                    // message and phone extras and the entry type Orcamento.
                    Intent i = new Intent(activity, PdfViewerActivity.class);
                    i.putExtra("file", pdfWriter.getFilePath());
                    i.putExtra("mensagem", "");
                    i.putExtra("telefone", "");
                    i.putExtra("tipoEntrada", "Orcamento");
                    activity.startActivity(i);
                }
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies selectedBudget into a new AtendimentoDto, stores it in the serviceOrder field and
     * returns it. selectedBudget must be non-null.
     */
    public static AtendimentoDto buildServiceOrder(final BudgetListAdapter adapter) {
        final Quote selectedBudget = adapter.selectedBudget;
        adapter.serviceOrder = new AtendimentoDto();
        final AtendimentoDto serviceOrder = adapter.serviceOrder;
        serviceOrder.setId(selectedBudget.getId());
        serviceOrder.setNumero(selectedBudget.getNumero());
        serviceOrder.setIdDoCliente(selectedBudget.getIdDoCliente());
        serviceOrder.setNomeCliente(selectedBudget.getNomeCliente());
        serviceOrder.setCelularCliente(selectedBudget.getCelularCliente());
        serviceOrder.setCelularDoisCliente(selectedBudget.getCelularDoisCliente());
        serviceOrder.setEnderecoCliente(selectedBudget.getEnderecoCliente());
        serviceOrder.setServicos(selectedBudget.getServicos());
        serviceOrder.setValorEmServicos(selectedBudget.getValorEmServicos());
        serviceOrder.setCustoEmServicos(selectedBudget.getCustoEmServicos());
        serviceOrder.setProdutosSelecionados(selectedBudget.getProdutos());
        serviceOrder.setValorEmProdutos(selectedBudget.getValorEmProdutos());
        serviceOrder.setCustoEmProdutos(selectedBudget.getCustoEmProdutos());
        // The order total is the sum of the services, products, km and hours values, the same sum
        // shown in the list row and the message.
        serviceOrder.setValorTotal(selectedBudget.getValorEmServicos() + selectedBudget.getValorEmProdutos() + selectedBudget.getValorKmPercorridos() + selectedBudget.getValorHorasTrabalhadas());
        serviceOrder.setModelo(selectedBudget.getModelo());
        serviceOrder.setItemEmManutencao(selectedBudget.getItemEmManutencao());
        serviceOrder.setMarca(selectedBudget.getMarca());
        serviceOrder.setObservacoes(selectedBudget.getObservacoes());
        serviceOrder.setNumeroSerie(selectedBudget.getNumeroSerie());
        serviceOrder.setValorKmPercorridos(selectedBudget.getValorKmPercorridos());
        serviceOrder.setKmPercorridos(selectedBudget.getKmPercorridos());
        serviceOrder.setValorHorasTrabalhadas(selectedBudget.getValorHorasTrabalhadas());
        serviceOrder.setHorasTrabalhadas(selectedBudget.getHorasTrabalhadas());
        serviceOrder.setEmail(selectedBudget.getEmail());
        serviceOrder.setPontoReferencia(selectedBudget.getPontoReferencia());
        // Every new order starts with the fixed status Aguardando técnico.
        serviceOrder.setStatus("Aguardando técnico");
        serviceOrder.setSenha(selectedBudget.getSenha());
        serviceOrder.setPadraoDesbloqueio(selectedBudget.getPadraoDesbloqueio());
        serviceOrder.setDefeito(selectedBudget.getDefeito());
        serviceOrder.setNumeroSerie(selectedBudget.getNumeroSerie());
        // For a client that is not a legal entity, CPF/CNPJ and state registration are set to
        // empty strings instead of being copied.
        if (selectedBudget.isPessoaJuridica()) {
            serviceOrder.setPessoaJuridica(selectedBudget.isPessoaJuridica());
            serviceOrder.setCpfCnpj(selectedBudget.getCpfCnpj());
            serviceOrder.setInscricaoEstadual(selectedBudget.getInscricaoEstadual());
        } else {
            serviceOrder.setPessoaJuridica(selectedBudget.isPessoaJuridica());
            serviceOrder.setCpfCnpj("");
            serviceOrder.setInscricaoEstadual("");
        }

        return serviceOrder;
    }

    /**
     * Inflates a new row layout on every call and fills it from the budget at the given position.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        final View itemView = inflater.inflate(R.layout.lista_orcamento, parent, false);
        final BudgetRowHolder holder = new BudgetRowHolder();
        holder.numberView = itemView.findViewById(R.id.tv_numero_orcamento);
        holder.servicesView = itemView.findViewById(R.id.tv_servico_orcamento);
        holder.editButton = itemView.findViewById(R.id.bt_editar_orcamento);
        holder.approveButton = itemView.findViewById(R.id.bt_orcamento_aprovado);
        holder.deleteButton = itemView.findViewById(R.id.bt_excluir_orcamento);
        holder.printButton = itemView.findViewById(R.id.bt_imprimir_orcamento);
        holder.pdfButton = itemView.findViewById(R.id.bt_gerar_pdf);
        holder.itemBrandModelView = itemView.findViewById(R.id.tv_item_marca_modelo);
        holder.clientNameView = itemView.findViewById(R.id.tv_nome_cliente_orcamento);
        holder.employeeNameView = itemView.findViewById(R.id.tv_nome_funcionario_orcamento);
        holder.valueView = itemView.findViewById(R.id.tv_valor_orcamento);
        holder.dateView = itemView.findViewById(R.id.tv_data_orcamento);
        holder.validityView = itemView.findViewById(R.id.tv_validade_orcamento);
        holder.phoneView = itemView.findViewById(R.id.tv_telefone_orcamento);

        // currentBudget is overwritten here, so it always points at the row drawn most recently.
        currentBudget = (Quote) budgets.get(position);
        holder.numberView.setText(currentBudget.getNumero());
        // Embedded "<<digits.digits>>" price markers are removed so the row shows only service
        // names.
        if (currentBudget.getServicos().contains("<<")) {
            holder.servicesView.setText(currentBudget.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        } else {
            holder.servicesView.setText(currentBudget.getServicos());
        }


        holder.numberView.setText(currentBudget.getNumero() + "");
        holder.clientNameView.setText("Cliente: " + currentBudget.getNomeCliente());
        holder.employeeNameView.setText("Funcionário: " + currentBudget.getFuncionarioOrcamento());
        holder.dateView.setText("Data: " + DateUtils.formatDate("dd/MM/yyyy", currentBudget.getDataOrcamento()));
        holder.validityView.setText("Válido até: " + currentBudget.getValidoAte());
        // Same four-part sum as the message total, formatted with the Brazilian locale.
        holder.valueView.setText("R$ " + String.format(locale, "%.2f", currentBudget.getValorEmServicos() + currentBudget.getValorEmProdutos() + currentBudget.getValorKmPercorridos() + currentBudget.getValorHorasTrabalhadas()));
        holder.phoneView.setText("Telefone: " + currentBudget.getCelularCliente());
        holder.itemBrandModelView.setText(currentBudget.getItemEmManutencao() + " " + currentBudget.getMarca() + " " + currentBudget.getModelo());
        // Only the role string administrador makes the delete button visible. For any other role
        // the button keeps the visibility it was inflated with.
        if (Sessao.userRole.equals("administrador")) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // Each button gets its own listener holding the adapter, the row position and a distinct
        // action code from 0 to 4.
        holder.approveButton.setOnClickListener(new OrcamentoActionListener(this, position, 0));
        holder.editButton.setOnClickListener(new OrcamentoActionListener(this, position, 1));
        holder.printButton.setOnClickListener(new OrcamentoActionListener(this, position, 2));
        holder.pdfButton.setOnClickListener(new OrcamentoActionListener(this, position, 3));
        holder.deleteButton.setOnClickListener(new OrcamentoActionListener(this, position, 4));
        itemView.setTag(holder);
        return itemView;
    }
}
