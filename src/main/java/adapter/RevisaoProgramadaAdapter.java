/*
 * Shows a list of scheduled reviews and turns one review into a reminder: a WhatsApp message, a
 * PDF opened in a viewer, and optionally a printed receipt. getView fills each row from the list
 * and gives six buttons a RevisaoItemClickListener carrying the row position and an action code.
 * enviarMensagem splits the review's service text into ServiceItem objects and prices them from
 * the session's registered services. When none are cached it hands the work to a one-shot database
 * listener instead. Otherwise it calls carregarProdutos, which does the same for products, or goes
 * straight to printing and enviarRevisao. The public fields servicos, produtos, revisaoEditada and
 * pdfGenerator carry state between these steps, and enviarRevisao builds the message text and the
 * PDF from them.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.ReviewServicesListener;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.PdfViewerActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import app.db.refs.ItemRefs;
import app.format.ReceiptPrinter;
import app.model.Product;
import app.model.ScheduledService;
import app.model.Service;
import app.report.ConvenioReportHandler;

import ui.AlertDialogBuilder;
import config.AppSettings;
import com.itextpdf.text.DocumentException;
import messaging.WhatsAppSender;
import util.DateUtils;
import util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Adaptador para a lista de revisões programadas.
 *
 */
public final class RevisaoProgramadaAdapter extends ArrayAdapter {

    /**
     * Brazilian Portuguese locale used for every "%.2f" amount, so 1234.5 is written with a
     * decimal comma as "1234,50" and without grouping.
     */
    public final Locale locale;
    /**
     * Fixed when the adapter is built. Row highlighting measures days from this moment, not from
     * when a row is drawn, so a list kept open for a long time still counts from its creation
     * time.
     */
    public final Date dataAtual;
    /**
     * Overwritten by every getView call, so it holds the last row rendered rather than any clicked
     * row. The click listeners get the row position instead.
     */
    public ScheduledService revisaoAtual;
    /**
     * Review handed to printing and to enviarRevisao by enviarMensagem and carregarProdutos. Those
     * methods read it but never assign it.
     */
    public ScheduledService revisaoEditada;
    public AtendimentoDto dadosRevisao;
    /**
     * Same list handed to the ArrayAdapter superclass; getView reads it by position.
     */
    public final ArrayList lista;
    public AlertDialogBuilder dialogo;


    public final Activity atividade;
    public final Context contexto;
    /**
     * Holds the last WhatsApp number built by enviarRevisao, with the country code already
     * prefixed.
     */
    public String telefone = "";
    /**
     * Lists prepared by enviarMensagem and carregarProdutos for the print and send steps. produtos
     * stays null when the review has no products, and enviarRevisao then leaves out the whole
     * product section.
     */
    public ArrayList servicos, produtos;
    /**
     * Recreated for each PDF that enviarRevisao builds; the viewer intent reads its file path.
     */
    public ReportPdfGenerator pdfGenerator;
    public final ItemRefs cache;

    public static final int NO_OFFSET = 0;


    /**
     * The activity is kept apart from the context because toasts, the PDF generator, printing and
     * starting PdfViewerActivity all need it.
     */
    public RevisaoProgramadaAdapter(Context context, ArrayList revisaoProgramadas, Activity atividade) {
        super(context, 0,revisaoProgramadas);
        this.contexto = context;
        this.atividade = atividade;
        this.lista = revisaoProgramadas;
        cache = new ItemRefs(6);
        locale = new Locale( "pt", "BR");
        dataAtual = new Date();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent ){

        // A new row view is inflated on every call and convertView is never reused. Each row
        // therefore starts with the layout's default date color, which matters because the color
        // below is only set in the red and amber cases.
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.lista_revisao_programada, parent, false);

        RevisaoViewHolder viewHolder = new RevisaoViewHolder();
        viewHolder.tvNumero = (TextView) convertView.findViewById(R.id.tv_numero_orcamento);
        viewHolder.tvServicos = (TextView) convertView.findViewById(R.id.tv_servico_orcamento);
        viewHolder.btAprovada = (ImageView) convertView.findViewById(R.id.bt_revisao_programada_aprovada);
        viewHolder.btExcluir = (ImageView) convertView.findViewById(R.id.bt_excluir_orcamento);
        viewHolder.btImprimir = (ImageView) convertView.findViewById(R.id.bt_imprimir_orcamento);
        viewHolder.btGerarPdf = (ImageView) convertView.findViewById(R.id.bt_gerar_pdf);
        viewHolder.btEnviarWhatsApp = (ImageView) convertView.findViewById(R.id.bt_enviar_whatsapp);
        viewHolder.btRenovar = (ImageView) convertView.findViewById(R.id.bt_renovar_revisao_programada);
        viewHolder.tvItemMarcaModelo = (TextView) convertView.findViewById(R.id.tv_item_marca_modelo);
        viewHolder.tvNomeCliente = (TextView) convertView.findViewById(R.id.tv_nome_cliente_orcamento);
        viewHolder.tvNomeFuncionario = (TextView) convertView.findViewById(R.id.tv_nome_funcionario_orcamento);
        viewHolder.tvValor = (TextView) convertView.findViewById(R.id.tv_valor_orcamento);
        viewHolder.tvDataAgendamento = (TextView) convertView.findViewById(R.id.tv_data_agendamento_revisao);
        viewHolder.tvPeriodo = (TextView) convertView.findViewById(R.id.tv_periodo_revisao_programada);
        viewHolder.tvTelefone = (TextView) convertView.findViewById(R.id.tv_telefone_orcamento);
        viewHolder.tvDataRevisao = (TextView) convertView.findViewById(R.id.tv_data_revisao_programada);

        // recupera dados da revisão programada a ser exibida na lista
        revisaoAtual = (ScheduledService) lista.get(pos);

        // Service text may carry price markers of the form "<<digits.digits>>" after a name, and
        // these are removed for display. For example, "Revisão<<80.00>>, Alinhamento" shows as
        // "Revisão, Alinhamento". A marker without a decimal point, such as "<<80>>", does not
        // match and stays visible.
        if(revisaoAtual.getServicos().contains("<<"))
            viewHolder.tvServicos.setText(revisaoAtual.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        else
            viewHolder.tvServicos.setText(revisaoAtual.getServicos());

        viewHolder.tvNumero.setText(revisaoAtual.getNumero()+"");
        viewHolder.tvNomeCliente.setText("Cliente: " + revisaoAtual.getNomeCliente());
        viewHolder.tvNomeFuncionario.setText("Funcionário: " + revisaoAtual.getFuncionarioRevisaoProgramada());
        viewHolder.tvDataAgendamento.setText("Programada em: " + revisaoAtual.getDataDoAgendamento());
        viewHolder.tvPeriodo.setText(" - Período: " + revisaoAtual.getPeriodoAgendamento());
        // The row total adds services, products, km and hours, then writes it with two decimals
        // after the "R$ " prefix. For example, 100 + 50 + 20 + 30 shows as "R$ 200,00".
        StringUtils.setFormattedText(
                locale,
                "%.2f",
                new Object[]{revisaoAtual.getValorEmServicos() + revisaoAtual.getValorEmProdutos()
                        + revisaoAtual.getValorKmPercorridos() + revisaoAtual.getValorHorasTrabalhadas()},
                new StringBuilder("R$ "),
                viewHolder.tvValor
        );
        viewHolder.tvTelefone.setText("Telefone: " + revisaoAtual.getCelularCliente());
        viewHolder.tvItemMarcaModelo.setText(revisaoAtual.getItemEmManutencao() + " " +
                revisaoAtual.getMarca() + " " +
                revisaoAtual.getModelo());
        viewHolder.tvDataRevisao.setText(revisaoAtual.getDataAgendada());

        // Counts whole days until the review date. Integer division truncates toward zero, so 36
        // hours ahead gives 1, while 12 hours ahead and 20 hours past both give 0.
        long difference = (revisaoAtual.getDataRevisao().getTime() - dataAtual.getTime()) / (24 * 60 * 60 * 1000);
        int differenceInt = (int) difference;
        // Under 1 day, including overdue reviews, the date turns red; from 1 to 5 days it turns
        // amber; beyond 5 days it keeps the layout color. So 3 days ahead is amber, and 6 days
        // ahead is unchanged.
        if (differenceInt <= 5) {
            if (differenceInt < 1) {
                viewHolder.tvDataRevisao.setTextColor(contexto.getResources().getColor(R.color.vermelhoAlvorada));
            }
            else if (differenceInt >= 1 && differenceInt <= 5){
                viewHolder.tvDataRevisao.setTextColor(contexto.getResources().getColor(R.color.amareloBotaoComprar));
            }
        }

        // Each button gets its own listener with the row position and an action code that matches
        // the button: 0 approved, 1 print, 2 PDF, 3 WhatsApp, 4 renew, 5 delete.
        viewHolder.btAprovada.setOnClickListener(new RevisaoItemClickListener(this, pos, 0));
        viewHolder.btImprimir.setOnClickListener(new RevisaoItemClickListener(this, pos, 1));
        viewHolder.btGerarPdf.setOnClickListener(new RevisaoItemClickListener(this, pos, 2));
        viewHolder.btEnviarWhatsApp.setOnClickListener(new RevisaoItemClickListener(this, pos, 3));
        viewHolder.btRenovar.setOnClickListener(new RevisaoItemClickListener(this, pos, 4));
        viewHolder.btExcluir.setOnClickListener(new RevisaoItemClickListener(this, pos, 5));

        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Recupera os serviços da string, monta a lista de serviços a serem passados ao relatório
     * e chama o método que monta e envia ou abre o relatório.
     *
     * @param revisaoProgramada {@link ScheduledService} contendo os dados da revisão programada selecionada.
     * @param imprimir
     */
    public static void enviarMensagem(RevisaoProgramadaAdapter adapter, ScheduledService revisaoProgramada, final boolean imprimir, boolean pdf) {

        // Splits the service text on commas. For "Troca de óleo, Alinhamento", the first item is
        // cut before the comma and the remainder ", Alinhamento" loses its separator. The last
        // item has no comma, so it is added whole and the loop ends. Items are expected to be
        // separated by a comma followed by a space.
        String dadosServicos = revisaoProgramada.getServicos();
        ArrayList<ServiceItem> servicosArray = new ArrayList<>();

        //Separar os serviços
        while (!dadosServicos.equals("")) {

            if (dadosServicos.contains(",")) {
                String item = dadosServicos.substring(0, dadosServicos.indexOf(","));

                servicosArray.add(new ServiceItem(item));
                //remove o primeiro item da lista
                dadosServicos = dadosServicos.substring(item.length());

                // This strips a leading separator that remains after removing the item, so the next
                // pass starts at an item name.
                if (dadosServicos.startsWith(", ")) {
                    dadosServicos = dadosServicos.replaceFirst(", ", "");
                }
            } else {
                servicosArray.add(new ServiceItem(dadosServicos));
                dadosServicos = "";
            }
        }

        // servicos is replaced on every call, so items from a review handled earlier are dropped
        // before this one is priced.
        adapter.servicos = servicosArray;
        // A review without products sends none; carregarProdutos sets them for one that has products.
        adapter.produtos = null;

        // Only the creation of the empty list depends on the null check. The alias and sincronizar
        // below run on every call, so Sessao.servicos always points to the same list as
        // servicosCadastrados.
        if(Sessao.servicosCadastrados == null)
            Sessao.servicosCadastrados = new ArrayList();
            Sessao.servicos = Sessao.servicosCadastrados;
            Sessao.sincronizar();

        //Recupera os serviços cadastrados do banco de dados
        if(Sessao.servicosCadastrados.isEmpty()) {
            // With no services cached, pricing is left to ReviewServicesListener, which receives
            // the adapter, the review and both flags. This call itself prints and sends nothing;
            // it returns once the one-shot read is registered.
            DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia").addListenerForSingleValueEvent(new ReviewServicesListener(adapter, revisaoProgramada, imprimir, pdf));
        }
        else {//se já estiverem salvos, apenas coloca os seus valores nos serviços a serem impressos
            // Every registered service is compared with every review item. An exact name match
            // copies the value, formatted like "80,00", and the description. An item with a price
            // marker matches on the text before "<<" and gets only the description; its value is
            // taken from the marker later, in enviarRevisao. Items that match nothing keep a null
            // value.
            for(Service s : (ArrayList<Service>) Sessao.servicosCadastrados){
                for(ServiceItem serv : (ArrayList<ServiceItem>) adapter.servicos){
                    if(serv.getNome().equals(s.getNome())){
                        serv.setValor(String.format(adapter.locale, "%.2f", s.getValorServico()));
                        serv.setDescricao(s.getDescricao());
                    }else if(serv.getNome().contains("<<")){
                        String nome = serv.getNome().substring(0, serv.getNome().indexOf("<<"));
                        if(s.getNome().equals(nome))
                            serv.setDescricao(s.getDescricao());
                    }
                }
            }

            //Se houverem produtos cadastrados, os recupera antes de imprimir e/ou gerar relatório
            if(revisaoProgramada.getProdutos() != null && !revisaoProgramada.getProdutos().isEmpty())
                adapter.carregarProdutos(revisaoProgramada, imprimir, pdf);
            else {
                //Senão, chama o método para imprimir a revisão programada
                if (imprimir)
                    ReceiptPrinter.printReviewReceipt(adapter.revisaoEditada, adapter.servicos, adapter.produtos, adapter.atividade);

                // This branch runs only when the review has no products, so produtos is still null
                // here and the product section is skipped.
                adapter.enviarRevisao(adapter.revisaoEditada, adapter.servicos, adapter.produtos, pdf);
            }
        }
    }

    /**
     * Carrega a lista de produtos
     *
     * @param revisaoProgramada {@link ScheduledService} contendo os dados da revisão programada selecionada.
     * @param imprimir
     */
    public final void carregarProdutos(ScheduledService revisaoProgramada, final boolean imprimir, boolean pdf){

        // Repeats the check made by enviarMensagem, so calling this directly for a review without
        // products does nothing at all.
        if(revisaoProgramada.getProdutos() != null && !revisaoProgramada.getProdutos().isEmpty()) {

            String dadosProdutos = revisaoProgramada.getProdutos();

            ArrayList<ProdutoImprimir> produtosArray = new ArrayList<>();

            while (!dadosProdutos.equals("")) {

                // Each product is written as name(quantity). "Filtro(2), Óleo(1)" yields name
                // "Filtro" with quantity "2", then "Óleo" with "1". An item lacking either
                // parenthesis makes indexOf return -1, and substring then throws.
                if (dadosProdutos.contains(",")) {
                    int finalItem = dadosProdutos.indexOf(",");
                    String item = dadosProdutos.substring(0, dadosProdutos.indexOf(","));
                    String quantidade = item.substring(item.indexOf("("));
                    quantidade = quantidade.substring(1, quantidade.indexOf(")"));
                    item = item.substring(0, item.indexOf("("));

                    produtosArray.add(new ProdutoImprimir(item, quantidade));

                    //pega os produtos para a segunda iteração
                    dadosProdutos = dadosProdutos.substring(finalItem);
                    // finalItem is the comma's position, so the remainder starts with ", " and
                    // this check drops it before the next pass.
                    if (dadosProdutos.startsWith(", ")) {
                        dadosProdutos = dadosProdutos.replaceFirst(", ", "");
                    }
                } else {
                    // Last item, with no comma after it: the quantity is the text between the
                    // first "(" and the next ")", and the name is everything before "(".
                    String item = dadosProdutos.substring(dadosProdutos.indexOf("("));
                    String quantidade = item.substring(1, item.indexOf(")"));
                    item = dadosProdutos.substring(0, dadosProdutos.indexOf("("));

                    produtosArray.add(new ProdutoImprimir(item, quantidade));
                    dadosProdutos = "";
                }
            }

            // Stored before branching, so produtos is already set when the database handler is
            // registered with this adapter.
            produtos = produtosArray;

            //Recupera os produtos cadastrados do banco de dados
            if (Sessao.produtosCadastrados.isEmpty()) {
                // Sessao.produtosCadastrados is read without a null check, so it must already hold
                // a list. When it is empty, pricing continues in ConvenioReportHandler with this
                // adapter and both flags, and nothing is printed or sent here.
                DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos").addListenerForSingleValueEvent(new ConvenioReportHandler(this, imprimir, pdf, 3));
            } else {//se já estiverem salvos, apenas coloca os seus valores nos produtos

                // Unit price and line total come from the registered product with the same name. A
                // price of 35.0 and quantity "2" give value "35,00" and total "70,00". The
                // quantity must be integer text or parseInt throws. A product left unmatched keeps
                // a null total, which enviarRevisao treats as unregistered.
                for (Product p : (ArrayList<Product>) Sessao.produtosCadastrados) {

                    for (ProdutoImprimir prod : (ArrayList<ProdutoImprimir>) produtos) {
                        if (prod.getNome().equals(p.getNome())) {
                            prod.setValor(String.format(locale, "%.2f", p.getValor()));

                            Double total = p.getValor() * Integer.parseInt(prod.getQuantidade());
                            prod.setTotal(String.format(locale, "%.2f", total));
                        }
                    }
                }

                //Chama o método para imprimir a revisão programada
                if(imprimir)
                    ReceiptPrinter.printReviewReceipt(revisaoEditada, servicos, produtos, atividade);

                // Runs after pricing. The last flag decides between opening the PDF viewer and
                // sending the WhatsApp message.
                enviarRevisao(revisaoEditada, servicos, produtos, pdf);
            }
        }
    }

    /**
     * Gera um relatório de revisão programada e/ou o envia via WhatsApp.
     * @param revisao   {@link ScheduledService} a revisão programada.
     * @param servicos  {@link ArrayList} os serviços da revisão programada.
     * @param produtos  {@link ArrayList} os produtos da revisão programada.
     * @param enviarWhatsApp
     */
    public final void enviarRevisao(ScheduledService revisao, ArrayList servicos, ArrayList produtos, boolean enviarWhatsApp) {
        // Nothing happens unless WhatsApp sending is enabled and the client has a phone, or the
        // flag is true. getCelularCliente must not be null while sending is enabled, because
        // isEmpty is called on it. With the flag true, the PDF is always built and opened in
        // PdfViewerActivity. With the flag false, the text goes to WhatsApp, and a PDF is also
        // built only if generatePdf is set.
        try {


            /*########################################################
            Caso o envio por WhatsApp esteja habilitado e o cliente tenha celular, ou caso
            seja gerado o PDF, monta o relatório e/ou abre o aplicativo WhatsApp com uma
            mensagem preenchida automaticamente.
            #########################################################*/
            if ((AppSettings.whatsAppEnabled && !revisao.getCelularCliente().isEmpty()) || enviarWhatsApp) {

                // The PDF is only built under this condition. Every later PDF call is guarded by
                // it, so pdfGenerator is non-null wherever it is used.
                if(AppSettings.generatePdf || enviarWhatsApp){
                    pdfGenerator = new ReportPdfGenerator(atividade);
                    pdfGenerator.setFileName(revisao.getNomeCliente(), revisao.getId(), revisao.getNumero(), "Revisão programada");
                    pdfGenerator.createOutputFile("Revisões programadas", true);
                    pdfGenerator.addHeader(true);
                }

                // Monta o relatório  de revisão
                final StringBuilder texto = new StringBuilder();
                // The WhatsApp text uses * for bold and _ for italics. It is assembled in full on
                // both delivery paths.
                texto.append("Oi, *")
                        .append(revisao.getNomeCliente())
                        .append("*! Tudo bem?")
                        .append("\n\nEnviamos esta mensagem para lembrar da sua revisão programada:");

                // <LOJA>
                texto.append("\n\n*>> ")
                        .append(AppSettings.storeName)
                        .append(" <<*");

                // <ENDEREÇO>
                if (AppSettings.showAddress)
                    texto.append("\n")
                            .append(AppSettings.address);

                // <CNPJ>
                if (AppSettings.showCnpj)
                    texto.append("\nCNPJ: ")
                            .append(AppSettings.cnpj);

                // -- Revisão programada --
                // <DATA>
                texto.append("\n\n-- Revisão programada - ")
                        .append(revisao.getDataAgendada())
                        .append(" --");

                // <Nome do cliente>
                // <Numero do Orçamento>
                // <Item em manutenção> <Marca> <Modelo>
                texto.append("\n\nNome: ")
                        .append(revisao.getNomeCliente())
                        .append("\nNº de controle: ")
                        .append(revisao.getNumero())
                        .append("\nRevisão: ")
                        .append(
                                ReceiptPrinter.joinNonEmpty(
                                        revisao.getItemEmManutencao(),
                                        revisao.getMarca(),
                                        revisao.getModelo()
                                )
                        );

                // <NÚMERO DE SÉRIE>
                if (AppSettings.showSerialNumber && !revisao.getNumeroSerie().isEmpty()) {
                    // The serial line needs both the setting and a non-empty serial number.
                    // getNumeroSerie must not be null while the setting is on.
                    texto.append("\nNº de série: ")
                            .append(revisao.getNumeroSerie());
                }

                // Defeito
                if (revisao.getDefeito() != null && !revisao.getDefeito().isEmpty()) {
                    texto.append("\n\nDefeito: ")
                            .append(revisao.getDefeito());
                }

                // Observações
                if (revisao.getObservacoes() != null && !revisao.getObservacoes().isEmpty()) {
                    texto.append("\n\nObservações: ")
                            .append(revisao.getObservacoes());
                }

                // The PDF body mirrors the text in the same order: heading, review header, then
                // defect and notes when present, and finally the services table header.
                if (AppSettings.generatePdf || enviarWhatsApp) {
                    //Abre a seção do relatório com linhas escuras
                    pdfGenerator.addDarkSpacer();

                    pdfGenerator.addTextLine("-- Revisão programada --", 1, pdfGenerator.headingFont);

                    pdfGenerator.addDarkSpacer();

                    pdfGenerator.addRevisionHeader(revisao);

                    pdfGenerator.addDarkSpacer();

                    // Defeito
                    if (revisao.getDefeito() != null && !revisao.getDefeito().isEmpty()) {
                        pdfGenerator.addTextLine("Defeito", 0, pdfGenerator.boldFont);
                        pdfGenerator.addTextLine(revisao.getDefeito(), 0, pdfGenerator.valueFont);
                        pdfGenerator.addDarkSpacer();
                    }

                    // Observações
                    if (revisao.getObservacoes() != null && !revisao.getObservacoes().isEmpty()) {
                        pdfGenerator.addTextLine("Observações", 0, pdfGenerator.boldFont);
                        pdfGenerator.addTextLine(revisao.getObservacoes(), 0, pdfGenerator.valueFont);
                        pdfGenerator.addDarkSpacer();
                    }

                    pdfGenerator.addLabeledRow("Nome do serviço", pdfGenerator.labelFont, "Valor R$", pdfGenerator.labelFont);

                    pdfGenerator.addDarkSpacer();
                }

                // --- Itens da revisão ---
                texto.append("\n==========================");
                texto.append("\n*Nome do serviço  --  Valor(R$)*");
                texto.append("\n----------------------------------------------");


                //Lista os serviços no PDF/WhatsApp
                for (Iterator it = servicos.iterator(); it.hasNext();) {

                    ServiceItem item = (ServiceItem) it.next();

                    // An item still without a value found no name match during pricing. If its
                    // name carries a marker, the price comes from it. "Revisão<<80.00>>" becomes
                    // "80.00>>" after cutting at "<<" and dropping it. The value "80.00" is the
                    // text before ">>", formatted as "80,00", and the name becomes "Revisão".
                    if (item.getValor() == null) {
                        String servico = item.getNome();

                        if (servico.contains("<<")) {
                            servico = servico.substring(servico.indexOf("<<"));
                            servico = servico.replace("<<", "");
                            String valor = servico.substring(0, servico.indexOf(">>"));

                            item.setValor(String.format(locale, "%.2f", Double.parseDouble(valor)));
                            item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        } else {
                            // With no marker, the service is unregistered. Two toasts are shown,
                            // the open PDF is finished, and the method returns without sending or
                            // opening anything, so one unknown service cancels the whole reminder.
                            Toast.makeText(atividade,
                                    "O serviço " + servico + ", " +
                                            "presente nesta revisão programada, não está cadastrado." ,
                                    Toast.LENGTH_LONG).show();
                            Toast.makeText(atividade,
                                    "Cadastre esse serviço entre os serviços oferecidos na assistência." ,
                                    Toast.LENGTH_LONG).show();
                            if(AppSettings.generatePdf || enviarWhatsApp)
                                pdfGenerator.finishDocument(false);
                            return;
                        }
                    }

                    // Each service line reads "name  --  value". The value is already formatted
                    // with a decimal comma.
                    texto.append("\n")
                            .append(item.getNome())
                            .append("  --  ")
                            .append(item.getValor());

                    if(AppSettings.generatePdf || enviarWhatsApp){
                        pdfGenerator.addLabeledRow(item.getNome(), pdfGenerator.boldFont,
                                item.getValor(), pdfGenerator.valueFont);

                        if(item.getDescricao() != null && !item.getDescricao().isEmpty())
                            pdfGenerator.addTextLine(item.getDescricao(), 0, pdfGenerator.noteFont);
                    }
                }

                // The product section, including the services subtotal line, appears only when
                // produtos is non-null. With no products, the services lead straight into the km,
                // hours and total lines.
                if(produtos != null) {



                    // Linha com o total parcial em serviços
                    texto.append("\n----------------------------------------------");
                    // Both subtotals come from the totals stored on the review, not from adding up
                    // the listed item values, so they can differ if an item's price changed since
                    // the review was saved.
                    String subtotalServicos = String.format(locale, "%.2f", revisao.getValorEmServicos());
                    texto.append("\n_Total em serviços: ")
                            .append("R$ ")
                            .append(subtotalServicos)
                            .append("_");

                    texto.append("\n\n==========================");
                    texto.append("\n*Nome do produto  --  Valor(R$)*");
                    texto.append("\n----------------------------------------------");

                    if(AppSettings.generatePdf || enviarWhatsApp){
                        pdfGenerator.addDarkSpacer();
                        pdfGenerator.addLabeledRow("Total em serviços", pdfGenerator.labelFont,
                                subtotalServicos, pdfGenerator.textFont);

                        pdfGenerator.addDarkSpacer();
                        pdfGenerator.addLabeledRow("Nome do produto", pdfGenerator.labelFont, "Valor R$", pdfGenerator.labelFont);
                        pdfGenerator.addDarkSpacer();
                    }

                    //Lista os produtos no PDF/WhatsApp
                    for (Iterator it = produtos.iterator(); it.hasNext();) {

                        ProdutoImprimir prod = (ProdutoImprimir) it.next();

                        // Se o total for null, significa que o produto não está cadastrado.
                        // Envia aviso ao usuário e retorna
                        if (prod.getTotal() == null) {

                            Toast.makeText(atividade,
                                    "O produto " + prod.getNome() + ", " +
                                            "presente nesta revisão programada, não está cadastrado." ,
                                    Toast.LENGTH_LONG).show();

                            Toast.makeText(atividade,
                                    "Cadastre esse produto entre os produtos à venda na assistência." ,
                                    Toast.LENGTH_LONG).show();
                            if(AppSettings.generatePdf || enviarWhatsApp)
                                pdfGenerator.finishDocument(false);
                            return;
                        }

                        // Formato:
                        // <Nome>  --  (<quantidade> * <valor>)  --  <total>
                        texto.append("\n")
                                .append(prod.getNome())
                                .append("  --  ")
                                .append("(")
                                .append(prod.getQuantidade())
                                .append(" * ")
                                .append(prod.getValor())
                                .append(")")
                                .append("  --  ")
                                .append(prod.getTotal());
                        // In the PDF the row shows the line total, and a note line below it
                        // carries the quantity and unit price that the text line puts in
                        // parentheses.
                        if(AppSettings.generatePdf || enviarWhatsApp){

                            pdfGenerator.addLabeledRow(prod.getNome(), pdfGenerator.boldFont,
                                    prod.getTotal(), pdfGenerator.valueFont);

                            pdfGenerator.addTextLine("Quantidade: " + prod.getQuantidade() + " -- Valor unitário: R$ " + prod.getValor(),
                                    0, pdfGenerator.noteFont);

                        }
                    }

                    // Linha com o total parcial em produtos
                    texto.append("\n----------------------------------------------");
                    String subtotalProdutos = String.format(locale, "%.2f", revisao.getValorEmProdutos());
                    texto.append("\n_Total em produtos: ")
                            .append("R$ ")
                            .append(subtotalProdutos)
                            .append("_");

                    if(AppSettings.generatePdf || enviarWhatsApp){
                        pdfGenerator.addDarkSpacer();
                        pdfGenerator.addLabeledRow("Total em produtos", pdfGenerator.labelFont,
                                subtotalProdutos, pdfGenerator.textFont);
                    }
                }

                // The km block needs km charging enabled and either the km count or its value
                // above zero. For example, 12 km with a value of 0 still prints, as "0,00".
                if(AppSettings.chargeKm && (revisao.getValorKmPercorridos() > 0 || revisao.getKmPercorridos() > 0)){
                    texto.append("\n==========================");
                    texto.append("\nKm percorridos: ")
                            .append(revisao.getKmPercorridos())
                            .append("\nValor km percorridos:  --  ")
                            .append(String.format(locale, "%.2f", revisao.getValorKmPercorridos()));
                    // Km rows go into the PDF whenever the PDF is built.
                    if(AppSettings.generatePdf || enviarWhatsApp){
                        pdfGenerator.addDarkSpacer();
                        pdfGenerator.addLabeledRow("Quilômetros percorridos", pdfGenerator.labelFont,
                                revisao.getKmPercorridos() + "", pdfGenerator.textFont);
                        pdfGenerator.addLabeledRow("Valor quilômetros percorridos", pdfGenerator.boldFont,
                                "R$ " + String.format(locale, "%.2f", revisao.getValorKmPercorridos()), pdfGenerator.textFont);
                    }
                }

                // The hours block follows the same rule: hour charging enabled, and either the
                // hours or their value above zero.
                if(AppSettings.chargeHours && (revisao.getValorHorasTrabalhadas() > 0 || revisao.getHorasTrabalhadas() > 0)){
                    texto.append("\n==========================");
                    texto.append("\nHoras trabalhadas: ")
                            .append(revisao.getHorasTrabalhadas())
                            .append("\nValor hs trabalhadas:  --  ")
                            .append(String.format(locale, "%.2f", revisao.getValorHorasTrabalhadas()));
                    // Like km, hour rows go into the PDF whenever the PDF is built.
                    if(AppSettings.generatePdf || enviarWhatsApp){
                        pdfGenerator.addDarkSpacer();
                        pdfGenerator.addLabeledRow("Horas trabalhadas", pdfGenerator.labelFont,
                                revisao.getHorasTrabalhadas() + "", pdfGenerator.textFont);
                        pdfGenerator.addLabeledRow("Valor horas trabalhadas", pdfGenerator.boldFont,
                                "R$ " + String.format(locale, "%.2f", revisao.getValorHorasTrabalhadas()), pdfGenerator.textFont);
                    }
                }

                // --- Linha com o total ---
                texto.append("\n==========================");
                // The total adds services, products, hours and km from the review, so 200 + 70 +
                // 30 + 24 gives "R$ 324,00". This sum matches the one shown in the list row.
                texto.append("\n_TOTAL: ")
                        .append("R$ ")
                        .append(String.format(locale, "%.2f", revisao.getValorEmServicos() + revisao.getValorEmProdutos()
                                + revisao.getValorHorasTrabalhadas() + revisao.getValorKmPercorridos()))
                        .append("_");

                // Data de agendamento
                texto.append("\n----------------------------------------------");
                texto.append("\n\n- Revisão programada em ")
                        .append(revisao.getDataDoAgendamento())
                        .append(" -");

                // End
                texto.append("\n\n*> Aguardamos por você! <*");

                // Fecha o relatório com o total e a data de agendamento
                if(AppSettings.generatePdf || enviarWhatsApp){
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addLabeledRow("Total", pdfGenerator.totalLabelFont,
                            "R$ " + String.format(locale, "%.2f", revisao.getValorEmServicos() + revisao.getValorEmProdutos()
                                    + revisao.getValorHorasTrabalhadas() + revisao.getValorKmPercorridos()),
                            pdfGenerator.emphasisFont);
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addTextLine("Revisão programada em " + revisao.getDataDoAgendamento(), 1, pdfGenerator.detailFont);
                    pdfGenerator.addTextLine("Aguardamos por você!", 1, pdfGenerator.detailFont);
                    // The document is finished here, before the viewer is started with its path
                    // below.
                    pdfGenerator.finishDocument(false);
                }

                // With the flag false, only the text is passed to WhatsApp. A PDF built because
                // generatePdf is set is finished but not attached to the message.
                if(!enviarWhatsApp) {
                    // Recupera o número de telefone do cliente, removendo a formatação
                    // e adicionando o código do país
                    telefone = revisao.getCelularCliente();
                    // Strips parentheses, spaces and hyphens, then prefixes Brazil's country code
                    // 55. For example, "(11) 9999-0000" becomes "551199990000". Other characters,
                    // such as "+" or ".", stay in the number.
                    telefone = "55" + telefone
                            .replace("(", "")
                            .replace(")", "")
                            .replace(" ", "")
                            .replace("-", "");

                    //Envia a mensagem via WhatsApp
                    if (WhatsAppSender.sendMessage(atividade, telefone, texto.toString())) {
                        Toast.makeText(atividade, "Preparando WhatsApp para envio da revisão programada...", Toast.LENGTH_SHORT).show();
                    } else {
                        // Caso contrário, exibe essa mensagem
                        Toast.makeText(atividade, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Passa o caminho do arquivo gerado ao PdfViewer
                    Intent intent = new Intent( atividade, PdfViewerActivity.class );
                    // The viewer gets empty message and phone extras, so the WhatsApp text built
                    // above is not handed on from this path.
                    intent.putExtra("file", pdfGenerator.getFilePath());
                    intent.putExtra("mensagem", "");
                    intent.putExtra("telefone", "");
                    intent.putExtra("tipoEntrada", "RevisaoProgramada");
                    atividade.startActivity(intent);
                }
            }
        }catch (DocumentException e) {
            // Only PDF errors are caught, and both kinds show the same toast. Other runtime
            // errors, such as parsing failures, reach the caller.
            e.printStackTrace();
            Toast.makeText(atividade, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(atividade, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
        }
    }


}
