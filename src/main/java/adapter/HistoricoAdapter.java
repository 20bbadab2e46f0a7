/*
 * Renders attendance records as history rows and builds their receipts. getView inflates one of
 * two row layouts, depending on Sessao.comProdutos, for the record at the given position. It fills
 * the texts, picks a payment icon, and shows or hides action icons from the session profile,
 * AppSettings flags and the record's own fields. Each action icon gets a ServiceActionListener2
 * carrying this adapter, the row position and an action code. enviarComprovante assembles a
 * receipt as WhatsApp text and, when PDFs are enabled, as a PDF whose sections follow the same
 * order. Both methods write shared public fields: atual in getView, pdf in enviarComprovante.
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

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.PdfViewerActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import util.DateUtils;
import ui.AlertDialogBuilder;
import config.AppSettings;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import util.IdGenerator;
import messaging.WhatsAppSender;
import util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Raw ArrayAdapter whose fields are public, so listeners built with a reference to this adapter
 * can read and change them directly.
 */
public final class HistoricoAdapter extends ArrayAdapter {
    /**
     * The same list object is passed to the superclass constructor, so positions given to getView
     * index this list and the adapter's own data alike.
     */
    public final ArrayList lista;
    public final Context contexto;
    /**
     * Overwritten on every getView call, so it holds the record of the row rendered most recently,
     * which need not be the row a user later taps.
     */
    public AtendimentoDto atual;
    public AtendimentoDto ultimo;
    /**
     * Replaced with a new generator each time enviarComprovante runs with pdfEnabled set; every
     * later PDF step in that call writes into this instance.
     */
    public ReportPdfGenerator pdf;
    public String mensagem;
    public final String rotulo;
    public final Activity activity;
    public AlertDialogBuilder dialogo;

    public HistoricoAdapter(Context context, ArrayList arrayList, Activity activity, String rotulo) {
        // Resource id 0 is passed because getView always inflates its own layouts and never relies
        // on the superclass's default view creation.
        super(context, 0, arrayList);
        this.contexto = context;
        this.lista = arrayList;
        this.activity = activity;
        this.rotulo = rotulo;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        RevisaoViewHolder revisaoViewHolder;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater layoutInflater = (LayoutInflater) this.contexto.getSystemService("layout_inflater");
        // Only the product layout has tv_produtos_historico, so tvProdutos stays null in the plain
        // layout; every later use of tvProdutos is guarded by Sessao.comProdutos for that reason.
        if (!Sessao.comProdutos) {
            view = layoutInflater.inflate(R.layout.lista_atendimento_historico, viewGroup, false);
            revisaoViewHolder = new RevisaoViewHolder();
        } else {
            view = layoutInflater.inflate(R.layout.lista_atendimento_historico_com_produto, viewGroup, false);
            revisaoViewHolder = new RevisaoViewHolder();
            revisaoViewHolder.tvProdutos = (TextView) view.findViewById(R.id.tv_produtos_historico);
        }
        revisaoViewHolder.tvNumero = (TextView) view.findViewById(R.id.tv_numero_historico);
        revisaoViewHolder.tvItemEmManutencao = (TextView) view.findViewById(R.id.tv_item_em_manutencao_historico);
        revisaoViewHolder.tvNomeCliente = (TextView) view.findViewById(R.id.tv_nome_cliente_historico);
        revisaoViewHolder.tvTelefone = (TextView) view.findViewById(R.id.tv_telefone_cliente_historico);
        revisaoViewHolder.tvHoraEntrada = (TextView) view.findViewById(R.id.tv_hora_entrada_historico);
        revisaoViewHolder.tvHoraSaida = (TextView) view.findViewById(R.id.tv_hora_saida_historico);
        revisaoViewHolder.tvPermanencia = (TextView) view.findViewById(R.id.tv_permanencia_historico);
        revisaoViewHolder.tvValor = (TextView) view.findViewById(R.id.tv_valor_historico);
        revisaoViewHolder.tvServicos = (TextView) view.findViewById(R.id.tv_servicos_historico);
        revisaoViewHolder.ivFormaPagamento = (ImageView) view.findViewById(R.id.iv_forma_pagamento);
        revisaoViewHolder.ivSegundaVia = (ImageView) view.findViewById(R.id.iv_segunda_via);
        revisaoViewHolder.ivRemover = (ImageView) view.findViewById(R.id.iv_remover_veiculo);
        revisaoViewHolder.ivEditarFormaPagamento = (ImageView) view.findViewById(R.id.iv_editar_forma_pagamento);
        revisaoViewHolder.ivPesquisaOpiniao = (ImageView) view.findViewById(R.id.iv_pesquisa_opiniao);
        revisaoViewHolder.ivCompartilharPdf = (ImageView) view.findViewById(R.id.iv_compartilhar_pdf);
        // Cast from the raw list; a non-AtendimentoDto element would throw ClassCastException
        // here.
        AtendimentoDto atendimentoDto = (AtendimentoDto) this.lista.get(i);
        this.atual = atendimentoDto;
        revisaoViewHolder.tvNumero.setText(atendimentoDto.getNumero());
        revisaoViewHolder.tvItemEmManutencao.setText(ReceiptPrinter.joinNonEmpty(this.atual.getItemEmManutencao(), this.atual.getMarca(), this.atual.getModelo()));
        // These icons are only ever made visible here; otherwise they keep the state the layout
        // gives them.
        if (Sessao.perfil.equals("administrador")) {
            revisaoViewHolder.ivEditarFormaPagamento.setVisibility(View.VISIBLE);
        }
        if (AppSettings.pdfEnabled) {
            revisaoViewHolder.ivCompartilharPdf.setVisibility(View.VISIBLE);
        }
        // This check must run after the administrator check above: a record with no payment method
        // hides the edit icon even for administrators, together with the payment icon itself.
        if (this.atual.getFormaPagamento() == null) {
            revisaoViewHolder.ivEditarFormaPagamento.setVisibility(View.INVISIBLE);
            revisaoViewHolder.ivFormaPagamento.setVisibility(View.INVISIBLE);
        } else {
            ImageView imageView = revisaoViewHolder.ivFormaPagamento;
            String formaPagamento = this.atual.getFormaPagamento();
            int icone;
            // Safe to switch on the string because null was handled above. "Em espécie" and
            // "Dinheiro" share the cash icon, and any name not listed leaves icone at 0 rather
            // than a drawable id.
            switch (formaPagamento) {
                case "Débito":
                    icone = R.drawable.cartao_debito_icon;
                    break;
                case "PicPay":
                    icone = R.drawable.picpay_icon;
                    break;
                case "Em espécie":
                case "Dinheiro":
                    icone = R.drawable.dinheiro_icon;
                    break;
                case "Crédito":
                    icone = R.drawable.cartao_credito_icon;
                    break;
                case "Transferência":
                    icone = R.drawable.transferencia_icon;
                    break;
                case "Em espécie + Crédito":
                    icone = R.drawable.em_especie_credito_icon;
                    break;
                case "Outras opções de pagamento":
                    icone = R.drawable.outras_opcoes_pagamento_icon;
                    break;
                case "Ticket Log":
                    icone = R.drawable.ticket_log_icon;
                    break;
                case "Mercado Pago":
                    icone = R.drawable.mercado_pago_icon;
                    break;
                case "PIX":
                    icone = R.drawable.pix_icon;
                    break;
                case "Boleto":
                    icone = R.drawable.boleto_icon;
                    break;
                case "Cheque":
                    icone = R.drawable.cheque_icon;
                    break;
                default:
                    icone = 0;
                    break;
            }
            imageView.setImageResource(icone);
        }
        // A null or empty client name is shown as a dashed placeholder instead of blank text.
        if (this.atual.getNomeCliente() == null || this.atual.getNomeCliente().equals("")) {
            revisaoViewHolder.tvNomeCliente.setText("--------");
        } else {
            revisaoViewHolder.tvNomeCliente.setText(this.atual.getNomeCliente());
        }
        // Only administrators see the remove icon. Sessao.modoPrincipal decides which setting
        // applies: allowRemovePrimary in main mode, allowRemoveSecondary otherwise.
        if (Sessao.perfil.equals("administrador") && AppSettings.allowRemovePrimary && Sessao.modoPrincipal
                || Sessao.perfil.equals("administrador") && AppSettings.allowRemoveSecondary && !Sessao.modoPrincipal) {
            revisaoViewHolder.ivRemover.setVisibility(View.VISIBLE);
        }
        // The opinion-survey icon needs both a non-empty client name and a non-empty mobile
        // number.
        if (this.atual.getNomeCliente() != null && !this.atual.getNomeCliente().isEmpty() && this.atual.getCelularCliente() != null && !this.atual.getCelularCliente().isEmpty()) {
            revisaoViewHolder.ivPesquisaOpiniao.setVisibility(View.VISIBLE);
        }
        revisaoViewHolder.tvTelefone.setText(IdGenerator.formatPhone(this.atual.getCelularCliente()));
        // The entry date is parsed and re-formatted to time only, while the exit time below is cut
        // from the stored string instead.
        String horaEntrada = DateUtils.format("HH:mm:ss", DateUtils.parse(this.atual.getDataEntrada()));
        revisaoViewHolder.tvHoraEntrada.setText("Entrada: " + horaEntrada);
        // mantém apenas a hora de "dd/MM/yyyy - HH:mm:ss"
        String horaSaida = this.atual.getDataSaida().substring(13);
        revisaoViewHolder.tvHoraSaida.setText("Saída: " + horaSaida);
        revisaoViewHolder.tvPermanencia.setText("Perm.: " + this.atual.getPermanencia());
        Locale locale = new Locale("pt", "BR");
        TextView textView = revisaoViewHolder.tvValor;
        StringBuilder valorTexto = new StringBuilder("R$ ");
        StringUtils.setFormattedText(locale, "%.2f", new Object[]{this.atual.getValorRecebido()}, valorTexto, textView);
        revisaoViewHolder.tvServicos.setText("Serviço(s): " + this.atual.getServicos());
        // Only in product mode, where tvProdutos exists; a null or empty product list shows "Sem
        // produtos".
        if (Sessao.comProdutos) {
            if (this.atual.getProdutosSelecionados() == null || this.atual.getProdutosSelecionados().isEmpty()) {
                revisaoViewHolder.tvProdutos.setText("Sem produtos");
            } else {
                revisaoViewHolder.tvProdutos.setText("Produto(s): " + this.atual.getProdutosSelecionados());
            }
        }
        // The employee line is appended to text already set above, so this block must stay after
        // the services and products text. In product mode it goes under products, otherwise under
        // services.
        if (AppSettings.showEmployee) {
            if (Sessao.comProdutos && this.atual.getFuncionarioServico() != null && !this.atual.getFuncionarioServico().isEmpty()) {
                TextView textView2 = revisaoViewHolder.tvProdutos;
                textView2.setText(textView2.getText().toString().concat("\nFunc. serv.: ").concat(this.atual.getFuncionarioServico()));
            } else if (!Sessao.comProdutos && this.atual.getFuncionarioServico() != null && !this.atual.getFuncionarioServico().isEmpty()) {
                TextView textView3 = revisaoViewHolder.tvServicos;
                textView3.setText(textView3.getText().toString().concat("\nFunc. serv.: ").concat(this.atual.getFuncionarioServico()));
            }
        }
        // Codes 0 to 4 follow the icons: edit payment, opinion survey, second copy, share PDF,
        // remove. Each listener gets the position i rather than atual, because atual changes as
        // other rows render.
        revisaoViewHolder.ivEditarFormaPagamento.setOnClickListener(new ServiceActionListener2(this, i, 0));
        revisaoViewHolder.ivPesquisaOpiniao.setOnClickListener(new ServiceActionListener2(this, i, 1));
        revisaoViewHolder.ivSegundaVia.setOnClickListener(new ServiceActionListener2(this, i, 2));
        revisaoViewHolder.ivCompartilharPdf.setOnClickListener(new ServiceActionListener2(this, i, 3));
        revisaoViewHolder.ivRemover.setOnClickListener(new ServiceActionListener2(this, i, 4));
        view.setTag(revisaoViewHolder);
        return view;
    }

    /**
     * Builds the receipt as WhatsApp text and, when pdfEnabled, as a PDF with matching sections.
     * Nothing happens unless the mobile number is non-null and isEnviarSMS is true. With
     * visualizar true, the PDF opens in PdfViewerActivity and is neither shared nor sent by
     * WhatsApp. PDF and I/O errors are printed and reported with a toast, and no message is sent
     * after one.
     */
    public final void enviarComprovante(AtendimentoDto atendimentoDto, boolean visualizar) {
        String titulo;
        // The only guard for the whole method. The mobile number only has to be non-null here; the
        // WhatsApp step below checks it again for emptiness.
        if (atendimentoDto.getCelularCliente() != null && atendimentoDto.isEnviarSMS()) {
            try {
                Locale locale = new Locale("pt", "BR");
                boolean gerarPdf = AppSettings.pdfEnabled;
                Activity activity = this.activity;
                // When enabled, the generator must be created, named, given an output file and a
                // header in this order before any other pdf call. Every later PDF step checks
                // AppSettings.pdfEnabled again.
                if (gerarPdf) {
                    ReportPdfGenerator reportPdfGenerator = new ReportPdfGenerator(activity);
                    this.pdf = reportPdfGenerator;
                    reportPdfGenerator.setFileName(atendimentoDto.getNomeCliente(), atendimentoDto.getId(), atendimentoDto.getNumero(), "Comprovante");
                    this.pdf.createOutputFile("Comprovantes", true);
                    this.pdf.addHeader(true);
                }
                // Surrounding the title with asterisks ("*- " … " -*") makes it bold in WhatsApp's
                // text formatting.
                StringBuilder texto = new StringBuilder("*- ");
                String convenio = atendimentoDto.getConvenio();
                // A null agreement becomes "" so the isEmpty test before the payment line cannot
                // throw.
                if (convenio == null) {
                    convenio = "";
                }
                // A cancellation title requires both a null payment method and a duration of
                // exactly "00:00:00"; any other combination, including a null payment with some
                // duration, is titled as a payment receipt.
                if (atendimentoDto.getFormaPagamento() == null && atendimentoDto.getPermanencia().equals("00:00:00")) {
                    titulo = "Comprovante de cancelamento";
                } else {
                    titulo = "Comprovante de pagamento";
                }
                texto.append(titulo);
                texto.append(" -*\n");
                if (AppSettings.pdfEnabled) {
                    this.pdf.addDarkSpacer();
                    this.pdf.addTextLine(titulo, 1, this.pdf.headingFont);
                    this.pdf.addDarkSpacer();
                }
                // Parsed once and formatted twice, for the text and for the PDF row, so both show
                // the same entry date.
                Date dataEntrada = DateUtils.parse(atendimentoDto.getDataEntrada());
                String itemDescricao = ReceiptPrinter.joinNonEmpty(atendimentoDto.getItemEmManutencao(), atendimentoDto.getMarca(), atendimentoDto.getModelo());
                // In the text, client details appear only for legal entities. The PDF branch
                // further down also prints name and address for individuals, and their CPF when
                // showCpf is set.
                if (atendimentoDto.isPessoaJuridica()) {
                    if (atendimentoDto.getNomeCliente() != null && !atendimentoDto.getNomeCliente().isEmpty()) {
                        texto.append("\nNome: ");
                        texto.append(atendimentoDto.getNomeCliente());
                    }
                    if (atendimentoDto.getEnderecoCliente() != null && !atendimentoDto.getEnderecoCliente().isEmpty()) {
                        texto.append("\nEndereço: ");
                        texto.append(atendimentoDto.getEnderecoCliente());
                    }
                    if (atendimentoDto.getCpfCnpj() != null && !atendimentoDto.getCpfCnpj().isEmpty()) {
                        texto.append("\nCNPJ: ");
                        texto.append(atendimentoDto.getCpfCnpj());
                    }
                    if (atendimentoDto.getInscricaoEstadual() != null && !atendimentoDto.getInscricaoEstadual().isEmpty()) {
                        texto.append("\nInsc estadual: ");
                        texto.append(atendimentoDto.getInscricaoEstadual());
                    }
                }
                texto.append("\nNúmero de controle: ");
                texto.append(atendimentoDto.getNumero());
                texto.append("\nEm manutenção: ");
                texto.append(itemDescricao);
                // The serial-number line needs the setting on and a non-empty serial number; the
                // PDF repeats the same test.
                if (AppSettings.showSerialNumber && !atendimentoDto.getNumeroSerie().isEmpty()) {
                    texto.append("\nNúmero de série: ");
                    texto.append(atendimentoDto.getNumeroSerie());
                }
                texto.append("\nData entrada: ");
                texto.append(DateUtils.format("dd/MM/yyyy - HH:mm:ss", dataEntrada));
                texto.append("\nData saída: ");
                texto.append(atendimentoDto.getDataSaida());
                texto.append("\nPermanência: ");
                texto.append(atendimentoDto.getPermanencia());
                // PDF rows are added after the text fields above but in the same order, so both
                // receipts list the same data in the same sequence.
                if (AppSettings.pdfEnabled) {
                    if (atendimentoDto.isPessoaJuridica()) {
                        if (atendimentoDto.getNomeCliente() != null && !atendimentoDto.getNomeCliente().isEmpty()) {
                            this.pdf.addLabeledRow("Nome:", this.pdf.labelFont, atendimentoDto.getNomeCliente(), this.pdf.textFont);
                        }
                        if (atendimentoDto.getEnderecoCliente() != null && !atendimentoDto.getEnderecoCliente().isEmpty()) {
                            this.pdf.addLabeledRow("Endereço:", this.pdf.labelFont, atendimentoDto.getEnderecoCliente(), this.pdf.textFont);
                        }
                        if (atendimentoDto.getCpfCnpj() != null && !atendimentoDto.getCpfCnpj().isEmpty()) {
                            this.pdf.addLabeledRow("CNPJ:", this.pdf.labelFont, atendimentoDto.getCpfCnpj(), this.pdf.textFont);
                        }
                        if (atendimentoDto.getInscricaoEstadual() != null && !atendimentoDto.getInscricaoEstadual().isEmpty()) {
                            this.pdf.addLabeledRow("Inscrição estadual:", this.pdf.labelFont, atendimentoDto.getInscricaoEstadual(), this.pdf.textFont);
                        }
                    } else {
                        if (atendimentoDto.getNomeCliente() != null && !atendimentoDto.getNomeCliente().isEmpty()) {
                            this.pdf.addLabeledRow("Nome:", this.pdf.labelFont, atendimentoDto.getNomeCliente(), this.pdf.textFont);
                        }
                        if (atendimentoDto.getEnderecoCliente() != null && !atendimentoDto.getEnderecoCliente().isEmpty()) {
                            this.pdf.addLabeledRow("Endereço:", this.pdf.labelFont, atendimentoDto.getEnderecoCliente(), this.pdf.textFont);
                        }
                        if (AppSettings.showCpf && atendimentoDto.getCpfCnpj() != null && !atendimentoDto.getCpfCnpj().isEmpty()) {
                            this.pdf.addLabeledRow("CPF:", this.pdf.labelFont, atendimentoDto.getCpfCnpj(), this.pdf.textFont);
                        }
                    }
                    this.pdf.addLabeledRow("Número de controle:", this.pdf.labelFont, atendimentoDto.getNumero(), this.pdf.textFont);
                    this.pdf.addLabeledRow("Em manutenção:", this.pdf.labelFont, itemDescricao, this.pdf.textFont);
                    if (AppSettings.showSerialNumber && !atendimentoDto.getNumeroSerie().isEmpty()) {
                        this.pdf.addLabeledRow("Número de série:", this.pdf.labelFont, atendimentoDto.getNumeroSerie(), this.pdf.textFont);
                    }
                    this.pdf.addLabeledRow("Data entrada:", this.pdf.labelFont, DateUtils.format("dd/MM/yyyy - HH:mm:ss", dataEntrada), this.pdf.textFont);
                    this.pdf.addLabeledRow("Data saída:", this.pdf.labelFont, atendimentoDto.getDataSaida(), this.pdf.textFont);
                    this.pdf.addLabeledRow("Permanência:", this.pdf.labelFont, atendimentoDto.getPermanencia(), this.pdf.textFont);
                }
                // The payment method is printed only when there is no agreement and the method is
                // non-null.
                if (convenio.isEmpty() && atendimentoDto.getFormaPagamento() != null) {
                    texto.append("\nForma de pagamento: ");
                    texto.append(atendimentoDto.getFormaPagamento());
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addLabeledRow("Forma de pagamento:", this.pdf.labelFont, atendimentoDto.getFormaPagamento(), this.pdf.textFont);
                    }
                }
                if (AppSettings.pdfEnabled) {
                    this.pdf.addDarkSpacer();
                }
                // Defeito, Laudo técnico and Observações each appear only when non-null and
                // non-empty. In the PDF each becomes a bold title line, a value line and a spacer.
                if (atendimentoDto.getDefeito() != null && !atendimentoDto.getDefeito().isEmpty()) {
                    texto.append("\n\nDefeito: ");
                    texto.append(atendimentoDto.getDefeito());
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addTextLine("Defeito", 0, this.pdf.boldFont);
                        this.pdf.addTextLine(atendimentoDto.getDefeito(), 0, this.pdf.valueFont);
                        this.pdf.addDarkSpacer();
                    }
                }
                if (atendimentoDto.getLaudoTecnico() != null && !atendimentoDto.getLaudoTecnico().isEmpty()) {
                    texto.append("\n\nLaudo técnico: ");
                    texto.append(atendimentoDto.getLaudoTecnico());
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addTextLine("Laudo técnico", 0, this.pdf.boldFont);
                        this.pdf.addTextLine(atendimentoDto.getLaudoTecnico(), 0, this.pdf.valueFont);
                        this.pdf.addDarkSpacer();
                    }
                }
                if (atendimentoDto.getObservacoes() != null && !atendimentoDto.getObservacoes().isEmpty()) {
                    texto.append("\n\nObservações: ");
                    texto.append(atendimentoDto.getObservacoes());
                    texto.append("\n");
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addTextLine("Observações", 0, this.pdf.boldFont);
                        this.pdf.addTextLine(atendimentoDto.getObservacoes(), 0, this.pdf.valueFont);
                        this.pdf.addDarkSpacer();
                    }
                }
                // remove os valores embutidos no formato <<0.00>> do texto dos serviços
                if (atendimentoDto.getServicos().contains("<<")) {
                    // This changes the DTO itself, so the caller's object keeps the stripped text.
                    // Only markers with a decimal point match: "Troca de tela<<150.00>>" becomes
                    // "Troca de tela", while "<<150>>" would stay.
                    atendimentoDto.setServicos(atendimentoDto.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                }
                texto.append("\n========================\nServiço(s) realizado(s): \n");
                texto.append(atendimentoDto.getServicos());
                texto.append("\n------------------------\nTotal em serviços: R$ ");
                // With the pt-BR locale, %.2f uses a decimal comma and no grouping, so 1234.5 is
                // written as "1234,50".
                texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorEmServicos())));
                if (AppSettings.pdfEnabled) {
                    Font pdfEstilo = this.pdf.labelFont;
                    this.pdf.addLabeledRow("Serviço(s) realizado(s)", pdfEstilo, "Valor R$", pdfEstilo);
                    this.pdf.addDarkSpacer();
                    // The whole services text goes into one row, with the services subtotal as its
                    // value.
                    this.pdf.addLabeledRow(atendimentoDto.getServicos(), this.pdf.boldFont, String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorEmServicos())), this.pdf.valueFont);
                }
                // The products block appears only when the product list is non-null and non-empty.
                if (atendimentoDto.getProdutosSelecionados() != null && !atendimentoDto.getProdutosSelecionados().isEmpty()) {
                    texto.append("\n========================\nProduto(s) comprado(s): \n");
                    texto.append(atendimentoDto.getProdutosSelecionados());
                    texto.append("\n------------------------\nTotal em produtos: R$ ");
                    texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorEmProdutos())));
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addDarkSpacer();
                        Font estiloProdutos = this.pdf.labelFont;
                        this.pdf.addLabeledRow("Produto(s) comprado(s)", estiloProdutos, "Valor R$", estiloProdutos);
                        this.pdf.addDarkSpacer();
                        this.pdf.addLabeledRow(atendimentoDto.getProdutosSelecionados(), this.pdf.boldFont, String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorEmProdutos())), this.pdf.valueFont);
                    }
                }
                // Km and hours blocks are shown only when their setting is on and their value is
                // above zero.
                if (AppSettings.kmEnabled && atendimentoDto.getValorKmPercorridos() > 0.0) {
                    texto.append("\n========================\nKm percorridos: ");
                    texto.append(atendimentoDto.getKmPercorridos());
                    texto.append("\nValor km percorridos: R$ ");
                    texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorKmPercorridos())));
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addDarkSpacer();
                        this.pdf.addLabeledRow("Quilômetros percorridos", this.pdf.labelFont, atendimentoDto.getKmPercorridos() + "", this.pdf.textFont);
                        this.pdf.addLabeledRow("Valor quilômetros percorridos", this.pdf.boldFont, "R$ " + String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorKmPercorridos())), this.pdf.textFont);
                    }
                }
                if (AppSettings.hoursEnabled && atendimentoDto.getValorHorasTrabalhadas() > 0.0) {
                    texto.append("\n========================\nHoras trabalhadas: ");
                    texto.append(atendimentoDto.getHorasTrabalhadas());
                    texto.append("\nValor hs trabalhadas: R$ ");
                    texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorHorasTrabalhadas())));
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addDarkSpacer();
                        this.pdf.addLabeledRow("Horas trabalhadas", this.pdf.labelFont, atendimentoDto.getHorasTrabalhadas() + "", this.pdf.textFont);
                        this.pdf.addLabeledRow("Valor horas trabalhadas", this.pdf.boldFont, "R$ " + String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorHorasTrabalhadas())), this.pdf.textFont);
                    }
                }
                texto.append("\n========================\nTotal: R$ ");
                // The total always adds all four amounts, whatever the km and hours settings: 100
                // + 50 + 20 + 0 gives "170,00" even if the km block above was hidden.
                texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorEmServicos() + atendimentoDto.getValorEmProdutos() + atendimentoDto.getValorKmPercorridos() + atendimentoDto.getValorHorasTrabalhadas())));
                if (AppSettings.pdfEnabled) {
                    this.pdf.addDarkSpacer();
                    this.pdf.addLabeledRow("Total", this.pdf.totalLabelFont, "R$ " + String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorEmServicos() + atendimentoDto.getValorEmProdutos() + atendimentoDto.getValorKmPercorridos() + atendimentoDto.getValorHorasTrabalhadas())), this.pdf.emphasisFont);
                }
                // The final value uses getValorTotal(), not the sum above. If getValorTotal() is
                // 170 and the discount is 20, the text reads "Desconto: R$ -20,00" and "Valor
                // final: R$ 150,00".
                if (atendimentoDto.getDesconto() > 0.0) {
                    texto.append("\nDesconto: R$ -");
                    texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getDesconto())));
                    texto.append("\nValor final: R$ ");
                    texto.append(String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorTotal() - atendimentoDto.getDesconto())));
                    if (AppSettings.pdfEnabled) {
                        this.pdf.addLabeledRow("Desconto", this.pdf.boldFont, "R$ -" + String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getDesconto())), this.pdf.valueFont);
                        this.pdf.addDarkSpacer();
                        this.pdf.addLabeledRow("Valor final", this.pdf.totalLabelFont, "R$ " + String.format(locale, "%.2f", Double.valueOf(atendimentoDto.getValorTotal() - atendimentoDto.getDesconto())), this.pdf.emphasisFont);
                    }
                }
                // The warranty text from the settings is appended only together with a record's
                // own non-empty warranty.
                if (AppSettings.showWarranty && atendimentoDto.getGarantia() != null && !atendimentoDto.getGarantia().isEmpty()) {
                    texto.append("\n\nGarantia: ");
                    texto.append(atendimentoDto.getGarantia());
                    if (AppSettings.warrantyText != null && !AppSettings.warrantyText.isEmpty()) {
                        texto.append("\n");
                        texto.append(AppSettings.warrantyText);
                    }
                }
                if (AppSettings.pdfEnabled) {
                    if (AppSettings.showWarranty && atendimentoDto.getGarantia() != null && !atendimentoDto.getGarantia().isEmpty()) {
                        this.pdf.addDarkSpacer();
                        this.pdf.addLabeledRow("Garantia", this.pdf.labelFont, atendimentoDto.getGarantia(), this.pdf.textFont);
                        if (AppSettings.warrantyText != null && !AppSettings.warrantyText.isEmpty()) {
                            this.pdf.addTextLine(AppSettings.warrantyText, 0, this.pdf.smallFont);
                        }
                    }
                    // The signature line exists only in the PDF; the WhatsApp text never has one.
                    if (AppSettings.showSignature) {
                        this.pdf.addDarkSpacer();
                        this.pdf.addBlankSpacer();
                        this.pdf.addTextLine("________________________________________", 1, this.pdf.smallFont);
                        this.pdf.addTextLine("Assinatura do cliente", 1, this.pdf.smallFont);
                    }
                    this.pdf.addDarkSpacer();
                    // Must follow every add call and come before shareFile and getFilePath.
                    // Sharing is skipped when only viewing.
                    this.pdf.finishDocument(true);
                    if (!visualizar) {
                        this.pdf.shareFile();
                    }
                }
                // The thanks and business lines are added only to the text; by now the PDF has
                // already been finished.
                texto.append("\n\nObrigado pela preferência!\n*");
                texto.append(AppSettings.businessName);
                texto.append("*");
                if (AppSettings.showBusinessInfo) {
                    texto.append("\n");
                    texto.append(AppSettings.businessInfo);
                }
                if (AppSettings.showCnpj) {
                    texto.append("\nCNPJ: ");
                    texto.append(AppSettings.cnpj);
                }
                // Sending also requires sendWhatsApp, a non-empty number and visualizar false. The
                // stored number is prefixed with 55, Brazil's calling code.
                if (AppSettings.sendWhatsApp && atendimentoDto.getCelularCliente() != null && !atendimentoDto.getCelularCliente().isEmpty() && atendimentoDto.isEnviarSMS() && !visualizar) {
                    // The toast only reports the boolean that WhatsAppSender.send returns.
                    if (WhatsAppSender.send(activity, "55" + atendimentoDto.getCelularCliente(), texto.toString())) {
                        Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
                // The viewer gets the finished file's path under the extra "file"; this runs only
                // after finishDocument above.
                if (AppSettings.pdfEnabled && visualizar) {
                    Intent intent = new Intent(activity, PdfViewerActivity.class);
                    intent.putExtra("file", this.pdf.getFilePath());
                    activity.startActivity(intent);
                }
            } catch (DocumentException | IOException e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "Problema ao gerar comprovante", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
