/*
 * Mutable record of one scheduled service visit. It holds the client's identity and contacts, the
 * item under maintenance, the services and products as text, the charged values and costs, the
 * labour hours, the distance travelled, and several scheduling fields. It has only getters,
 * setters and a toString, and no declared constructor. The implicit constructor therefore leaves
 * the strings and the Date null, the numbers 0 and pessoaJuridica false until setters fill them.
 */
package app.model;

import java.util.Date;

public final class ScheduledService {

    private String id;
    private String numero;
    private String nomeCliente;
    private String modelo;
    private String itemEmManutencao;
    private String marca;
    /**
     * Services and products are each kept as a single string, not a list, so any structure inside
     * them depends entirely on whoever fills them.
     */
    private String servicos;
    private String produtos;
    private double custoEmServicos; // custo do servico
    private String idDoCliente;
    /**
     * A second mobile number kept beside the first; both are free strings with no format checked
     * here.
     */
    private String celularCliente;
    private String celularDoisCliente;
    private String enderecoCliente;
    private String observacoes;
    /**
     * The charged amounts valorEmServicos and valorEmProdutos are kept apart from the two cost
     * fields. Nothing in this class computes one from another or adds them into a total.
     */
    private double valorEmServicos;
    private double valorEmProdutos;
    private double custoEmProdutos; // custo do produto
    /**
     * Stored as given; nothing here checks it against cpfCnpj or inscricaoEstadual.
     */
    private boolean pessoaJuridica;
    private String cpfCnpj;
    private String email;
    private String inscricaoEstadual;
    private String numeroSerie;
    private String pontoReferencia;
    private String defeito;
    /**
     * Hours are a whole int while their value is a double. No method multiplies them, so
     * valorHorasTrabalhadas holds whatever the caller stores.
     */
    private int horasTrabalhadas;
    private double valorHorasTrabalhadas;
    /**
     * The employee is kept as a plain string, not a reference to another object.
     */
    private String funcionarioRevisaoProgramada;
    /**
     * The only java.util.Date field; every other date in this class is a String, so callers that
     * compare or sort dates must handle the two kinds differently.
     */
    private Date dataRevisao;

    /**
     * The distance and its charge are stored separately, with no calculation linking them.
     */
    private double valorKmPercorridos;
    private double kmPercorridos;

    /**
     * The scheduling dates and the dataOrdenacao value are plain strings with no format enforced
     * here.
     */
    private String dataAgendada;
    private String dataDoAgendamento;
    private String periodoAgendamento;
    private String dataOrdenacao;


    public String getCelularCliente() {
        return celularCliente;
    }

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

    public String getDataAgendada() {
        return dataAgendada;
    }

    public String getDataDoAgendamento() {
        return dataDoAgendamento;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public Date getDataRevisao() {
        return dataRevisao;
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

    public String getFuncionarioRevisaoProgramada() {
        return funcionarioRevisaoProgramada;
    }

    /**
     * Returns the stored int directly; 0 means either no hours or never set, and the two cannot be
     * told apart.
     */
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

    public String getPeriodoAgendamento() {
        return periodoAgendamento;
    }

    public String getPontoReferencia() {
        return pontoReferencia;
    }

    public String getProdutos() {
        return produtos;
    }

    public String getServicos() {
        return servicos;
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

    public void setDataAgendada(String dataAgendada) {
        this.dataAgendada = dataAgendada;
    }

    public void setDataDoAgendamento(String dataDoAgendamento) {
        this.dataDoAgendamento = dataDoAgendamento;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }

    /**
     * Keeps the passed reference, not a copy, and getDataRevisao returns that same object.
     * Changing that Date elsewhere therefore changes this record.
     */
    public void setDataRevisao(Date dataRevisao) {
        this.dataRevisao = dataRevisao;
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

    public void setFuncionarioRevisaoProgramada(String funcionarioRevisaoProgramada) {
        this.funcionarioRevisaoProgramada = funcionarioRevisaoProgramada;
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

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public void setPeriodoAgendamento(String periodoAgendamento) {
        this.periodoAgendamento = periodoAgendamento;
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

    public void setServicos(String servicos) {
        this.servicos = servicos;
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
     * Lists all 34 fields under the label RevisaoProgramada, in an order different from the
     * declarations. A null string prints as 'null' inside the quotes, and dataRevisao prints
     * through Date.toString, or as null. The output includes client contact and document fields,
     * so anything that logs it records them.
     */
    @Override
    public String toString() {
        return "RevisaoProgramada{" +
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
                ", servicos='" + servicos + '\'' +
                ", produtos='" + produtos + '\'' +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", valorEmProdutos=" + valorEmProdutos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", funcionarioRevisaoProgramada='" + funcionarioRevisaoProgramada + '\'' +
                ", observacoes='" + observacoes + '\'' +
                ", dataRevisao=" + dataRevisao +
                ", dataAgendada='" + dataAgendada + '\'' +
                ", dataDoAgendamento='" + dataDoAgendamento + '\'' +
                ", periodoAgendamento='" + periodoAgendamento + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", numeroSerie='" + numeroSerie + '\'' +
                ", defeito='" + defeito + '\'' +
                ", valorKmPercorridos=" + valorKmPercorridos +
                ", kmPercorridos=" + kmPercorridos +
                ", valorHorasTrabalhadas=" + valorHorasTrabalhadas +
                ", horasTrabalhadas=" + horasTrabalhadas +
                '}';
    }
}
