/*
 * Holds every setting as a public static field, so the whole app reads and writes one shared copy
 * and no instance is needed. Each group starts with a source field, and its aliases follow it.
 * sincronizar() copies each source into its aliases with chained assignments, so the aliases are
 * stale between a change to a source and the next call, and a value written straight into an alias
 * is overwritten by that call. Fields without aliases, such as receberValorMenor or usesProducts,
 * are never touched by sincronizar(). Until something is set, every field keeps its Java default:
 * false, null or 0.
 */
package config;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The shop's settings for the running session. PrincipalCallback kind 3 copies them from
 * "configuracoes" (app.model.Configuracoes) into the fields named like Configuracoes; the code
 * reads each value under several other names, declared below it, which sincronizar() keeps equal
 * to it. Code that changes a value afterwards sets the first name of its group and calls
 * sincronizar().
 */
public class AppSettings {

    /**
     * Has no alias group, so it is read and written directly and sincronizar() leaves it alone.
     */
    public static boolean receberValorMenor;

    /**
     * Source of the name group: sincronizar() copies it into the eight names on the next two lines
     * and into cabecalhoPadrao.
     */
    public static String nomeFantasia;
    public static String nomeEmpresa, companyName, businessName, nomeAssistencia;
    public static String shopName, storeName, messageSignature, nome;
    /**
     * Header text that equals nomeFantasia after sincronizar(), so a header set here on its own
     * lasts only until the next call.
     */
    public static String cabecalhoPadrao;

    /**
     * Source flag for the six show and exibir flags below; the address text itself is the separate
     * endereco group.
     */
    public static boolean imprimirEndereco;
    public static boolean showCompanyDetails, showBusinessInfo, showFooterExtra, showAddress;
    public static boolean showInfoLine, exibirInfoEmpresa;

    public static String endereco;
    public static String companyDetails, businessInfo, footerExtra, address;
    public static String infoLine, infoEmpresa;

    /**
     * Source of the second-copy group, which runs through segundaViaRecibo two lines down.
     */
    public static boolean segundaViaReciboSaida;
    public static boolean secondCopyEnabled, segundaViaAtiva, promptSecondCopy, alwaysShowSecondCopy;
    public static boolean segundaViaRecibo;

    public static boolean funcionarioComumVerCaixa;

    public static boolean adicionarCNPJ;
    public static boolean showCnpj, exibirCnpj, printCompanyCnpj;

    public static String cnpj;
    public static String cnpjEmpresa, companyCnpj;

    public static boolean adicionarTelefone;
    public static boolean printCompanyPhone;

    public static String telefone;
    public static String companyPhone;

    /**
     * Phone type kept as a String and copied unchanged into companyPhoneType.
     */
    public static String tipoTelefone;
    public static String companyPhoneType;

    public static boolean inicioFimServico;
    public static boolean inicioFimServicoAtivo, usaTempoServico, usaInicioFimServico, tempoServicoAtivo;
    public static boolean mostrarInicioFim, controlarHorarioServico, showServiceTimes;

    public static boolean habilitarDesconto;
    public static boolean descontoHabilitado, descontoAtivo, usaDesconto, mostrarDesconto;
    public static boolean discountAllowed;

    public static boolean imprimirNomeCliente;

    public static boolean imprimirTelefoneCliente;
    public static boolean printClientPhone;

    public static boolean informarFuncionario;
    public static boolean funcionarioServicoAtivo, usaFuncionarioServico, funcionarioServico, usaFuncionarios;
    public static boolean exibirFuncionarioServico, showEmployee, usarFuncionarioServico, selecionarFuncionario;
    public static boolean selecionarFuncionarioAtivo, pedirFuncionario, showServiceEmployee;

    public static boolean habilitarDefeito;
    public static boolean defeitoAtivo, defeitoHabilitado, usarDefeito, pedirDefeito;
    public static boolean defeito;

    public static boolean habilitarLaudoTecnico;
    public static boolean laudoTecnicoAtivo, usarLaudoTecnico;

    public static boolean habilitarGarantia;
    public static boolean garantiaAtiva, warrantyEnabled, showWarranty, usarGarantia;

    public static boolean habilitarMensagemWhatsApp;
    public static boolean enviarWhatsApp, whatsAppEnabled, sendWhatsApp, smsEnabled;
    public static boolean usarWhatsApp, smsAtivo, smsHabilitado;

    public static boolean imprimirCPFCNPJRPS;
    /**
     * promptSecondCopyOnSecondary sits in this group, so it follows imprimirCPFCNPJRPS and not the
     * second-copy flag segundaViaReciboSaida.
     */
    public static boolean cpfNaNota, cpfCnpjHabilitado, promptSecondCopyOnSecondary;

    public static boolean imprimirCPFCNPJNaOS;
    public static boolean imprimirCPFCNPJ, printCpf, showCpf, showCpfCnpj;
    public static boolean cpfCnpjAtivo, usarCpfCnpj;

    public static boolean habilitarPrevisaoEntrega;
    public static boolean previsaoEntregaAtiva, usarPrevisaoEntrega, previsaoEntrega, agendamentoPadrao;
    public static boolean controlaPrevisao;

    public static boolean habilitarFotoEntrada;
    public static boolean fotoItemAtiva, fotoEntradaAtiva, fotoCarro, fotosHabilitadas;

    public static boolean habilitarTirarFotoAvarias;
    public static boolean fotosAvariasAtivas, fotosAvarias;

    public static boolean habilitarPagamentoPosterior;
    public static boolean monitorarPagamentos, verificarPagamento, pagarDepoisAtivo;

    public static boolean funcionarioAtualizarObservacoes;
    public static boolean funcionarioEdita;

    public static boolean habilitarPDF;
    public static boolean gerarPdf, pdfEnabled, checkPdfGenerator, generatePdf;
    public static boolean gerarRelatorioPdf, salvaPdf, permiteGerarPdf, saleReportEnabled;
    public static boolean resgatarPDF;

    public static boolean exibirPDF;
    public static boolean exibirPdf, showPdfViewer, abrirVisualizadorPdf;

    public static boolean informarNumeroSerie;
    public static boolean numeroSerieAtivo, showSerialNumber, usaNumeroSerie, printSerialNumber;
    public static boolean pedirNumeroSerie, numeroSerie, mostrarNumeroSerie, showSerial;
    public static boolean usarNumeroSerie;

    /**
     * imprimirFotoEntrada is the alias of imprimirFotoItemTicket, not of habilitarFotoEntrada.
     */
    public static boolean imprimirFotoItemTicket;
    public static boolean imprimirFotoEntrada;

    public static boolean administradorProprietarioPodeExcluir;
    public static boolean allowRemovePrimary, removeIfOwner, removeVehicleWithFullAccess, adminPodeExcluirVenda;

    public static boolean administradorComumPodeExcluir;
    public static boolean allowRemoveSecondary, removeIfNotOwner, removeVehicleWithoutFullAccess, funcionarioPodeExcluirVenda;

    public static boolean habilitarOutrasFormasPagamento;
    public static boolean outrasFormasPagamentoAtivo, usaOutrasFormasPagamento, mostrarOutrasFormas, extraPaymentMethodsEnabled;
    public static boolean opcoesCompletas, opcoesPagamentoCompletas, paymentMethodEnabled, multiplePaymentOptions;
    public static boolean paymentOptionsEnabled, opcoesPagamentoSpinner, formaPagamentoSelecionavel, pagamentosDetalhados;

    public static boolean habilitarNumeracaoSequencial;
    public static boolean numeracaoSequencial, userListenerActive;

    /**
     * A String, not a boolean; hasLogo receives the same reference.
     */
    public static String temLogotipo;
    public static String hasLogo;

    public static boolean habilitarAssinaturaCliente;
    public static boolean showSignature, signatureEnabled, askSignatureSpace, perguntarAssinatura;
    public static boolean usarAssinatura, campoAssinatura, assinaturaCliente, showSignatureLine;
    /**
     * Belongs to the signature group: sincronizar() sets it to habilitarAssinaturaCliente.
     */
    public static boolean pagamentoNovoFluxo;

    /**
     * Unlike habilitarAssinaturaCliente, this flag and the two-copies ticket flag below have no
     * aliases.
     */
    public static boolean habilitarAssinaturaClienteTicketEntrada;

    public static boolean imprimirDuasViasTicketEntrada;

    public static boolean cobrarQuilometragem;
    public static boolean usaKmPercorridos, kmPercorridosAtivo, chargeKm, kmEnabled;
    public static boolean usarKmPercorridos, mostrarKm, cobrarKm, kmPercorridosHabilitado;

    /**
     * Price per kilometre that valorKm, valorPorKm and cotacao all receive; with 1.5 stored here,
     * each of them reads 1.5 after sincronizar().
     */
    public static double valorQuilometragem;
    public static double valorKm, valorPorKm, cotacao;

    public static boolean cobrarPorHoraTrabalhada;
    public static boolean usaHorasTrabalhadas, horasTrabalhadasAtivo, chargeHours, hoursEnabled;
    public static boolean usarHorasTrabalhadas, cobrarHorasTrabalhadas, cobrarHoras, mostrarHoras;
    public static boolean horasTrabalhadasHabilitado;

    /**
     * Price per worked hour, copied into valorHora and cotacaoAlternativa.
     */
    public static double valorHoraTrabalhada;
    public static double valorHora, cotacaoAlternativa;

    public static boolean desabilitarImpressaoQRCode;

    public static String textoGarantia;
    public static String warrantyText, warrantyTerms;

    public static boolean imprimirStatusAtendimento;
    public static boolean printStatus, exibirStatus, mostrarStatus;

    /**
     * PIX QR code content as a String, mirrored in pixQrCode.
     */
    public static String qrCodePagamento;
    public static String pixQrCode;

    public static String chavePIX;
    public static String chavePix;

    public static String tipoChavePIX;
    public static String tipoChavePix;

    /**
     * Budget validity in days, copied into validadeOrcamentoDias; it is 0 until set.
     */
    public static int numeroDiasOrcamento;
    public static int validadeOrcamentoDias;

    public static boolean habilitarSenhaPadraoDesbloqueio;
    public static boolean senhaDesbloqueio, padraoDesbloqueioAtivo, pedirSenha;

    /**
     * mensagemRodape mirrors this text, while msgDoisReciboEntrada below has no alias.
     */
    public static String msgReciboEntrada;
    public static String mensagemRodape;

    public static String msgDoisReciboEntrada;

    /**
     * A String whose value headerMode, opcaoImpressao and printName all receive.
     */
    public static String imprimirMarca;
    public static String headerMode, opcaoImpressao, printName;

    /**
     * After sincronizar() the three Bitmap fields refer to one Bitmap object, so anything done to
     * that object, such as recycling it, is seen through all three names.
     */
    public static Bitmap logotipo;
    public static Bitmap logo, logoBitmap;

    /**
     * Source of the largest group: the twelve printer flags on the next three lines and
     * habilitarBotoesSaida all take this value.
     */
    public static boolean impressoraConfigurada;
    public static boolean impressoraAtiva, printerEnabled, impressoraTermica, usaImpressora;
    public static boolean printingEnabled, impressaoReciboAtiva, receiptPrintingEnabled, imprimirRecibo;
    public static boolean imprimirTicket, impressaoHabilitada, printEnabled, reciboEntradaAtivo;
    public static boolean habilitarBotoesSaida;

    /** Same value as informarFuncionario: the commission is calculated per employee of the service. */
    public static boolean comissoesHabilitadas;
    public static boolean commissionsEnabled, exibirComissao;

    /**
     * Created once, when the class is first used. A single-thread executor runs submitted tasks
     * one at a time, in submission order, on one background thread.
     */
    public static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Refers to the same executor object at class initialisation; assigning a new executor to
     * executor later does not change this field.
     */
    public static Executor defaultExecutor = executor;

    /**
     * Has no alias, and sincronizar() does not set it.
     */
    public static boolean secondaryPrinterEnabled;

    /** Same value as Sessao.usaProdutos. */
    public static boolean usesProducts;

    /**
     * All members are static, so instances carry no state; the protected constructor still allows
     * subclasses.
     */
    protected AppSettings() {
    }

    /** Copies each value to the other names of its group. */
    public static void sincronizar() {
        // Chained assignments run right to left, so every name on a line gets the source value.
        // With nomeFantasia set to "X", all eight names and cabecalhoPadrao read "X" afterwards,
        // and a null nomeFantasia makes them all null.
        nomeEmpresa = companyName = businessName = nomeAssistencia = nomeFantasia;
        shopName = storeName = messageSignature = nome = nomeFantasia;
        cabecalhoPadrao = nomeFantasia;
        // The address flag feeds the display flags and the address text feeds the text names; the
        // two groups are copied independently.
        showCompanyDetails = showBusinessInfo = showFooterExtra = showAddress = imprimirEndereco;
        showInfoLine = exibirInfoEmpresa = imprimirEndereco;
        companyDetails = businessInfo = footerExtra = address = endereco;
        infoLine = infoEmpresa = endereco;
        secondCopyEnabled = segundaViaAtiva = promptSecondCopy = alwaysShowSecondCopy = segundaViaReciboSaida;
        segundaViaRecibo = segundaViaReciboSaida;
        showCnpj = exibirCnpj = printCompanyCnpj = adicionarCNPJ;
        cnpjEmpresa = companyCnpj = cnpj;
        printCompanyPhone = adicionarTelefone;
        companyPhone = telefone;
        companyPhoneType = tipoTelefone;
        inicioFimServicoAtivo = usaTempoServico = usaInicioFimServico = tempoServicoAtivo = inicioFimServico;
        mostrarInicioFim = controlarHorarioServico = showServiceTimes = inicioFimServico;
        descontoHabilitado = descontoAtivo = usaDesconto = mostrarDesconto = habilitarDesconto;
        discountAllowed = habilitarDesconto;
        printClientPhone = imprimirTelefoneCliente;
        // One source, informarFuncionario, fills eleven flags over these three lines, and also
        // comissoesHabilitadas with its two aliases at the end.
        funcionarioServicoAtivo = usaFuncionarioServico = funcionarioServico = usaFuncionarios = informarFuncionario;
        exibirFuncionarioServico = showEmployee = usarFuncionarioServico = selecionarFuncionario = informarFuncionario;
        selecionarFuncionarioAtivo = pedirFuncionario = showServiceEmployee = informarFuncionario;
        defeitoAtivo = defeitoHabilitado = usarDefeito = pedirDefeito = habilitarDefeito;
        defeito = habilitarDefeito;
        laudoTecnicoAtivo = usarLaudoTecnico = habilitarLaudoTecnico;
        garantiaAtiva = warrantyEnabled = showWarranty = usarGarantia = habilitarGarantia;
        enviarWhatsApp = whatsAppEnabled = sendWhatsApp = smsEnabled = habilitarMensagemWhatsApp;
        usarWhatsApp = smsAtivo = smsHabilitado = habilitarMensagemWhatsApp;
        cpfNaNota = cpfCnpjHabilitado = promptSecondCopyOnSecondary = imprimirCPFCNPJRPS;
        imprimirCPFCNPJ = printCpf = showCpf = showCpfCnpj = imprimirCPFCNPJNaOS;
        cpfCnpjAtivo = usarCpfCnpj = imprimirCPFCNPJNaOS;
        previsaoEntregaAtiva = usarPrevisaoEntrega = previsaoEntrega = agendamentoPadrao = habilitarPrevisaoEntrega;
        controlaPrevisao = habilitarPrevisaoEntrega;
        fotoItemAtiva = fotoEntradaAtiva = fotoCarro = fotosHabilitadas = habilitarFotoEntrada;
        fotosAvariasAtivas = fotosAvarias = habilitarTirarFotoAvarias;
        monitorarPagamentos = verificarPagamento = pagarDepoisAtivo = habilitarPagamentoPosterior;
        funcionarioEdita = funcionarioAtualizarObservacoes;
        gerarPdf = pdfEnabled = checkPdfGenerator = generatePdf = habilitarPDF;
        gerarRelatorioPdf = salvaPdf = permiteGerarPdf = saleReportEnabled = habilitarPDF;
        resgatarPDF = habilitarPDF;
        exibirPdf = showPdfViewer = abrirVisualizadorPdf = exibirPDF;
        numeroSerieAtivo = showSerialNumber = usaNumeroSerie = printSerialNumber = informarNumeroSerie;
        pedirNumeroSerie = numeroSerie = mostrarNumeroSerie = showSerial = informarNumeroSerie;
        usarNumeroSerie = informarNumeroSerie;
        imprimirFotoEntrada = imprimirFotoItemTicket;
        // Delete rights for the owner administrator and for the common administrator are separate
        // sources, each with four aliases.
        allowRemovePrimary = removeIfOwner = removeVehicleWithFullAccess = adminPodeExcluirVenda = administradorProprietarioPodeExcluir;
        allowRemoveSecondary = removeIfNotOwner = removeVehicleWithoutFullAccess = funcionarioPodeExcluirVenda = administradorComumPodeExcluir;
        outrasFormasPagamentoAtivo = usaOutrasFormasPagamento = mostrarOutrasFormas = extraPaymentMethodsEnabled = habilitarOutrasFormasPagamento;
        opcoesCompletas = opcoesPagamentoCompletas = paymentMethodEnabled = multiplePaymentOptions = habilitarOutrasFormasPagamento;
        paymentOptionsEnabled = opcoesPagamentoSpinner = formaPagamentoSelecionavel = pagamentosDetalhados = habilitarOutrasFormasPagamento;
        // userListenerActive mirrors the sequential-numbering flag here.
        numeracaoSequencial = userListenerActive = habilitarNumeracaoSequencial;
        hasLogo = temLogotipo;
        showSignature = signatureEnabled = askSignatureSpace = perguntarAssinatura = habilitarAssinaturaCliente;
        usarAssinatura = campoAssinatura = assinaturaCliente = showSignatureLine = habilitarAssinaturaCliente;
        // pagamentoNovoFluxo is set from the signature flag, not from a payment setting.
        pagamentoNovoFluxo = habilitarAssinaturaCliente;
        usaKmPercorridos = kmPercorridosAtivo = chargeKm = kmEnabled = cobrarQuilometragem;
        usarKmPercorridos = mostrarKm = cobrarKm = kmPercorridosHabilitado = cobrarQuilometragem;
        // Doubles are copied by value, so later arithmetic on valorKm does not change
        // valorQuilometragem.
        valorKm = valorPorKm = cotacao = valorQuilometragem;
        usaHorasTrabalhadas = horasTrabalhadasAtivo = chargeHours = hoursEnabled = cobrarPorHoraTrabalhada;
        usarHorasTrabalhadas = cobrarHorasTrabalhadas = cobrarHoras = mostrarHoras = cobrarPorHoraTrabalhada;
        horasTrabalhadasHabilitado = cobrarPorHoraTrabalhada;
        valorHora = cotacaoAlternativa = valorHoraTrabalhada;
        warrantyText = warrantyTerms = textoGarantia;
        printStatus = exibirStatus = mostrarStatus = imprimirStatusAtendimento;
        pixQrCode = qrCodePagamento;
        chavePix = chavePIX;
        tipoChavePix = tipoChavePIX;
        validadeOrcamentoDias = numeroDiasOrcamento;
        senhaDesbloqueio = padraoDesbloqueioAtivo = pedirSenha = habilitarSenhaPadraoDesbloqueio;
        // Only the first receipt message has an alias.
        mensagemRodape = msgReciboEntrada;
        headerMode = opcaoImpressao = printName = imprimirMarca;
        // Copies the reference, not the pixels; a null logotipo clears all three.
        logo = logoBitmap = logotipo;
        impressoraAtiva = printerEnabled = impressoraTermica = usaImpressora = impressoraConfigurada;
        printingEnabled = impressaoReciboAtiva = receiptPrintingEnabled = imprimirRecibo = impressoraConfigurada;
        imprimirTicket = impressaoHabilitada = printEnabled = reciboEntradaAtivo = impressoraConfigurada;
        // The exit-screen buttons flag follows the printer configuration.
        habilitarBotoesSaida = impressoraConfigurada;
        // Assigned last from the same source as the employee group above, so its place inside
        // sincronizar() does not change the result.
        comissoesHabilitadas = commissionsEnabled = exibirComissao = informarFuncionario;
    }
}
