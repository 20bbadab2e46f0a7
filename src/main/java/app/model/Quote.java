/*
 * Mutable holder for many fields of a quote: text details, a boolean, a Date, and doubles and an
 * int for amounts. It has only getters, setters and a toString, with no Parcelable support, no
 * validation and no arithmetic, so any totals must be worked out outside this class. A fresh
 * instance holds null in every object field, 0 or 0.0 in the numbers and false in pessoaJuridica.
 */
package app.model;

import java.util.Date;

public final class Quote {

    /**
     * id, numero and idDoCliente are all strings, so any ordering by numero is lexical; for
     * example, "10" sorts before "9".
     */
    private String id;
    private String numero;
    private String modelo;
    private String itemEmManutencao;
    private String marca;
    /**
     * These client details sit beside idDoCliente as independent strings; nothing here looks them
     * up from the id or keeps them in step with it.
     */
    private String idDoCliente;
    private String nomeCliente;
    private String celularCliente;
    private String celularDoisCliente;
    private String enderecoCliente;
    /**
     * False by default; cpfCnpj and inscricaoEstadual are plain strings whose format the class
     * does not check against this flag.
     */
    private boolean pessoaJuridica;
    private String cpfCnpj;
    private String inscricaoEstadual;
    private String email;
    private String pontoReferencia;
    /**
     * The only Date field; dataOrdenacao and validoAte are strings, so the class does no
     * conversion between them.
     */
    private Date dataOrcamento;
    /**
     * servicos and produtos are each a single string rather than a list; their amounts are held
     * separately in the doubles below and are not derived from these strings.
     */
    private String servicos;
    private String produtos;
    /**
     * Four independent amounts; nothing here adds them, so a sum such as valorEmServicos plus
     * valorEmProdutos, for example 100.0 + 50.0 = 150.0, must be computed outside this class.
     */
    private double valorEmServicos;
    private double custoEmServicos;
    private double valorEmProdutos;
    private double custoEmProdutos;
    private String funcionarioOrcamento;
    private String observacoes;
    /**
     * A string, unlike dataOrcamento, so no date parsing or checking happens when it is set.
     */
    private String dataOrdenacao;
    private String validoAte;
    private String numeroSerie;
    private String defeito;
    /**
     * Stored and returned as given, and printed by toString like every other field.
     */
    private String senha;
    private String padraoDesbloqueio;
    /**
     * kmPercorridos and valorKmPercorridos are separate doubles; the class never multiplies them
     * or checks one against the other.
     */
    private double kmPercorridos;
    private double valorKmPercorridos;
    /**
     * The only int here, so hours are whole numbers, while valorHorasTrabalhadas is a double; a
     * fraction such as 1.5 cannot be stored.
     */
    private int horasTrabalhadas;
    private double valorHorasTrabalhadas;

    public String getCelularCliente() {
        return celularCliente;
    }

    /**
     * A second string beside celularCliente; either one may be null on its own.
     */
    public String getCelularDoisCliente() {
        return celularDoisCliente;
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

    /**
     * Returns the stored Date reference itself, so a caller that mutates it also changes this
     * quote.
     */
    public Date getDataOrcamento() {
        return dataOrcamento;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public String getDefeito() {
        return defeito;
    }

    public String getEmail() {
        return email;
    }

    public String getEnderecoCliente() {
        return enderecoCliente;
    }

    public String getFuncionarioOrcamento() {
        return funcionarioOrcamento;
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

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getItemEmManutencao() {
        return itemEmManutencao;
    }

    public double getKmPercorridos() {
        return kmPercorridos;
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

    public String getProdutos() {
        return produtos;
    }

    public String getSenha() {
        return senha;
    }

    public String getServicos() {
        return servicos;
    }

    public String getValidoAte() {
        return validoAte;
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

    /**
     * This boolean getter uses the is prefix, while every other accessor uses get.
     */
    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public void setCelularCliente(String celularCliente) {
        this.celularCliente = celularCliente;
    }

    public void setCelularDoisCliente(String celularDoisCliente) {
        this.celularDoisCliente = celularDoisCliente;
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

    /**
     * Keeps the caller's Date reference, so later changes to that object show through
     * getDataOrcamento.
     */
    public void setDataOrcamento(Date dataOrcamento) {
        this.dataOrcamento = dataOrcamento;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }

    public void setDefeito(String defeito) {
        this.defeito = defeito;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public void setFuncionarioOrcamento(String funcionarioOrcamento) {
        this.funcionarioOrcamento = funcionarioOrcamento;
    }

    /**
     * Accepts any int, including zero or negative values.
     */
    public void setHorasTrabalhadas(int horasTrabalhadas) {
        this.horasTrabalhadas = horasTrabalhadas;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdDoCliente(String idDoCliente) {
        this.idDoCliente = idDoCliente;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public void setItemEmManutencao(String itemEmManutencao) {
        this.itemEmManutencao = itemEmManutencao;
    }

    public void setKmPercorridos(double kmPercorridos) {
        this.kmPercorridos = kmPercorridos;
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

    /**
     * numero is set independently of id; nothing here keeps either one unique.
     */
    public void setNumero(String numero) {
        this.numero = numero;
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

    public void setProdutos(String produtos) {
        this.produtos = produtos;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setServicos(String servicos) {
        this.servicos = servicos;
    }

    /**
     * Stored as a string, with no check that it falls after dataOrcamento.
     */
    public void setValidoAte(String validoAte) {
        this.validoAte = validoAte;
    }

    /**
     * Overwrites this one amount only; custoEmProdutos and any total are untouched.
     */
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
     * Concatenates every field in declaration order. A null string prints as 'null' inside the
     * quotes, so a new instance starts Orcamento{id='null', numero='null' and ends with
     * horasTrabalhadas=0, valorHorasTrabalhadas=0.0}.
     */
    @Override
    public String toString() {
        return "Orcamento{" +
                "id='" + id + '\'' +
                ", numero='" + numero + '\'' +
                ", modelo='" + modelo + '\'' +
                ", itemEmManutencao='" + itemEmManutencao + '\'' +
                ", marca='" + marca + '\'' +
                ", idDoCliente='" + idDoCliente + '\'' +
                ", nomeCliente='" + nomeCliente + '\'' +
                ", celularCliente='" + celularCliente + '\'' +
                ", celularDoisCliente='" + celularDoisCliente + '\'' +
                ", enderecoCliente='" + enderecoCliente + '\'' +
                ", pessoaJuridica=" + pessoaJuridica +
                ", cpfCnpj='" + cpfCnpj + '\'' +
                ", inscricaoEstadual='" + inscricaoEstadual + '\'' +
                ", email='" + email + '\'' +
                ", pontoReferencia='" + pontoReferencia + '\'' +
                ", dataOrcamento=" + dataOrcamento +
                ", servicos='" + servicos + '\'' +
                ", produtos='" + produtos + '\'' +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", valorEmProdutos=" + valorEmProdutos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", funcionarioOrcamento='" + funcionarioOrcamento + '\'' +
                ", observacoes='" + observacoes + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", validoAte='" + validoAte + '\'' +
                ", numeroSerie='" + numeroSerie + '\'' +
                ", defeito='" + defeito + '\'' +
                ", senha='" + senha + '\'' +
                ", padraoDesbloqueio='" + padraoDesbloqueio + '\'' +
                ", kmPercorridos=" + kmPercorridos +
                ", valorKmPercorridos=" + valorKmPercorridos +
                ", horasTrabalhadas=" + horasTrabalhadas +
                ", valorHorasTrabalhadas=" + valorHorasTrabalhadas +
                '}';
    }
}
