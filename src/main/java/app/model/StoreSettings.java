/*
 * Builds a starting set of store settings from a company name and a footer text, with the
 * constructor creating the counter, the general options, the promotion and the licence with fixed
 * default values. Afterwards the object is a plain holder: each getter returns the current part
 * and each setter replaces that whole part. endereco is never set by the constructor, so
 * getEndereco returns null until setEndereco is called.
 */
package app.model;

import java.util.Calendar;
import java.util.Date;

public final class StoreSettings {
    private Address endereco;
    private Counter contador;
    private Configuracoes configuracoes;
    private Promocao promocao;
    private License licenca;
    
    /**
     * Both arguments end up only in configuracoes: nomeEmpresa through setNomeFantasia and
     * textoRodape through its setEndereco, which is separate from this class's own endereco field.
     */
    public StoreSettings(String nomeEmpresa,
                         String textoRodape) {
        // contador:
        contador = new Counter();
        // The counter starts at 1, not 0.
        contador.setNumero(1);
        
        // outras configurações:
        configuracoes = new Configuracoes();
        configuracoes.setReceberValorMenor(false);
        configuracoes.setNomeFantasia(nomeEmpresa);
        configuracoes.setImprimirEndereco(false);
        configuracoes.setEndereco(textoRodape);
        configuracoes.setSegundaViaReciboSaida(false);
        configuracoes.setFuncionarioComumVerCaixa(false);
        configuracoes.setAdicionarCNPJ(false);
        // Text options are given empty strings rather than left null, so anything reading them
        // gets "" on a fresh instance.
        configuracoes.setCnpj("");
        configuracoes.setAdicionarTelefone(false);
        configuracoes.setTelefone("");
        configuracoes.setQrCodePagamento("");
        configuracoes.setChavePIX("");
        configuracoes.setTipoChavePIX("Telefone");
        configuracoes.setTipoTelefone(Configuracoes.TIPO_TELEFONE);
        configuracoes.setTipoTelefone(Configuracoes.TIPO_TELEFONE);
        configuracoes.setImprimirMarca("Imprimir nome");
        configuracoes.setInicioFimServico(false);
        configuracoes.setHabilitarDesconto(false);
        configuracoes.setImprimirNomeCliente(true);
        configuracoes.setImprimirTelefoneCliente(true);
        configuracoes.setInformarFuncionario(false);
        configuracoes.setHabilitarMensagemWhatsApp(true);
        configuracoes.setHabilitarFotoEntrada(true);
        configuracoes.setHabilitarTirarFotoAvarias(false);
        configuracoes.setHabilitarPagamentoPosterior(false);
        configuracoes.setFuncionarioAtualizarObservacoes(false);
        configuracoes.setHabilitarPDF(true);
        configuracoes.setExibirPDF(true);
        configuracoes.setInformarNumeroSerie(false);
        configuracoes.setImprimirFotoItemTicket(true);
        configuracoes.setMsgReciboEntrada(">>>> Bem-vindo(a)! <<<<");
        configuracoes.setAdministradorProprietarioPodeExcluir(true);
        configuracoes.setAdministradorComumPodeExcluir(false);
        configuracoes.setHabilitarOutrasFormasPagamento(false);
        configuracoes.setHabilitarNumeracaoSequencial(false);
        configuracoes.setHabilitarAssinaturaCliente(false);
        configuracoes.setHabilitarAssinaturaClienteTicketEntrada(false);
        configuracoes.setTemLogotipo("NAO");
        configuracoes.setCobrarQuilometragem(false);
        // Mileage and hourly charging start off with a rate of 0.0, so switching either flag on
        // without also setting its rate leaves a zero rate.
        configuracoes.setValorQuilometragem(0.0);
        configuracoes.setCobrarPorHoraTrabalhada(false);
        configuracoes.setValorHoraTrabalhada(0.0);
        configuracoes.setDesabilitarImpressaoQRCode(false);
        configuracoes.setTextoGarantia("");
        configuracoes.setTipoWhatsApp("WhatsApp Comum");
        configuracoes.setHabilitarSenhaPadraoDesbloqueio(false);
        configuracoes.setNumeroDiasOrcamento(10);
        configuracoes.setImprimirStatusAtendimento(false);
        configuracoes.setImprimirDuasViasTicketEntrada(false);
        configuracoes.setImprimirCPFCNPJRPS(false);
        configuracoes.setImprimirCPFCNPJNaOS(true);
        configuracoes.setHabilitarLaudoTecnico(true);
        
        // promoção:
        promocao = new Promocao();
        promocao.setAtivo(false);
        promocao.setNumeroAcessos(10);
        promocao.setServicoPromocao("serviços");
        promocao.setServicoBrinde("Serviço");
        
        // assinatura:
        licenca = new License();
        // Expiry is now plus 16 calendar days with the time of day kept, and Calendar rolls over
        // months and years. For example, settings built at 09:30 on day 20 of a 30-day month
        // expire at 09:30 on day 6 of the next month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, 16); // adiciona 16 dias para o período de avaliação
        licenca.setDataExpiracao(cal.getTime());
        licenca.setStatusAssinatura("Em período de avaliação");
        // The monthly and yearly values are fixed ints, and the two order identifiers start as
        // empty strings.
        licenca.setValorMensal(26);
        licenca.setValorAnual(220);
        licenca.setDeveloperPayload("");
        licenca.setOrderId("");
    }
    
    public Configuracoes getConfiguracoes() {
        return configuracoes;
    }
    
    public Counter getContador() {
        return contador;
    }
    
    public Address getEndereco() {
        return endereco;
    }
    
    public License getLicenca() {
        return licenca;
    }
    
    public Promocao getPromocao() {
        return promocao;
    }
    
    public void setConfiguracoes(Configuracoes configuracoes) {
        this.configuracoes = configuracoes;
    }
    
    public void setContador(Counter contador) {
        this.contador = contador;
    }
    
    public void setEndereco(Address endereco) {
        this.endereco = endereco;
    }
    
    /**
     * Replaces the whole licence object; nothing from the previous one, including its expiry, is
     * kept.
     */
    public void setLicenca(License license) {
        this.licenca = license;
    }
    
    public void setPromocao(Promocao promocao) {
        this.promocao = promocao;
    }
}
