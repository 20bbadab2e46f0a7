/*
 * Builds plain-text receipts for a 32-column printer and sends them to it. Each public print
 * method fills a StringBuilder through the shared private helpers, in a fixed order: header,
 * client block, labelled fields, a separator, service and product lines, extras, totals, then
 * optional warranty and signature. The text goes to imprimir, which strips accents and passes it
 * to FileExporter.imprimir; an IOException is logged and shown as a short toast instead of
 * reaching the caller. Which lines appear depends on static AppSettings fields read at print time.
 * Several public methods just delegate to joinNonEmpty, removeAccents, printEntryReceipt or
 * printBudget.
 */
package app.format;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.export.FileExporter;
import app.model.Agreement;
import app.model.Configuracoes;
import app.model.Quote;
import app.model.Sale;
import app.model.ScheduledService;
import app.model.ServiceOrder;
import config.AppSettings;
import util.DateUtils;
import util.IdGenerator;

/**
 * Comprovantes da impressora térmica Bluetooth: texto simples de 32 colunas, sem acentos e com
 * "RS" no lugar de "R$", enviado pela conexão de FileExporter. Sem impressora conectada nada é
 * impresso.
 */
public final class ReceiptPrinter {

    /**
     * linhaValor pads every amount line to this width; LINHA and LINHA_DUPLA are separate
     * literals, so changing this value does not change them.
     */
    public static final int COLUNAS = 32;
    public static final String LINHA = "--------------------------------";
    public static final String LINHA_DUPLA = "================================";

    /**
     * Formatting with this locale gives a comma decimal separator and no digit grouping with
     * "%.2f", e.g. 1234.5 becomes "1234,50".
     */
    private static final Locale BRASIL = new Locale("pt", "BR");

    /**
     * Only static methods, so no instances are made.
     */
    private ReceiptPrinter() {
    }

    /**
     * Junta item, marca e modelo com espaços, pulando os vazios. Ex.: ("Celular", "", "A10") dá
     * "Celular A10".
     */
    public static String joinNonEmpty(String item, String marca, String modelo) {
        // Items are joined in the fixed order item, marca, modelo; if all three are null or blank,
        // the result is "".
        StringBuilder texto = new StringBuilder();
        for (String parte : new String[]{item, marca, modelo}) {
            // Blank parts such as "  " are skipped as well as null, and kept parts are trimmed, so
            // " Celular " adds "Celular".
            if (parte != null && !parte.trim().isEmpty()) {
                // A space goes in only after something is already present, so no leading or
                // doubled spaces appear when the first part is empty.
                if (texto.length() > 0) {
                    texto.append(" ");
                }
                texto.append(parte.trim());
            }
        }
        return texto.toString();
    }

    /**
     * Tira os acentos. Ex.: "Serviço Água" dá "Servico Agua". null dá "".
     */
    public static String removeAccents(String texto) {
        if (texto == null) {
            return "";
        }
        // NFD splits a letter such as "ç" into its base letter plus a combining mark, and the
        // regex deletes the marks; characters with no decomposition pass through unchanged.
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Imprime um texto pronto (relatórios), sem acentos.
     */
    public static void printText(String texto) {
        // The four trailing newlines feed blank lines after the report text; imprimir strips
        // accents again, so the result is the same either way.
        imprimir(removeAccents(texto) + "\n\n\n\n");
    }

    /**
     * Comprovante de atendimento (saída, pagamento ou 2ª via). servicos e produtos podem ser null:
     * então saem os textos gravados no atendimento (servicosTexto, quando não vazio, ou
     * getServicos()). saida acrescenta data/hora de saída e permanência, formaPagamentoPreenchida a
     * forma de pagamento, pagamentoConfirmado o valor recebido e assinatura a linha para o
     * cliente assinar.
     */
    public static void printOrderReceipt(AtendimentoDto atendimento, String item, String marca, String modelo,
                                         String servicosTexto, ArrayList<ServiceItem> servicos,
                                         ArrayList<ProdutoImprimir> produtos, boolean saida,
                                         boolean formaPagamentoPreenchida, boolean pagamentoConfirmado,
                                         boolean assinatura) {
        StringBuilder texto = new StringBuilder();
        // The title depends only on pagamentoConfirmado; the saida and assinatura flags do not
        // change it.
        cabecalho(texto, pagamentoConfirmado ? "COMPROVANTE DE PAGAMENTO" : "COMPROVANTE DE SERVICO");
        cliente(texto, atendimento.getNomeCliente(), atendimento.getCelularCliente(), atendimento.getCelularDoisCliente(),
                atendimento.getEnderecoCliente(), atendimento.isPessoaJuridica(), atendimento.getCpfCnpj(),
                atendimento.getInscricaoEstadual());
        campo(texto, "Convenio", atendimento.getConvenio());
        campo(texto, "Numero", atendimento.getNumero());
        // The item text comes from the caller's item, marca and modelo, not from the atendimento,
        // unlike printCancellationReceipt.
        campo(texto, "Item", joinNonEmpty(item, marca, modelo));
        if (AppSettings.showSerialNumber) {
            campo(texto, "Numero de serie", atendimento.getNumeroSerie());
        }
        // The entry date is stored as text, and dataHora reparses it; the exit date and
        // permanência print exactly as stored.
        campo(texto, "Entrada", dataHora(atendimento.getDataEntrada()));
        if (saida) {
            campo(texto, "Saida", atendimento.getDataSaida());
            campo(texto, "Permanencia", atendimento.getPermanencia());
        }
        if (AppSettings.funcionarioServicoAtivo) {
            campo(texto, "Funcionario", atendimento.getFuncionarioServico());
        }
        texto.append(LINHA).append("\n");
        // Only null falls back to the stored text. An empty list prints no services section at
        // all, because servicos returns early.
        if (servicos != null) {
            servicos(texto, servicos);
        } else {
            // An empty servicosTexto is treated like null, so the stored getServicos() text is
            // used.
            lista(texto, "Servico(s)", servicosTexto != null && !servicosTexto.isEmpty() ? servicosTexto : atendimento.getServicos());
        }
        if (produtos != null) {
            produtos(texto, produtos);
        } else {
            lista(texto, "Produto(s)", atendimento.getProdutosSelecionados());
        }
        extras(texto, atendimento.getKmPercorridos(), atendimento.getValorKmPercorridos(),
                atendimento.getHorasTrabalhadas(), atendimento.getValorHorasTrabalhadas());
        // The total is rebuilt from its four parts, not read from a stored total. Example: 100 in
        // services plus 50 in products with no km or hours gives 150,00; a discount of 20 adds
        // "Desconto 20,00" and "Valor final 130,00".
        double total = atendimento.getValorEmServicos() + atendimento.getValorEmProdutos()
                + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas();
        texto.append(LINHA).append("\n");
        valor(texto, "Total", total);
        // Discount lines appear only for a positive discount, so a zero or negative discount
        // leaves just the Total line.
        if (atendimento.getDesconto() > 0) {
            valor(texto, "Desconto", atendimento.getDesconto());
            valor(texto, "Valor final", total - atendimento.getDesconto());
        }
        if (formaPagamentoPreenchida) {
            campo(texto, "Forma de pagamento", atendimento.getFormaPagamento());
        }
        if (pagamentoConfirmado) {
            // Valor recebido is printed whenever pagamentoConfirmado is true, even when it is 0.
            valor(texto, "Valor recebido", atendimento.getValorRecebido());
        }
        // The warranty block is printed only when AppSettings.garantiaAtiva is on and the
        // atendimento has warranty text.
        garantia(texto, atendimento.getGarantia());
        if (assinatura) {
            assinatura(texto);
        }
        // Three trailing newlines feed paper after the last line, the same as every other receipt
        // here.
        imprimir(texto.append("\n\n\n").toString());
    }

    /**
     * Comprovante de cancelamento de um atendimento.
     */
    public static void printCancellationReceipt(AtendimentoDto atendimento) {
        StringBuilder texto = new StringBuilder();
        cabecalho(texto, "COMPROVANTE DE CANCELAMENTO");
        cliente(texto, atendimento.getNomeCliente(), atendimento.getCelularCliente(), atendimento.getCelularDoisCliente(),
                atendimento.getEnderecoCliente(), atendimento.isPessoaJuridica(), atendimento.getCpfCnpj(),
                atendimento.getInscricaoEstadual());
        campo(texto, "Convenio", atendimento.getConvenio());
        campo(texto, "Numero", atendimento.getNumero());
        // Here the item text comes from the atendimento's own item, marca and modelo fields.
        campo(texto, "Item", joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo()));
        // This receipt has no serial-number, employee, extras or total lines; services and
        // products always print as the stored text.
        campo(texto, "Entrada", dataHora(atendimento.getDataEntrada()));
        campo(texto, "Saida", atendimento.getDataSaida());
        texto.append(LINHA).append("\n");
        lista(texto, "Servico(s)", atendimento.getServicos());
        lista(texto, "Produto(s)", atendimento.getProdutosSelecionados());
        texto.append(LINHA).append("\n");
        // Unlike the other receipts, the received amount is printed unconditionally, so a zero
        // value shows as "RS 0,00".
        valor(texto, "Valor recebido", atendimento.getValorRecebido());
        texto.append("Atendimento cancelado\n");
        imprimir(texto.append("\n\n\n").toString());
    }

    /**
     * Ticket de entrada de um atendimento novo (ordem de serviço). Sai em duas vias quando
     * AppSettings.imprimirDuasViasTicketEntrada está ligado. A foto não vai para o texto.
     */
    public static void printEntryReceipt(ServiceOrder ordem, Bitmap foto, ArrayList<ProdutoImprimir> produtos) {
        // The total is summed from the same four parts as printOrderReceipt. The entry time comes
        // straight from getHoraEntrada() as a Date, so no parsing is needed.
        ticketEntrada(ordem.getNomeCliente(), ordem.getCelularCliente(), ordem.getCelularDoisCliente(),
                ordem.getEnderecoCliente(), ordem.isPessoaJuridica(), ordem.getCpfCnpj(), ordem.getInscricaoEstadual(),
                ordem.getConvenio(), ordem.getNumero(),
                joinNonEmpty(ordem.getItemEmManutencao(), ordem.getMarca(), ordem.getModelo()), ordem.getNumeroSerie(),
                ordem.getDefeito(), ordem.getObservacoes(), ordem.getServicos(), ordem.getProdutosSelecionados(), produtos,
                ordem.getPrevisaoEntrega(), ordem.getHoraEntrada(), ordem.getFuncionarioEntrada(),
                ordem.getValorEmServicos() + ordem.getValorEmProdutos() + ordem.getValorKmPercorridos()
                        + ordem.getValorHorasTrabalhadas());
    }

    /**
     * 2ª via do ticket de entrada de um atendimento já registrado; dataEntrada é a data/hora de
     * entrada já convertida.
     */
    public static void printEntryReceipt(AtendimentoDto atendimento, Bitmap foto, Date dataEntrada,
                                         ArrayList<ProdutoImprimir> produtos) {
        // The caller supplies dataEntrada already as a Date, whereas printOrderReceipt parses the
        // stored entry text itself through dataHora.
        ticketEntrada(atendimento.getNomeCliente(), atendimento.getCelularCliente(), atendimento.getCelularDoisCliente(),
                atendimento.getEnderecoCliente(), atendimento.isPessoaJuridica(), atendimento.getCpfCnpj(),
                atendimento.getInscricaoEstadual(), atendimento.getConvenio(), atendimento.getNumero(),
                joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo()),
                atendimento.getNumeroSerie(), atendimento.getDefeito(), atendimento.getObservacoes(),
                atendimento.getServicos(), atendimento.getProdutosSelecionados(), produtos,
                atendimento.getPrevisaoEntrega(), dataEntrada, atendimento.getFuncionarioEntrada(),
                atendimento.getValorEmServicos() + atendimento.getValorEmProdutos()
                        + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas());
    }

    /**
     * Orçamento, com os preços de cada serviço e produto.
     */
    public static void printBudget(Quote orcamento, ArrayList<ServiceItem> servicos,
                                   ArrayList<ProdutoImprimir> produtos, Activity activity) {
        // A budget has no discount, payment or warranty lines; "Valido ate" and "Observacoes"
        // follow the total.
        StringBuilder texto = new StringBuilder();
        cabecalho(texto, "ORCAMENTO");
        cliente(texto, orcamento.getNomeCliente(), orcamento.getCelularCliente(), orcamento.getCelularDoisCliente(),
                orcamento.getEnderecoCliente(), orcamento.isPessoaJuridica(), orcamento.getCpfCnpj(),
                orcamento.getInscricaoEstadual());
        campo(texto, "Numero", orcamento.getNumero());
        campo(texto, "Item", joinNonEmpty(orcamento.getItemEmManutencao(), orcamento.getMarca(), orcamento.getModelo()));
        if (AppSettings.showSerialNumber) {
            campo(texto, "Numero de serie", orcamento.getNumeroSerie());
        }
        campo(texto, "Defeito", orcamento.getDefeito());
        campo(texto, "Funcionario", orcamento.getFuncionarioOrcamento());
        // The date line is skipped when there is no budget date, because DateUtils.formatDate gets
        // a non-null Date only.
        if (orcamento.getDataOrcamento() != null) {
            campo(texto, "Data", DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", orcamento.getDataOrcamento()));
        }
        texto.append(LINHA).append("\n");
        // A null list falls back to the stored text; an empty list prints no section, the same as
        // in printOrderReceipt.
        if (servicos != null) {
            servicos(texto, servicos);
        } else {
            lista(texto, "Servico(s)", orcamento.getServicos());
        }
        if (produtos != null) {
            produtos(texto, produtos);
        } else {
            lista(texto, "Produto(s)", orcamento.getProdutos());
        }
        extras(texto, orcamento.getKmPercorridos(), orcamento.getValorKmPercorridos(),
                orcamento.getHorasTrabalhadas(), orcamento.getValorHorasTrabalhadas());
        texto.append(LINHA).append("\n");
        // The total is the sum of the four parts, with no discount applied.
        valor(texto, "Total", orcamento.getValorEmServicos() + orcamento.getValorEmProdutos()
                + orcamento.getValorKmPercorridos() + orcamento.getValorHorasTrabalhadas());
        campo(texto, "Valido ate", orcamento.getValidoAte());
        campo(texto, "Observacoes", orcamento.getObservacoes());
        imprimir(texto.append("\n\n\n").toString());
    }

    /**
     * Lembrete de revisão programada, com os preços de cada serviço e produto.
     */
    public static void printReviewReceipt(ScheduledService revisao, ArrayList<ServiceItem> servicos,
                                          ArrayList<ProdutoImprimir> produtos, Activity activity) {
        // Same layout as printBudget, but the item is labelled "Revisao" and the date shows the
        // day only, without the time.
        StringBuilder texto = new StringBuilder();
        cabecalho(texto, "REVISAO PROGRAMADA");
        cliente(texto, revisao.getNomeCliente(), revisao.getCelularCliente(), revisao.getCelularDoisCliente(),
                revisao.getEnderecoCliente(), revisao.isPessoaJuridica(), revisao.getCpfCnpj(),
                revisao.getInscricaoEstadual());
        campo(texto, "Numero", revisao.getNumero());
        campo(texto, "Revisao", joinNonEmpty(revisao.getItemEmManutencao(), revisao.getMarca(), revisao.getModelo()));
        if (AppSettings.showSerialNumber) {
            campo(texto, "Numero de serie", revisao.getNumeroSerie());
        }
        campo(texto, "Funcionario", revisao.getFuncionarioRevisaoProgramada());
        if (revisao.getDataRevisao() != null) {
            campo(texto, "Data da revisao", DateUtils.formatDate("dd/MM/yyyy", revisao.getDataRevisao()));
        }
        texto.append(LINHA).append("\n");
        if (servicos != null) {
            servicos(texto, servicos);
        } else {
            lista(texto, "Servico(s)", revisao.getServicos());
        }
        if (produtos != null) {
            produtos(texto, produtos);
        } else {
            lista(texto, "Produto(s)", revisao.getProdutos());
        }
        extras(texto, revisao.getKmPercorridos(), revisao.getValorKmPercorridos(),
                revisao.getHorasTrabalhadas(), revisao.getValorHorasTrabalhadas());
        texto.append(LINHA).append("\n");
        valor(texto, "Total", revisao.getValorEmServicos() + revisao.getValorEmProdutos()
                + revisao.getValorKmPercorridos() + revisao.getValorHorasTrabalhadas());
        campo(texto, "Observacoes", revisao.getObservacoes());
        imprimir(texto.append("\n\n\n").toString());
    }

    /**
     * Comprovante de venda direta. Com produtos null sai o texto gravado em getProdutos().
     */
    public static void printSaleReceipt(Sale venda, ArrayList<ProdutoImprimir> produtos) {
        StringBuilder texto = new StringBuilder();
        cabecalho(texto, "COMPROVANTE DE VENDA");
        campo(texto, "Cliente", venda.getNomeCliente());
        campo(texto, "Vendedor", venda.getVendedor());
        // This line always prints, even when date and time are both empty, because the " / "
        // separator makes the value non-empty for campo.
        campo(texto, "Data/Hora", venda.getDataVenda() + " / " + venda.getHoraVenda());
        texto.append(LINHA).append("\n");
        if (produtos != null) {
            produtos(texto, produtos);
        } else {
            lista(texto, "Produto(s)", venda.getProdutos());
        }
        texto.append(LINHA).append("\n");
        // Unlike the service receipts, the total here is the sale's stored getValorTotal(), not a
        // sum of parts.
        valor(texto, "Total", venda.getValorTotal());
        if (venda.getValorDesconto() > 0) {
            valor(texto, "Desconto", venda.getValorDesconto());
            valor(texto, "Valor final", venda.getValorTotal() - venda.getValorDesconto());
        }
        campo(texto, "Forma de pagamento", venda.getFormaPagamento());
        // The received amount is printed only when positive, so a sale with nothing recorded as
        // received omits the line.
        if (venda.getValorRecebido() > 0) {
            valor(texto, "Valor recebido", venda.getValorRecebido());
        }
        garantia(texto, venda.getGarantia());
        imprimir(texto.append("\n\n\n").toString());
    }

    /**
     * Comprovante do pagamento dos atendimentos de um convênio.
     */
    public static void printPaymentReceipt(Agreement convenio, double valor, String data, String hora,
                                           String formaPagamento) {
        // There is no client block here; the agreement's name and contact stand in for it, and a
        // signature line is always added.
        StringBuilder texto = new StringBuilder();
        cabecalho(texto, "PAGAMENTO DE CONVENIO");
        campo(texto, "Convenio", convenio.getNome());
        campo(texto, "Contato", convenio.getNomeContato());
        campo(texto, "Telefone", convenio.getTelefoneContato());
        texto.append(LINHA).append("\n");
        valor(texto, "Valor pago", valor);
        campo(texto, "Forma de pagamento", formaPagamento);
        campo(texto, "Data", data);
        campo(texto, "Hora", hora);
        assinatura(texto);
        imprimir(texto.append("\n\n\n").toString());
    }

    // Outros nomes usados pelas telas para os mesmos métodos.

    public static String describeItem(String item, String marca, String modelo) {
        return joinNonEmpty(item, marca, modelo);
    }

    public static String descricaoItem(String item, String marca, String modelo) {
        return joinNonEmpty(item, marca, modelo);
    }

    public static String descreverItem(String item, String marca, String modelo) {
        return joinNonEmpty(item, marca, modelo);
    }

    public static String formatItem(String item, String marca, String modelo) {
        return joinNonEmpty(item, marca, modelo);
    }

    public static String semAcentos(String texto) {
        return removeAccents(texto);
    }

    /**
     * Only accents are removed; spaces and other characters in the text are left as they are.
     */
    public static String toFileName(String texto) {
        return removeAccents(texto);
    }

    public static void printWorkOrder(AtendimentoDto atendimento, Bitmap foto, Date dataEntrada,
                                      ArrayList<ProdutoImprimir> produtos) {
        printEntryReceipt(atendimento, foto, dataEntrada, produtos);
    }

    public static void printBudgetReceipt(Quote orcamento, ArrayList<ServiceItem> servicos,
                                          ArrayList<ProdutoImprimir> produtos, Activity activity) {
        printBudget(orcamento, servicos, produtos, activity);
    }

    /**
     * Both printEntryReceipt overloads pass their values here as flat parameters, so ServiceOrder
     * and AtendimentoDto share one layout without a common type.
     */
    private static void ticketEntrada(String nome, String celular, String celularDois, String endereco,
                                      boolean pessoaJuridica, String cpfCnpj, String inscricaoEstadual,
                                      String convenio, String numero, String item, String numeroSerie,
                                      String defeito, String observacoes, String servicos, String produtosTexto,
                                      ArrayList<ProdutoImprimir> produtos, String previsaoEntrega, Date entrada,
                                      String funcionario, double total) {
        StringBuilder texto = new StringBuilder();
        cabecalho(texto, "ORDEM DE SERVICO");
        cliente(texto, nome, celular, celularDois, endereco, pessoaJuridica, cpfCnpj, inscricaoEstadual);
        campo(texto, "Convenio", convenio);
        campo(texto, "Numero", numero);
        campo(texto, "Item", item);
        if (AppSettings.showSerialNumber) {
            campo(texto, "Numero de serie", numeroSerie);
        }
        // The defect line is controlled by AppSettings.defeito, separately from the serial
        // number's showSerialNumber.
        if (AppSettings.defeito) {
            campo(texto, "Defeito", defeito);
        }
        campo(texto, "Observacoes", observacoes);
        // The entry line is skipped when entrada is null.
        if (entrada != null) {
            campo(texto, "Entrada", DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", entrada));
        }
        if (AppSettings.previsaoEntregaAtiva) {
            campo(texto, "Previsao de entrega", previsaoEntrega);
        }
        campo(texto, "Funcionario", funcionario);
        texto.append(LINHA).append("\n");
        lista(texto, "Servico(s)", servicos);
        // Here an empty product list also falls back to the stored text, unlike the other
        // receipts, where only null does.
        if (produtos != null && !produtos.isEmpty()) {
            produtos(texto, produtos);
        } else {
            lista(texto, "Produto(s)", produtosTexto);
        }
        texto.append(LINHA).append("\n");
        valor(texto, "Total", total);
        // Both footer messages are appended as configured, each after a blank line; imprimir later
        // removes their accents.
        if (AppSettings.mensagemRodape != null && !AppSettings.mensagemRodape.isEmpty()) {
            texto.append("\n").append(AppSettings.mensagemRodape).append("\n");
        }
        if (AppSettings.msgDoisReciboEntrada != null && !AppSettings.msgDoisReciboEntrada.isEmpty()) {
            texto.append("\n").append(AppSettings.msgDoisReciboEntrada).append("\n");
        }
        if (AppSettings.habilitarAssinaturaClienteTicketEntrada) {
            assinatura(texto);
        }
        // The ticket is built once and the same string is sent twice for two copies. Each send is
        // its own imprimir call, so if the first fails with an IOException, the second is still
        // attempted.
        String ticket = texto.append("\n\n\n").toString();
        imprimir(ticket);
        if (AppSettings.imprimirDuasViasTicketEntrada) {
            imprimir(ticket);
        }
    }

    /**
     * Nome, endereço, telefone e CNPJ da assistência, seguidos do título do comprovante.
     */
    private static void cabecalho(StringBuilder texto, String titulo) {
        // The leading newline puts a blank line above the company name.
        texto.append("\n");
        if (AppSettings.nomeEmpresa != null && !AppSettings.nomeEmpresa.isEmpty()) {
            texto.append(AppSettings.nomeEmpresa).append("\n");
        }
        if (AppSettings.showCompanyDetails && AppSettings.companyDetails != null && !AppSettings.companyDetails.isEmpty()) {
            texto.append(AppSettings.companyDetails).append("\n");
        }
        // The phone is printed only when adicionarTelefone is on and a phone is set; the label is
        // "Telefone" only when tipoTelefone equals Configuracoes.TIPO_TELEFONE, and any other
        // value gives "WhatsApp".
        if (AppSettings.adicionarTelefone && AppSettings.companyPhone != null && !AppSettings.companyPhone.isEmpty()) {
            // Telefone comum ou WhatsApp, como no cabeçalho do PDF.
            if (Configuracoes.TIPO_TELEFONE.equals(AppSettings.tipoTelefone)) {
                texto.append("Telefone: ");
            } else {
                texto.append("WhatsApp: ");
            }
            texto.append(AppSettings.companyPhone).append("\n");
        }
        if (AppSettings.showCnpj && AppSettings.cnpj != null && !AppSettings.cnpj.isEmpty()) {
            texto.append("CNPJ: ").append(AppSettings.cnpj).append("\n");
        }
        // The receipt title sits between two LINHA_DUPLA lines, so every receipt starts with the
        // same framed heading.
        texto.append(LINHA_DUPLA).append("\n").append(titulo).append("\n").append(LINHA_DUPLA).append("\n");
    }

    private static void cliente(StringBuilder texto, String nome, String celular, String celularDois, String endereco,
                                boolean pessoaJuridica, String cpfCnpj, String inscricaoEstadual) {
        campo(texto, "Cliente", nome);
        // The phone line depends on the first number. A second number is added after " / " only
        // when the first one is present; on its own, it is never printed.
        if (AppSettings.printClientPhone && celular != null && !celular.isEmpty()) {
            String telefone = IdGenerator.formatPhone(celular);
            if (celularDois != null && !celularDois.isEmpty()) {
                telefone = telefone + " / " + IdGenerator.formatPhone(celularDois);
            }
            campo(texto, "Telefone", telefone);
        }
        campo(texto, "Endereco", endereco);
        // For a company client, CNPJ and state registration print regardless of printCpf; for
        // anyone else, printCpf alone decides whether the document number appears as "RG/CPF".
        if (pessoaJuridica) {
            campo(texto, "CNPJ", cpfCnpj);
            campo(texto, "Inscricao estadual", inscricaoEstadual);
        } else if (AppSettings.printCpf) {
            campo(texto, "RG/CPF", cpfCnpj);
        }
    }

    /**
     * "Rotulo: valor", só quando o valor não é vazio.
     */
    private static void campo(StringBuilder texto, String rotulo, String valor) {
        // Only null and "" are skipped; a value made only of spaces still prints a line.
        if (valor != null && !valor.isEmpty()) {
            texto.append(rotulo).append(": ").append(valor).append("\n");
        }
    }

    private static void lista(StringBuilder texto, String titulo, String itens) {
        if (itens != null && !itens.isEmpty()) {
            // Tira as marcações de preço variável "<<n.n>>" gravadas junto dos serviços.
            texto.append(titulo).append(":\n").append(itens.replaceAll("<<[0-9]+[.][0-9]+>>", "")).append("\n");
        }
    }

    /**
     * Each service gives a right-aligned price line, and its description, when present, goes on
     * the next line indented by two spaces.
     */
    private static void servicos(StringBuilder texto, ArrayList<ServiceItem> servicos) {
        if (servicos.isEmpty()) {
            return;
        }
        texto.append("Servico(s):\n");
        for (ServiceItem servico : servicos) {
            linhaValor(texto, servico.getNome(), servico.getValor());
            if (servico.getDescricao() != null && !servico.getDescricao().isEmpty()) {
                texto.append("  ").append(servico.getDescricao()).append("\n");
            }
        }
    }

    /**
     * Product amounts arrive as already formatted strings, so no number formatting happens here.
     */
    private static void produtos(StringBuilder texto, ArrayList<ProdutoImprimir> produtos) {
        if (produtos.isEmpty()) {
            return;
        }
        texto.append("Produto(s):\n");
        for (ProdutoImprimir produto : produtos) {
            // The product's total is right-aligned on the name line. The quantity line follows,
            // e.g. "  Qtd: 2 x RS 15,00", and the unit price is added only when getValor() is
            // non-empty.
            linhaValor(texto, produto.getNome(), produto.getTotal());
            if (produto.getQuantidade() != null && !produto.getQuantidade().isEmpty()) {
                texto.append("  Qtd: ").append(produto.getQuantidade());
                if (produto.getValor() != null && !produto.getValor().isEmpty()) {
                    texto.append(" x RS ").append(produto.getValor());
                }
                texto.append("\n");
            }
        }
    }

    /**
     * Example: km 12.5 with value 30 gives the left text "Km percorridos: 12,5" (20 chars) and "RS
     * 30,00" (8 chars), so linhaValor puts 4 spaces between them.
     */
    private static void extras(StringBuilder texto, double km, double valorKm, int horas, double valorHoras) {
        if (AppSettings.usaKmPercorridos && km > 0) {
            linhaValor(texto, "Km percorridos: " + String.format(BRASIL, "%.1f", km), String.format(BRASIL, "%.2f", valorKm));
        }
        // Hours are an int, so they print without decimals; zero hours or km, or the setting
        // turned off, skips the line.
        if (AppSettings.usaHorasTrabalhadas && horas > 0) {
            linhaValor(texto, "Horas trabalhadas: " + horas, String.format(BRASIL, "%.2f", valorHoras));
        }
    }

    /**
     * The separator above the warranty is added only when the warranty block actually prints, so a
     * disabled warranty leaves no stray line.
     */
    private static void garantia(StringBuilder texto, String garantia) {
        if (AppSettings.garantiaAtiva && garantia != null && !garantia.isEmpty()) {
            texto.append(LINHA).append("\n");
            campo(texto, "Garantia", garantia);
            if (AppSettings.warrantyText != null && !AppSettings.warrantyText.isEmpty()) {
                texto.append(AppSettings.warrantyText).append("\n");
            }
        }
    }

    /**
     * The three blank lines leave room to sign above the dashed line.
     */
    private static void assinatura(StringBuilder texto) {
        texto.append("\n\n\n").append(LINHA).append("\n").append("Assinatura do cliente\n");
    }

    /**
     * Every money amount goes through here with two decimals and a comma, e.g. 150 becomes
     * "150,00".
     */
    private static void valor(StringBuilder texto, String rotulo, double valor) {
        linhaValor(texto, rotulo, String.format(BRASIL, "%.2f", valor));
    }

    /**
     * Nome à esquerda e "RS valor" alinhado à direita; um nome comprido fica numa linha só.
     */
    private static void linhaValor(StringBuilder texto, String nome, String valor) {
        // A null name prints as an empty left side, and a null or empty value prints the name
        // alone with no "RS".
        String esquerda = nome == null ? "" : nome;
        if (valor == null || valor.isEmpty()) {
            texto.append(esquerda).append("\n");
            return;
        }
        String direita = "RS " + valor;
        // Example: "Total" (5 chars) and "RS 150,00" (9 chars) get 32 - 5 - 9 = 18 spaces. A
        // 30-char name gives -7, so the name takes its own line and the next line has 23 spaces
        // before "RS 150,00".
        int espacos = COLUNAS - esquerda.length() - direita.length();
        // Names longer than the width are not wrapped or cut. If the amount alone exceeds 32
        // chars, espacos is negative and the loop adds no padding.
        if (espacos < 1) {
            texto.append(esquerda).append("\n");
            espacos = COLUNAS - direita.length();
            esquerda = "";
        }
        texto.append(esquerda);
        for (int i = 0; i < espacos; i++) {
            texto.append(' ');
        }
        texto.append(direita).append("\n");
    }

    /**
     * Converte o texto gravado ("Sat Mar 02 10:15:00 GMT-03:00 2024") em "dd/MM/yyyy - HH:mm:ss".
     */
    private static String dataHora(String data) {
        // Null or empty stored text gives "", so campo then drops the Entrada line.
        if (data == null || data.isEmpty()) {
            return "";
        }
        Date date = DateUtils.parseDate(data);
        // When DateUtils.parseDate gives null, the stored text is printed unchanged instead of
        // being dropped.
        return date == null ? data : DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", date);
    }

    private static void imprimir(String texto) {
        try {
            // Accents are stripped here again, so every path, including footer and company texts
            // taken from settings, reaches the printer without accents.
            FileExporter.imprimir(removeAccents(texto));
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is shown through FileExporter.contexto, and nothing is thrown to the
            // caller, so print methods return normally even when printing fails.
            Toast.makeText(FileExporter.contexto, "Problema ao imprimir", Toast.LENGTH_SHORT).show();
        }
    }
}
