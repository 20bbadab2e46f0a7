/*
 * Holds a large set of options as one mutable bean: many boolean switches, several text values,
 * one whole-number day count and two decimal rates, read and changed through plain getters and
 * setters. No setter checks its input or touches any other field, so a switch and the value it
 * sits beside change independently, and keeping them consistent is up to the caller. Public String
 * constants give fixed labels for the text-valued choices, though the fields themselves accept any
 * text. toString prints every instance field in declaration order.
 */
package app.model;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. A new
 * instance starts with every boolean false, numeroDiasOrcamento at 0, both doubles at 0.0 and
 * every String null until setters run.
 */
public final class Configuracoes {

    /**
     * These three labels are final, but imprimirMarca is a plain String, so nothing here keeps it
     * to one of them. A caller matching it must compare by content with equals, since == only
     * matches the very same String instance.
     */
    public static final String IMPRIMIR_NOME = "Imprimir nome";
    public static final String IMPRIMIR_LOGOTIPO = "Imprimir logotipo";
    public static final String IMPRIMIR_NOME_LOGOTIPO = "Imprimir nome e logotipo";

    /**
     * Like the labels above, these are fixed, while tipoWhatsApp stays free text that may hold
     * something else or null.
     */
    public static final String WHATSAPP_BUSINESS = "WhatsApp Business";
    public static final String WHATSAPP_COMUM = "WhatsApp Comum";
    /**
     * Unlike the constants above, these two are not final, so any code can reassign them at run
     * time and every later read, from any class, sees the new value. A tipoTelefone already set
     * keeps the String it was given.
     */
    public static String TIPO_TELEFONE = "Telefone";
    public static String TIPO_TELEFONE_WHATSAPP = "WhatsApp";

    /**
     * Starts at 0, and the setter stores any int, including zero or negative numbers, without a
     * range check.
     */
    private int numeroDiasOrcamento;
    private boolean receberValorMenor;
    private String nomeFantasia;
    private boolean imprimirEndereco;
    private String endereco;
    private boolean segundaViaReciboSaida;
    private boolean funcionarioComumVerCaixa;
    private String msgReciboEntrada;
    private String msgDoisReciboEntrada;
    private String cnpj;
    /**
     * adicionarCNPJ and cnpj, like adicionarTelefone with telefone and imprimirEndereco with
     * endereco, are separate fields. Turning a flag off leaves the stored text in place, and
     * setting the text never turns the flag on.
     */
    private boolean adicionarCNPJ;
    private String telefone;
    private String tipoTelefone;
    private String imprimirMarca;
    /**
     * Held as a String rather than a boolean, so its state is whatever text was set, null by
     * default. It cannot be tested as a flag without comparing its content.
     */
    private String temLogotipo;
    private String textoGarantia;
    private String tipoWhatsApp;
    /**
     * qrCodePagamento, chavePIX and tipoChavePIX are stored independently: setting chavePIX does
     * not update tipoChavePIX, so a key and its stated type can disagree unless the caller sets
     * both.
     */
    private String qrCodePagamento;
    private String chavePIX;
    private String tipoChavePIX;

    private boolean adicionarTelefone;
    private boolean inicioFimServico;

    private boolean habilitarDesconto;

    private boolean imprimirNomeCliente;
    private boolean imprimirTelefoneCliente;

    private boolean informarFuncionario;

    private boolean habilitarDefeito;

    private boolean habilitarLaudoTecnico;

    private boolean habilitarGarantia;

    private boolean habilitarMensagemWhatsApp;

    /**
     * The two CPFCNPJ print switches are independent; setting one never changes the other, and
     * both start false.
     */
    private boolean imprimirCPFCNPJRPS;
    private boolean imprimirCPFCNPJNaOS;

    private boolean habilitarPrevisaoEntrega;

    private boolean habilitarFotoEntrada;
    private boolean habilitarTirarFotoAvarias;

    private boolean habilitarPagamentoPosterior;

    private boolean funcionarioAtualizarObservacoes;
    /**
     * habilitarPDF and exibirPDF are separate fields; nothing here forces exibirPDF to false when
     * habilitarPDF is false, so both can be true, both false or mixed.
     */
    private boolean habilitarPDF;
    private boolean exibirPDF;

    private boolean informarNumeroSerie;
    private boolean imprimirFotoItemTicket;

    /**
     * The two exclusion switches for the two administrator kinds are independent and both start
     * false.
     */
    private boolean administradorProprietarioPodeExcluir;
    private boolean administradorComumPodeExcluir;

    private boolean habilitarOutrasFormasPagamento;

    private boolean habilitarNumeracaoSequencial;

    private boolean habilitarAssinaturaCliente;

    /**
     * Separate from habilitarAssinaturaCliente; neither setter touches the other field, so each
     * must be set on its own.
     */
    private boolean habilitarAssinaturaClienteTicketEntrada;

    /**
     * The switch and its rate are independent: turning cobrarQuilometragem off leaves
     * valorQuilometragem as it was. The rate is a double, so decimal amounts such as 0.1 are
     * stored approximately, and the setter accepts negative values or NaN unchecked.
     */
    private boolean cobrarQuilometragem;
    private double valorQuilometragem;

    /**
     * Same pairing as the mileage fields: the switch and valorHoraTrabalhada change only through
     * their own setters.
     */
    private boolean cobrarPorHoraTrabalhada;
    private double valorHoraTrabalhada;

    /**
     * Phrased as a disable switch, unlike the habilitar... fields; like them it starts false, so
     * at the default this switch is off.
     */
    private boolean desabilitarImpressaoQRCode;

    private boolean habilitarSenhaPadraoDesbloqueio;

    private boolean imprimirStatusAtendimento;

    /**
     * Independent of segundaViaReciboSaida; each of the two copy switches is set only through its
     * own setter.
     */
    private boolean imprimirDuasViasTicketEntrada;


    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not, so an unset text
        // prints as 'null', an unset boolean as false and a double as 0.0. A fresh instance with
        // only numeroDiasOrcamento set to 7 starts Configuracoes{numeroDiasOrcamento=7,
        // receberValorMenor=false, nomeFantasia='null'. Values such as cnpj and chavePIX appear
        // verbatim.
        return "Configuracoes{" +
                "numeroDiasOrcamento=" + numeroDiasOrcamento +
                ", receberValorMenor=" + receberValorMenor +
                ", nomeFantasia='" + nomeFantasia + '\'' +
                ", imprimirEndereco=" + imprimirEndereco +
                ", endereco='" + endereco + '\'' +
                ", segundaViaReciboSaida=" + segundaViaReciboSaida +
                ", funcionarioComumVerCaixa=" + funcionarioComumVerCaixa +
                ", msgReciboEntrada='" + msgReciboEntrada + '\'' +
                ", msgDoisReciboEntrada='" + msgDoisReciboEntrada + '\'' +
                ", cnpj='" + cnpj + '\'' +
                ", adicionarCNPJ=" + adicionarCNPJ +
                ", telefone='" + telefone + '\'' +
                ", tipoTelefone='" + tipoTelefone + '\'' +
                ", imprimirMarca='" + imprimirMarca + '\'' +
                ", temLogotipo='" + temLogotipo + '\'' +
                ", textoGarantia='" + textoGarantia + '\'' +
                ", tipoWhatsApp='" + tipoWhatsApp + '\'' +
                ", qrCodePagamento='" + qrCodePagamento + '\'' +
                ", chavePIX='" + chavePIX + '\'' +
                ", tipoChavePIX='" + tipoChavePIX + '\'' +
                ", adicionarTelefone=" + adicionarTelefone +
                ", inicioFimServico=" + inicioFimServico +
                ", habilitarDesconto=" + habilitarDesconto +
                ", imprimirNomeCliente=" + imprimirNomeCliente +
                ", imprimirTelefoneCliente=" + imprimirTelefoneCliente +
                ", informarFuncionario=" + informarFuncionario +
                ", habilitarDefeito=" + habilitarDefeito +
                ", habilitarLaudoTecnico=" + habilitarLaudoTecnico +
                ", habilitarGarantia=" + habilitarGarantia +
                ", habilitarMensagemWhatsApp=" + habilitarMensagemWhatsApp +
                ", imprimirCPFCNPJRPS=" + imprimirCPFCNPJRPS +
                ", imprimirCPFCNPJNaOS=" + imprimirCPFCNPJNaOS +
                ", habilitarPrevisaoEntrega=" + habilitarPrevisaoEntrega +
                ", habilitarFotoEntrada=" + habilitarFotoEntrada +
                ", habilitarTirarFotoAvarias=" + habilitarTirarFotoAvarias +
                ", habilitarPagamentoPosterior=" + habilitarPagamentoPosterior +
                ", funcionarioAtualizarObservacoes=" + funcionarioAtualizarObservacoes +
                ", habilitarPDF=" + habilitarPDF +
                ", exibirPDF=" + exibirPDF +
                ", informarNumeroSerie=" + informarNumeroSerie +
                ", imprimirFotoItemTicket=" + imprimirFotoItemTicket +
                ", administradorProprietarioPodeExcluir=" + administradorProprietarioPodeExcluir +
                ", administradorComumPodeExcluir=" + administradorComumPodeExcluir +
                ", habilitarOutrasFormasPagamento=" + habilitarOutrasFormasPagamento +
                ", habilitarNumeracaoSequencial=" + habilitarNumeracaoSequencial +
                ", habilitarAssinaturaCliente=" + habilitarAssinaturaCliente +
                ", habilitarAssinaturaClienteTicketEntrada=" + habilitarAssinaturaClienteTicketEntrada +
                ", cobrarQuilometragem=" + cobrarQuilometragem +
                ", valorQuilometragem=" + valorQuilometragem +
                ", cobrarPorHoraTrabalhada=" + cobrarPorHoraTrabalhada +
                ", valorHoraTrabalhada=" + valorHoraTrabalhada +
                ", desabilitarImpressaoQRCode=" + desabilitarImpressaoQRCode +
                ", habilitarSenhaPadraoDesbloqueio=" + habilitarSenhaPadraoDesbloqueio +
                ", imprimirStatusAtendimento=" + imprimirStatusAtendimento +
                ", imprimirDuasViasTicketEntrada=" + imprimirDuasViasTicketEntrada +
                '}';
    }

    public String getChavePIX() {
        return chavePIX;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getImprimirMarca() {
        return imprimirMarca;
    }

    public String getMsgDoisReciboEntrada() {
        return msgDoisReciboEntrada;
    }

    public String getMsgReciboEntrada() {
        return msgReciboEntrada;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    /**
     * Returns 0 if setNumeroDiasOrcamento was never called.
     */
    public int getNumeroDiasOrcamento() {
        return numeroDiasOrcamento;
    }

    public String getQrCodePagamento() {
        return qrCodePagamento;
    }

    public String getTelefone() {
        return telefone;
    }

    /**
     * Returns null until set, so calling equals on the result of a fresh instance throws
     * NullPointerException; compare with the constant or literal as the receiver instead.
     */
    public String getTemLogotipo() {
        return temLogotipo;
    }

    public String getTextoGarantia() {
        return textoGarantia;
    }

    public String getTipoChavePIX() {
        return tipoChavePIX;
    }

    public String getTipoTelefone() {
        return tipoTelefone;
    }

    public String getTipoWhatsApp() {
        return tipoWhatsApp;
    }

    /**
     * Returns 0.0 unless set, whatever isCobrarPorHoraTrabalhada reports, because the two fields
     * are not linked.
     */
    public double getValorHoraTrabalhada() {
        return valorHoraTrabalhada;
    }

    public double getValorQuilometragem() {
        return valorQuilometragem;
    }

    public boolean isAdicionarCNPJ() {
        return adicionarCNPJ;
    }

    public boolean isAdicionarTelefone() {
        return adicionarTelefone;
    }

    public boolean isAdministradorComumPodeExcluir() {
        return administradorComumPodeExcluir;
    }

    public boolean isAdministradorProprietarioPodeExcluir() {
        return administradorProprietarioPodeExcluir;
    }

    public boolean isCobrarPorHoraTrabalhada() {
        return cobrarPorHoraTrabalhada;
    }

    public boolean isCobrarQuilometragem() {
        return cobrarQuilometragem;
    }

    /**
     * True means the disable switch is on; it reads the opposite way from the habilitar...
     * getters.
     */
    public boolean isDesabilitarImpressaoQRCode() {
        return desabilitarImpressaoQRCode;
    }

    public boolean isExibirPDF() {
        return exibirPDF;
    }

    public boolean isFuncionarioAtualizarObservacoes() {
        return funcionarioAtualizarObservacoes;
    }

    public boolean isFuncionarioComumVerCaixa() {
        return funcionarioComumVerCaixa;
    }

    public boolean isHabilitarAssinaturaCliente() {
        return habilitarAssinaturaCliente;
    }

    /**
     * Reads only the ticket-entry signature switch; isHabilitarAssinaturaCliente may report a
     * different value.
     */
    public boolean isHabilitarAssinaturaClienteTicketEntrada() {
        return habilitarAssinaturaClienteTicketEntrada;
    }

    public boolean isHabilitarDefeito() {
        return habilitarDefeito;
    }

    public boolean isHabilitarDesconto() {
        return habilitarDesconto;
    }

    public boolean isHabilitarFotoEntrada() {
        return habilitarFotoEntrada;
    }

    public boolean isHabilitarGarantia() {
        return habilitarGarantia;
    }

    public boolean isHabilitarLaudoTecnico() {
        return habilitarLaudoTecnico;
    }

    public boolean isHabilitarMensagemWhatsApp() {
        return habilitarMensagemWhatsApp;
    }

    public boolean isHabilitarNumeracaoSequencial() {
        return habilitarNumeracaoSequencial;
    }

    public boolean isHabilitarOutrasFormasPagamento() {
        return habilitarOutrasFormasPagamento;
    }

    /**
     * May be false while isExibirPDF returns true, since the two flags are stored apart.
     */
    public boolean isHabilitarPDF() {
        return habilitarPDF;
    }

    public boolean isHabilitarPagamentoPosterior() {
        return habilitarPagamentoPosterior;
    }

    public boolean isHabilitarPrevisaoEntrega() {
        return habilitarPrevisaoEntrega;
    }

    public boolean isHabilitarSenhaPadraoDesbloqueio() {
        return habilitarSenhaPadraoDesbloqueio;
    }

    public boolean isHabilitarTirarFotoAvarias() {
        return habilitarTirarFotoAvarias;
    }

    public boolean isImprimirCPFCNPJNaOS() {
        return imprimirCPFCNPJNaOS;
    }

    public boolean isImprimirCPFCNPJRPS() {
        return imprimirCPFCNPJRPS;
    }

    public boolean isImprimirDuasViasTicketEntrada() {
        return imprimirDuasViasTicketEntrada;
    }

    public boolean isImprimirEndereco() {
        return imprimirEndereco;
    }

    public boolean isImprimirFotoItemTicket() {
        return imprimirFotoItemTicket;
    }

    public boolean isImprimirNomeCliente() {
        return imprimirNomeCliente;
    }

    public boolean isImprimirStatusAtendimento() {
        return imprimirStatusAtendimento;
    }

    public boolean isImprimirTelefoneCliente() {
        return imprimirTelefoneCliente;
    }

    public boolean isInformarFuncionario() {
        return informarFuncionario;
    }

    public boolean isInformarNumeroSerie() {
        return informarNumeroSerie;
    }

    public boolean isInicioFimServico() {
        return inicioFimServico;
    }

    public boolean isReceberValorMenor() {
        return receberValorMenor;
    }

    public boolean isSegundaViaReciboSaida() {
        return segundaViaReciboSaida;
    }

    public void setAdicionarCNPJ(boolean adicionarCNPJ) {
        this.adicionarCNPJ = adicionarCNPJ;
    }

    public void setAdicionarTelefone(boolean adicionarTelefone) {
        this.adicionarTelefone = adicionarTelefone;
    }

    public void setAdministradorComumPodeExcluir(boolean administradorComumPodeExcluir) {
        this.administradorComumPodeExcluir = administradorComumPodeExcluir;
    }

    public void setAdministradorProprietarioPodeExcluir(boolean administradorProprietarioPodeExcluir) {
        this.administradorProprietarioPodeExcluir = administradorProprietarioPodeExcluir;
    }

    /**
     * Stores the key as given and leaves tipoChavePIX untouched, so a caller changing the key may
     * need to update the type too.
     */
    public void setChavePIX(String chavePIX) {
        this.chavePIX = chavePIX;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setCobrarPorHoraTrabalhada(boolean cobrarPorHoraTrabalhada) {
        this.cobrarPorHoraTrabalhada = cobrarPorHoraTrabalhada;
    }

    public void setCobrarQuilometragem(boolean cobrarQuilometragem) {
        this.cobrarQuilometragem = cobrarQuilometragem;
    }

    public void setDesabilitarImpressaoQRCode(boolean desabilitarImpressaoQRCode) {
        this.desabilitarImpressaoQRCode = desabilitarImpressaoQRCode;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setExibirPDF(boolean exibirPDF) {
        this.exibirPDF = exibirPDF;
    }

    public void setFuncionarioAtualizarObservacoes(boolean funcionarioAtualizarObservacoes) {
        this.funcionarioAtualizarObservacoes = funcionarioAtualizarObservacoes;
    }

    public void setFuncionarioComumVerCaixa(boolean funcionarioComumVerCaixa) {
        this.funcionarioComumVerCaixa = funcionarioComumVerCaixa;
    }

    public void setHabilitarAssinaturaCliente(boolean habilitarAssinaturaCliente) {
        this.habilitarAssinaturaCliente = habilitarAssinaturaCliente;
    }

    public void setHabilitarAssinaturaClienteTicketEntrada(boolean habilitarAssinaturaClienteTicketEntrada) {
        this.habilitarAssinaturaClienteTicketEntrada = habilitarAssinaturaClienteTicketEntrada;
    }

    public void setHabilitarDefeito(boolean habilitarDefeito) {
        this.habilitarDefeito = habilitarDefeito;
    }

    public void setHabilitarDesconto(boolean habilitarDesconto) {
        this.habilitarDesconto = habilitarDesconto;
    }

    public void setHabilitarFotoEntrada(boolean habilitarFotoEntrada) {
        this.habilitarFotoEntrada = habilitarFotoEntrada;
    }

    public void setHabilitarGarantia(boolean habilitarGarantia) {
        this.habilitarGarantia = habilitarGarantia;
    }

    public void setHabilitarLaudoTecnico(boolean habilitarLaudoTecnico) {
        this.habilitarLaudoTecnico = habilitarLaudoTecnico;
    }

    public void setHabilitarMensagemWhatsApp(boolean habilitarMensagemWhatsApp) {
        this.habilitarMensagemWhatsApp = habilitarMensagemWhatsApp;
    }

    public void setHabilitarNumeracaoSequencial(boolean habilitarNumeracaoSequencial) {
        this.habilitarNumeracaoSequencial = habilitarNumeracaoSequencial;
    }

    public void setHabilitarOutrasFormasPagamento(boolean habilitarOutrasFormasPagamento) {
        this.habilitarOutrasFormasPagamento = habilitarOutrasFormasPagamento;
    }

    public void setHabilitarPDF(boolean habilitarPDF) {
        this.habilitarPDF = habilitarPDF;
    }

    public void setHabilitarPagamentoPosterior(boolean habilitarPagamentoPosterior) {
        this.habilitarPagamentoPosterior = habilitarPagamentoPosterior;
    }

    public void setHabilitarPrevisaoEntrega(boolean habilitarPrevisaoEntrega) {
        this.habilitarPrevisaoEntrega = habilitarPrevisaoEntrega;
    }

    public void setHabilitarSenhaPadraoDesbloqueio(boolean habilitarSenhaPadraoDesbloqueio) {
        this.habilitarSenhaPadraoDesbloqueio = habilitarSenhaPadraoDesbloqueio;
    }

    public void setHabilitarTirarFotoAvarias(boolean habilitarTirarFotoAvarias) {
        this.habilitarTirarFotoAvarias = habilitarTirarFotoAvarias;
    }

    public void setImprimirCPFCNPJNaOS(boolean imprimirCPFCNPJNaOS) {
        this.imprimirCPFCNPJNaOS = imprimirCPFCNPJNaOS;
    }

    public void setImprimirCPFCNPJRPS(boolean imprimirCPFCNPJRPS) {
        this.imprimirCPFCNPJRPS = imprimirCPFCNPJRPS;
    }

    public void setImprimirDuasViasTicketEntrada(boolean imprimirDuasViasTicketEntrada) {
        this.imprimirDuasViasTicketEntrada = imprimirDuasViasTicketEntrada;
    }

    public void setImprimirEndereco(boolean imprimirEndereco) {
        this.imprimirEndereco = imprimirEndereco;
    }

    public void setImprimirFotoItemTicket(boolean imprimirFotoItemTicket) {
        this.imprimirFotoItemTicket = imprimirFotoItemTicket;
    }

    /**
     * Stores the text as given, with no check against IMPRIMIR_NOME, IMPRIMIR_LOGOTIPO or
     * IMPRIMIR_NOME_LOGOTIPO. A value such as "imprimir nome", differing only in case, is kept and
     * will not equal IMPRIMIR_NOME under equals.
     */
    public void setImprimirMarca(String imprimirMarca) {
        this.imprimirMarca = imprimirMarca;
    }

    public void setImprimirNomeCliente(boolean imprimirNomeCliente) {
        this.imprimirNomeCliente = imprimirNomeCliente;
    }

    public void setImprimirStatusAtendimento(boolean imprimirStatusAtendimento) {
        this.imprimirStatusAtendimento = imprimirStatusAtendimento;
    }

    public void setImprimirTelefoneCliente(boolean imprimirTelefoneCliente) {
        this.imprimirTelefoneCliente = imprimirTelefoneCliente;
    }

    public void setInformarFuncionario(boolean informarFuncionario) {
        this.informarFuncionario = informarFuncionario;
    }

    public void setInformarNumeroSerie(boolean informarNumeroSerie) {
        this.informarNumeroSerie = informarNumeroSerie;
    }

    public void setInicioFimServico(boolean inicioFimServico) {
        this.inicioFimServico = inicioFimServico;
    }

    public void setMsgDoisReciboEntrada(String msgDoisReciboEntrada) {
        this.msgDoisReciboEntrada = msgDoisReciboEntrada;
    }

    public void setMsgReciboEntrada(String msgReciboEntrada) {
        this.msgReciboEntrada = msgReciboEntrada;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    /**
     * Stores the number unchecked; for example, -3 is kept as -3 and later returned as is.
     */
    public void setNumeroDiasOrcamento(int numeroDiasOrcamento) {
        this.numeroDiasOrcamento = numeroDiasOrcamento;
    }

    public void setQrCodePagamento(String qrCodePagamento) {
        this.qrCodePagamento = qrCodePagamento;
    }

    public void setReceberValorMenor(boolean receberValorMenor) {
        this.receberValorMenor = receberValorMenor;
    }

    public void setSegundaViaReciboSaida(boolean segundaViaReciboSaida) {
        this.segundaViaReciboSaida = segundaViaReciboSaida;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setTemLogotipo(String temLogotipo) {
        this.temLogotipo = temLogotipo;
    }

    public void setTextoGarantia(String textoGarantia) {
        this.textoGarantia = textoGarantia;
    }

    public void setTipoChavePIX(String tipoChavePIX) {
        this.tipoChavePIX = tipoChavePIX;
    }

    /**
     * Accepts any String, not only TIPO_TELEFONE or TIPO_TELEFONE_WHATSAPP. Because those two can
     * be reassigned, a value stored earlier may no longer equal the current constant.
     */
    public void setTipoTelefone(String tipoTelefone) {
        this.tipoTelefone = tipoTelefone;
    }

    public void setTipoWhatsApp(String tipoWhatsApp) {
        this.tipoWhatsApp = tipoWhatsApp;
    }

    /**
     * Stores the rate without changing cobrarPorHoraTrabalhada and without rejecting negative,
     * infinite or NaN values.
     */
    public void setValorHoraTrabalhada(double valorHoraTrabalhada) {
        this.valorHoraTrabalhada = valorHoraTrabalhada;
    }

    /**
     * Stores the rate alone; cobrarQuilometragem keeps its current value.
     */
    public void setValorQuilometragem(double valorQuilometragem) {
        this.valorQuilometragem = valorQuilometragem;
    }
}
