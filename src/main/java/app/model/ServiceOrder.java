/*
 * Carries one record of 57 values as plain mutable state: contact and tax text, the item handled,
 * staff names, dates and times, and money and quantity figures. Nothing is computed or checked
 * here. Each setter overwrites one field and each getter hands it back unchanged, so any rule
 * linking fields, such as a total built from a quantity and a rate, belongs to the callers. Most
 * values are Strings, including the dates; only horaEntrada is a java.util.Date. toString joins
 * every field into one line for logging.
 */
package app.model;

import java.util.Date;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String and the Date
 * null, every number 0 or 0.0 and every boolean false until a setter runs.
 */
public final class ServiceOrder {
    /**
     * Contact and address fields are free text; no format or length is enforced, so an empty
     * string and null are both kept exactly as given.
     */
    private String celularCliente;
    private String celularDoisCliente;
    private String convenio;
    /**
     * A single String field; nothing here checks it against the pessoaJuridica flag, so the two
     * can disagree unless callers keep them in step.
     */
    private String cpfCnpj;
    /**
     * The cost and value doubles for produtos and servicos are independent of each other and are
     * not derived from produtosSelecionados or servicos.
     */
    private double custoEmProdutos;
    private double custoEmServicos;
    /**
     * Held as a String, so if it is compared as text, order follows characters rather than dates.
     * With day/month texts, "02/03" sorts before "15/01" even though the 15th of January comes
     * first; a fixed-width year-first layout would keep the two orders equal.
     */
    private String dataOrdenacao;
    private String dataPrevisaoEntrega;
    private String dataSaida;
    private String defeito;
    private String diaEntrada;
    private String email;
    private String enderecoCliente;
    private String fimServico;
    private String formaPagamento;
    private String fotosAvarias;
    private String funcionarioEntrada;
    private String funcionarioSaida;
    private String funcionarioServico;
    private String garantia;
    /**
     * The only Date-typed field; the other dates and times are Strings, so horaEntrada and
     * diaEntrada need not share a format.
     */
    private Date horaEntrada;
    private String horaPrevisaoEntrega;
    /**
     * An int, so fractional hours cannot be kept: 1.5 hours must be rounded by the caller before
     * setHorasTrabalhadas, whereas kmPercorridos is a double and keeps fractions such as 12.5.
     */
    private int horasTrabalhadas;
    /**
     * The identifier is a String, separate from numero, which is also a String; neither is
     * generated or checked for uniqueness here.
     */
    private String id;
    private String idDoCliente;
    private String idFuncionarioServico;
    private String infoAuxiliar;
    private String inicioServico;
    private String inscricaoEstadual;
    private String itemEmManutencao;
    private double kmPercorridos;
    private String laudoTecnico;
    private String marca;
    private String modelo;
    private String nomeCliente;
    private String numero;
    /**
     * numeroAcessosPromocao and totalAcessos are only stored; nothing here increments either one
     * or compares one with the other.
     */
    private int numeroAcessosPromocao;
    private String numeroSerie;
    private String observacoes;
    private String padraoDesbloqueio;
    private String pontoReferencia;
    private String previsaoEntrega;
    /**
     * Selected products and the services are each one String; any list structure inside them is up
     * to the code that writes and reads them.
     */
    private String produtosSelecionados;
    private String senha;
    private String servicos;
    private String status;
    private int totalAcessos;
    private double valorEmProdutos;
    private double valorEmServicos;
    /**
     * valorHorasTrabalhadas and valorKmPercorridos are stored values, not products: setting
     * horasTrabalhadas to 3 leaves valorHorasTrabalhadas at whatever it held, which is 0.0 on a
     * new instance.
     */
    private double valorHorasTrabalhadas;
    private double valorKmPercorridos;
    private double valorRecebido;
    /**
     * The boolean flags all start false; their getters use the is prefix, e.g. isEnviarSMS for
     * enviarSMS.
     */
    private boolean agendado;
    private boolean enviarSMS;
    private boolean fotoEntrada;
    private boolean pessoaJuridica;
    /**
     * An int rather than a boolean, so it can hold any value, not just 0 and 1; its accessors sit
     * after the other setters.
     */
    private int naAssistencia;
    
    /**
     * The accessors below are plain reads and writes with no side effects, so their call order
     * does not matter; setting a field twice keeps only the last value.
     */
    public String getCelularCliente() {
        return celularCliente;
    }
    
    public String getCelularDoisCliente() {
        return celularDoisCliente;
    }
    
    public String getConvenio() {
        return convenio;
    }
    
    public String getCpfCnpj() {
        return cpfCnpj;
    }
    
    public double getCustoEmProdutos() {
        return custoEmProdutos;
    }
    
    public double getCustoEmServicos() {
        return custoEmServicos;
    }
    
    public String getDataOrdenacao() {
        return dataOrdenacao;
    }
    
    public String getDataPrevisaoEntrega() {
        return dataPrevisaoEntrega;
    }
    
    public String getDataSaida() {
        return dataSaida;
    }
    
    public String getDefeito() {
        return defeito;
    }
    
    public String getDiaEntrada() {
        return diaEntrada;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getEnderecoCliente() {
        return enderecoCliente;
    }
    
    public String getFimServico() {
        return fimServico;
    }
    
    public String getFormaPagamento() {
        return formaPagamento;
    }
    
    public String getFotosAvarias() {
        return fotosAvarias;
    }
    
    public String getFuncionarioEntrada() {
        return funcionarioEntrada;
    }
    
    public String getFuncionarioSaida() {
        return funcionarioSaida;
    }
    
    public String getFuncionarioServico() {
        return funcionarioServico;
    }
    
    public String getGarantia() {
        return garantia;
    }
    
    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it through
     * setTime also changes this record's value.
     */
    public Date getHoraEntrada() {
        return horaEntrada;
    }
    
    public String getHoraPrevisaoEntrega() {
        return horaPrevisaoEntrega;
    }
    
    public int getHorasTrabalhadas() {
        return horasTrabalhadas;
    }
    
    public String getId() {
        return id;
    }
    
    public String getIdDoCliente() {
        return idDoCliente;
    }
    
    public String getIdFuncionarioServico() {
        return idFuncionarioServico;
    }
    
    public String getInfoAuxiliar() {
        return infoAuxiliar;
    }
    
    public String getInicioServico() {
        return inicioServico;
    }
    
    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }
    
    public String getItemEmManutencao() {
        return itemEmManutencao;
    }
    
    public double getKmPercorridos() {
        return kmPercorridos;
    }
    
    public String getLaudoTecnico() {
        return laudoTecnico;
    }
    
    public String getMarca() {
        return marca;
    }
    
    public String getModelo() {
        return modelo;
    }
    
    public String getNomeCliente() {
        return nomeCliente;
    }
    
    public String getNumero() {
        return numero;
    }
    
    public int getNumeroAcessosPromocao() {
        return numeroAcessosPromocao;
    }
    
    public String getNumeroSerie() {
        return numeroSerie;
    }
    
    public String getObservacoes() {
        return observacoes;
    }
    
    public String getPadraoDesbloqueio() {
        return padraoDesbloqueio;
    }
    
    public String getPontoReferencia() {
        return pontoReferencia;
    }
    
    public String getPrevisaoEntrega() {
        return previsaoEntrega;
    }
    
    public String getProdutosSelecionados() {
        return produtosSelecionados;
    }
    
    public String getSenha() {
        return senha;
    }
    
    public String getServicos() {
        return servicos;
    }
    
    public String getStatus() {
        return status;
    }
    
    public int getTotalAcessos() {
        return totalAcessos;
    }
    
    public double getValorEmProdutos() {
        return valorEmProdutos;
    }
    
    public double getValorEmServicos() {
        return valorEmServicos;
    }
    
    public double getValorHorasTrabalhadas() {
        return valorHorasTrabalhadas;
    }
    
    public double getValorKmPercorridos() {
        return valorKmPercorridos;
    }
    
    public double getValorRecebido() {
        return valorRecebido;
    }
    
    public boolean isAgendado() {
        return agendado;
    }
    
    public boolean isEnviarSMS() {
        return enviarSMS;
    }
    
    public boolean isFotoEntrada() {
        return fotoEntrada;
    }
    
    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }
    
    public void setAgendado(boolean agendado) {
        this.agendado = agendado;
    }
    
    public void setCelularCliente(String celularCliente) {
        this.celularCliente = celularCliente;
    }
    
    public void setCelularDoisCliente(String celularDoisCliente) {
        this.celularDoisCliente = celularDoisCliente;
    }
    
    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }
    
    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }
    
    public void setCustoEmProdutos(double custoEmProdutos) {
        this.custoEmProdutos = custoEmProdutos;
    }
    
    public void setCustoEmServicos(double custoEmServicos) {
        this.custoEmServicos = custoEmServicos;
    }
    
    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }
    
    public void setDataPrevisaoEntrega(String dataPrevisaoEntrega) {
        this.dataPrevisaoEntrega = dataPrevisaoEntrega;
    }
    
    public void setDataSaida(String dataSaida) {
        this.dataSaida = dataSaida;
    }
    
    public void setDefeito(String defeito) {
        this.defeito = defeito;
    }
    
    public void setDiaEntrada(String diaEntrada) {
        this.diaEntrada = diaEntrada;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }
    
    public void setEnviarSMS(boolean enviarSMS) {
        this.enviarSMS = enviarSMS;
    }
    
    public void setFimServico(String fimServico) {
        this.fimServico = fimServico;
    }
    
    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }
    
    public void setFotoEntrada(boolean fotoEntrada) {
        this.fotoEntrada = fotoEntrada;
    }
    
    public void setFotosAvarias(String fotosAvarias) {
        this.fotosAvarias = fotosAvarias;
    }
    
    public void setFuncionarioEntrada(String funcionarioEntrada) {
        this.funcionarioEntrada = funcionarioEntrada;
    }
    
    public void setFuncionarioSaida(String funcionarioSaida) {
        this.funcionarioSaida = funcionarioSaida;
    }
    
    public void setFuncionarioServico(String funcionarioServico) {
        this.funcionarioServico = funcionarioServico;
    }
    
    public void setGarantia(String garantia) {
        this.garantia = garantia;
    }
    
    /**
     * Keeps the given Date reference and accepts null; later changes the caller makes to that
     * object show through getHoraEntrada.
     */
    public void setHoraEntrada(Date horaEntrada) {
        this.horaEntrada = horaEntrada;
    }
    
    public void setHoraPrevisaoEntrega(String horaPrevisaoEntrega) {
        this.horaPrevisaoEntrega = horaPrevisaoEntrega;
    }
    
    public void setHorasTrabalhadas(int horasTrabalhadas) {
        this.horasTrabalhadas = horasTrabalhadas;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setIdDoCliente(String idDoCliente) {
        this.idDoCliente = idDoCliente;
    }
    
    public void setIdFuncionarioServico(String idFuncionarioServico) {
        this.idFuncionarioServico = idFuncionarioServico;
    }
    
    public void setInfoAuxiliar(String infoAuxiliar) {
        this.infoAuxiliar = infoAuxiliar;
    }
    
    public void setInicioServico(String inicioServico) {
        this.inicioServico = inicioServico;
    }
    
    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }
    
    public void setItemEmManutencao(String itemEmManutencao) {
        this.itemEmManutencao = itemEmManutencao;
    }
    
    /**
     * Accepts any double, including negative values and NaN; no range is enforced.
     */
    public void setKmPercorridos(double kmPercorridos) {
        this.kmPercorridos = kmPercorridos;
    }
    
    public void setLaudoTecnico(String laudoTecnico) {
        this.laudoTecnico = laudoTecnico;
    }
    
    public void setMarca(String marca) {
        this.marca = marca;
    }
    
    public void setModelo(String modelo) {
        this.modelo = modelo;
    }
    
    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }
    
    public void setNumero(String numero) {
        this.numero = numero;
    }
    
    public void setNumeroAcessosPromocao(int numeroAcessosPromocao) {
        this.numeroAcessosPromocao = numeroAcessosPromocao;
    }
    
    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }
    
    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }
    
    public void setPadraoDesbloqueio(String padraoDesbloqueio) {
        this.padraoDesbloqueio = padraoDesbloqueio;
    }
    
    public void setPessoaJuridica(boolean pessoaJuridica) {
        this.pessoaJuridica = pessoaJuridica;
    }
    
    public void setPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
    }
    
    public void setPrevisaoEntrega(String previsaoEntrega) {
        this.previsaoEntrega = previsaoEntrega;
    }
    
    public void setProdutosSelecionados(String produtosSelecionados) {
        this.produtosSelecionados = produtosSelecionados;
    }
    
    public void setSenha(String senha) {
        this.senha = senha;
    }
    
    public void setServicos(String servicos) {
        this.servicos = servicos;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setTotalAcessos(int totalAcessos) {
        this.totalAcessos = totalAcessos;
    }
    
    public void setValorEmProdutos(double valorEmProdutos) {
        this.valorEmProdutos = valorEmProdutos;
    }
    
    public void setValorEmServicos(double valorEmServicos) {
        this.valorEmServicos = valorEmServicos;
    }
    
    public void setValorHorasTrabalhadas(double valorHorasTrabalhadas) {
        this.valorHorasTrabalhadas = valorHorasTrabalhadas;
    }
    
    public void setValorKmPercorridos(double valorKmPercorridos) {
        this.valorKmPercorridos = valorKmPercorridos;
    }
    
    /**
     * Set independently of the value and cost fields; nothing here checks that it matches their
     * sum.
     */
    public void setValorRecebido(double valorRecebido) {
        this.valorRecebido = valorRecebido;
    }
    
    public int getNaAssistencia() {
        return naAssistencia;
    }
    
    public void setNaAssistencia(int naAssistencia) {
        this.naAssistencia = naAssistencia;
    }
    
    @Override
    public String toString() {
        // Builds one line labelled Atendimento, not the class name, listing every field in a fixed
        // order that differs from the declaration order. Strings are wrapped in single quotes and
        // print null as 'null'; numbers and booleans are bare, e.g. totalAcessos=0,
        // valorRecebido=0.0 and agendado=false on a new instance. horaEntrada prints through
        // Date.toString, or as null.
        return "Atendimento{" +
                "id='" + id + '\'' +
                ", numero='" + numero + '\'' +
                ", idDoCliente='" + idDoCliente + '\'' +
                ", nomeCliente='" + nomeCliente + '\'' +
                ", celularCliente='" + celularCliente + '\'' +
                ", celularDoisCliente='" + celularDoisCliente + '\'' +
                ", enderecoCliente='" + enderecoCliente + '\'' +
                ", pessoaJuridica=" + pessoaJuridica +
                ", inscricaoEstadual='" + inscricaoEstadual + '\'' +
                ", email='" + email + '\'' +
                ", pontoReferencia='" + pontoReferencia + '\'' +
                ", itemEmManutencao='" + itemEmManutencao + '\'' +
                ", formaPagamento='" + formaPagamento + '\'' +
                ", inicioServico='" + inicioServico + '\'' +
                ", fimServico='" + fimServico + '\'' +
                ", totalAcessos=" + totalAcessos +
                ", numeroAcessosPromocao=" + numeroAcessosPromocao +
                ", naAssistencia=" + naAssistencia +
                ", horaEntrada=" + horaEntrada +
                ", dataSaida='" + dataSaida + '\'' +
                ", diaEntrada='" + diaEntrada + '\'' +
                ", servicos='" + servicos + '\'' +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", valorRecebido=" + valorRecebido +
                ", enviarSMS=" + enviarSMS +
                ", funcionarioEntrada='" + funcionarioEntrada + '\'' +
                ", funcionarioSaida='" + funcionarioSaida + '\'' +
                ", funcionarioServico='" + funcionarioServico + '\'' +
                ", idFuncionarioServico='" + idFuncionarioServico + '\'' +
                ", observacoes='" + observacoes + '\'' +
                ", convenio='" + convenio + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", cpfCnpj='" + cpfCnpj + '\'' +
                ", marca='" + marca + '\'' +
                ", modelo='" + modelo + '\'' +
                ", dataPrevisaoEntrega='" + dataPrevisaoEntrega + '\'' +
                ", horaPrevisaoEntrega='" + horaPrevisaoEntrega + '\'' +
                ", previsaoEntrega='" + previsaoEntrega + '\'' +
                ", fotosAvarias='" + fotosAvarias + '\'' +
                ", produtosSelecionados='" + produtosSelecionados + '\'' +
                ", valorEmProdutos=" + valorEmProdutos +
                ", agendado=" + agendado +
                ", fotoEntrada=" + fotoEntrada +
                ", numeroSerie='" + numeroSerie + '\'' +
                ", infoAuxiliar='" + infoAuxiliar + '\'' +
                ", defeito='" + defeito + '\'' +
                ", garantia='" + garantia + '\'' +
                ", laudoTecnico='" + laudoTecnico + '\'' +
                ", status='" + status + '\'' +
                ", senha='" + senha + '\'' +
                ", padraoDesbloqueio='" + padraoDesbloqueio + '\'' +
                ", kmPercorridos=" + kmPercorridos +
                ", valorKmPercorridos=" + valorKmPercorridos +
                ", horasTrabalhadas=" + horasTrabalhadas +
                ", valorHorasTrabalhadas=" + valorHorasTrabalhadas +
                '}';
    }
}
