/*
 * Holds one record's data as 61 mutable fields: 41 Strings, 10 doubles, 5 ints and 5 booleans. It
 * also moves that record between Android components through a Parcel. writeToParcel flattens the
 * fields in one fixed sequence, and the Parcel constructor reads them back in that same sequence,
 * so the two methods form a single wire format and must always be edited together. Callers either
 * build an instance with the no-argument constructor and setters, or receive one rebuilt from a
 * Parcel through CREATOR. Getters hand back the stored values untouched, and toString renders
 * every field into one string.
 */
package com.mellatra.minhaassistencia.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declared final, so the parcel format defined by writeToParcel and the Parcel constructor is the
 * whole format; no subclass can add fields that these two methods would skip.
 */
public final class AtendimentoDto implements Parcelable {

    /**
     * Any String field may be null. Parcel.writeString and readString carry null through a round
     * trip, so a null id written here comes back as null rather than as an empty string.
     */
    private String id;
    private String numero;
    private String idDoCliente;
    private String nomeCliente;
    private String celularCliente;
    private String celularDoisCliente;
    private String enderecoCliente;
    /**
     * Booleans travel as one byte each: this flag sits between the client strings, while the other
     * four flags come late in the stream, after desconto.
     */
    private boolean pessoaJuridica;
    private String inscricaoEstadual;
    private String email;
    private String pontoReferencia;
    private String formaPagamento;
    private String inicioServico;
    private String fimServico;
    private String dataEntrada;
    private String dataSaida;
    private String servicos;
    private String funcionarioEntrada;
    private String funcionarioSaida;
    private String funcionarioServico;
    private String idFuncionarioServico;
    private String observacoes;
    private String convenio;
    private String dataOrdenacao;
    private String cpfCnpj;
    private String itemEmManutencao;
    private String marca;
    private String modelo;
    private String dataPrevisaoEntrega;
    private String horaPrevisaoEntrega;
    private String previsaoEntrega;
    private String fotosAvarias;
    private String produtosSelecionados;
    private String infoAuxiliar;
    private String permanencia;
    private String numeroSerie;
    private String defeito;
    private String garantia;
    private String laudoTecnico;
    private String status;
    private String senha;
    private String padraoDesbloqueio;
    /**
     * The four ints from here to data are written as one block right after padraoDesbloqueio, the
     * last of the 41 strings.
     */
    private int totalAcessos;
    private int numeroAcessosPromocao;
    private int naAssistencia;
    private int data;
    /**
     * The seven doubles from here to desconto are stored independently. Nothing in this class
     * derives valorTotal from the values, costs or discount, so whoever sets them must keep them
     * consistent.
     */
    private double valorEmServicos;
    private double custoEmServicos;
    private double valorEmProdutos;
    private double custoEmProdutos;
    private double valorRecebido;
    private double valorTotal;
    private double desconto;
    private boolean enviarSMS;
    private boolean agendado;
    private boolean fotoEntrada;
    private boolean pagamentoCartao;
    /**
     * These last four fields are written and read at the very end of the stream, after the four
     * trailing booleans, in the order double, double, int, double.
     */
    private double kmPercorridos;
    private double valorKmPercorridos;
    private int horasTrabalhadas;
    private double valorHorasTrabalhadas;

    /**
     * Leaves every String null, every int 0, every double 0.0 and every boolean false; setters
     * fill the instance in afterwards.
     */
    public AtendimentoDto() {
    }

    /**
     * Rebuilds an instance from a Parcel that holds data written by writeToParcel. The stream
     * carries no field names, so each line must read the same type at the same position as the
     * matching write. Swapping two same-typed reads, such as valorTotal and desconto, raises no
     * error but silently exchanges their values. A type mismatch shifts every later field.
     */
    public AtendimentoDto(Parcel in) {
        id = in.readString();
        numero = in.readString();
        idDoCliente = in.readString();
        nomeCliente = in.readString();
        celularCliente = in.readString();
        celularDoisCliente = in.readString();
        enderecoCliente = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true maps back to true and the 0
        // written for false maps back to false.
        pessoaJuridica = in.readByte() != 0;
        inscricaoEstadual = in.readString();
        email = in.readString();
        pontoReferencia = in.readString();
        formaPagamento = in.readString();
        inicioServico = in.readString();
        fimServico = in.readString();
        dataEntrada = in.readString();
        dataSaida = in.readString();
        servicos = in.readString();
        funcionarioEntrada = in.readString();
        funcionarioSaida = in.readString();
        funcionarioServico = in.readString();
        idFuncionarioServico = in.readString();
        observacoes = in.readString();
        convenio = in.readString();
        dataOrdenacao = in.readString();
        cpfCnpj = in.readString();
        // The strings continue in exactly the writer's sequence; the thirty-four after
        // pessoaJuridica end at padraoDesbloqueio before any number is read.
        itemEmManutencao = in.readString();
        marca = in.readString();
        modelo = in.readString();
        dataPrevisaoEntrega = in.readString();
        horaPrevisaoEntrega = in.readString();
        previsaoEntrega = in.readString();
        fotosAvarias = in.readString();
        produtosSelecionados = in.readString();
        infoAuxiliar = in.readString();
        permanencia = in.readString();
        numeroSerie = in.readString();
        defeito = in.readString();
        garantia = in.readString();
        laudoTecnico = in.readString();
        status = in.readString();
        senha = in.readString();
        padraoDesbloqueio = in.readString();
        // The primitive block starts here, after all 41 strings. It follows the writer's order:
        // four ints, seven doubles, four byte flags, two doubles, one int, then one final double.
        totalAcessos = in.readInt();
        numeroAcessosPromocao = in.readInt();
        naAssistencia = in.readInt();
        data = in.readInt();
        valorEmServicos = in.readDouble();
        custoEmServicos = in.readDouble();
        valorEmProdutos = in.readDouble();
        custoEmProdutos = in.readDouble();
        valorRecebido = in.readDouble();
        valorTotal = in.readDouble();
        desconto = in.readDouble();
        // These four flags follow desconto in the stream, unlike pessoaJuridica, which is read
        // between enderecoCliente and inscricaoEstadual.
        enviarSMS = in.readByte() != 0;
        agendado = in.readByte() != 0;
        fotoEntrada = in.readByte() != 0;
        pagamentoCartao = in.readByte() != 0;
        kmPercorridos = in.readDouble();
        valorKmPercorridos = in.readDouble();
        // horasTrabalhadas is an int among doubles. Reading it with readDouble would consume 8
        // bytes instead of 4 and corrupt valorHorasTrabalhadas, the field read after it.
        horasTrabalhadas = in.readInt();
        valorHorasTrabalhadas = in.readDouble();
    }

    /**
     * Android looks up this field by the exact name CREATOR when it rebuilds an AtendimentoDto
     * from a Parcel, so the name and the public static final modifiers must stay as they are.
     */
    public static final Creator<AtendimentoDto> CREATOR = new DtoParcelCreator();

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a String or a
        // primitive.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id leads the stream, and the constructor's first readString must consume it. Every later
        // read depends on this starting position.
        dest.writeString(id);
        dest.writeString(numero);
        dest.writeString(idDoCliente);
        dest.writeString(nomeCliente);
        dest.writeString(celularCliente);
        dest.writeString(celularDoisCliente);
        dest.writeString(enderecoCliente);
        // Encoded as byte 1 for true and 0 for false, matching the readByte() != 0 test in the
        // constructor.
        dest.writeByte((byte) (pessoaJuridica ? 1 : 0));
        dest.writeString(inscricaoEstadual);
        dest.writeString(email);
        dest.writeString(pontoReferencia);
        dest.writeString(formaPagamento);
        dest.writeString(inicioServico);
        dest.writeString(fimServico);
        dest.writeString(dataEntrada);
        dest.writeString(dataSaida);
        dest.writeString(servicos);
        dest.writeString(funcionarioEntrada);
        dest.writeString(funcionarioSaida);
        dest.writeString(funcionarioServico);
        dest.writeString(idFuncionarioServico);
        dest.writeString(observacoes);
        dest.writeString(convenio);
        dest.writeString(dataOrdenacao);
        dest.writeString(cpfCnpj);
        dest.writeString(itemEmManutencao);
        dest.writeString(marca);
        dest.writeString(modelo);
        dest.writeString(dataPrevisaoEntrega);
        dest.writeString(horaPrevisaoEntrega);
        dest.writeString(previsaoEntrega);
        dest.writeString(fotosAvarias);
        dest.writeString(produtosSelecionados);
        dest.writeString(infoAuxiliar);
        dest.writeString(permanencia);
        dest.writeString(numeroSerie);
        dest.writeString(defeito);
        dest.writeString(garantia);
        dest.writeString(laudoTecnico);
        dest.writeString(status);
        dest.writeString(senha);
        dest.writeString(padraoDesbloqueio);
        // From here the order mirrors the constructor's primitive block. For example, valorTotal
        // must stay the sixth double written, between valorRecebido and desconto, or the reader
        // assigns the wrong amounts.
        dest.writeInt(totalAcessos);
        dest.writeInt(numeroAcessosPromocao);
        dest.writeInt(naAssistencia);
        dest.writeInt(data);
        dest.writeDouble(valorEmServicos);
        dest.writeDouble(custoEmServicos);
        dest.writeDouble(valorEmProdutos);
        dest.writeDouble(custoEmProdutos);
        dest.writeDouble(valorRecebido);
        dest.writeDouble(valorTotal);
        dest.writeDouble(desconto);
        // These four flags are written as bytes after the seven doubles, in the same sequence the
        // constructor reads them: enviarSMS, agendado, fotoEntrada, pagamentoCartao.
        dest.writeByte((byte) (enviarSMS ? 1 : 0));
        dest.writeByte((byte) (agendado ? 1 : 0));
        dest.writeByte((byte) (fotoEntrada ? 1 : 0));
        dest.writeByte((byte) (pagamentoCartao ? 1 : 0));
        dest.writeDouble(kmPercorridos);
        dest.writeDouble(valorKmPercorridos);
        // Written with writeInt to match the constructor's readInt; changing this field's type
        // means changing both calls at once.
        dest.writeInt(horasTrabalhadas);
        dest.writeDouble(valorHorasTrabalhadas);
    }

    //region Getters

    public String getId() {
        return id;
    }

    public String getNumero() {
        return numero;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getObservacoes() {
        return observacoes;
    }

    /**
     * Boolean getters use the is prefix and return the stored flag, which is false on an instance
     * built with the no-argument constructor.
     */
    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public String getCelularCliente() {
        return celularCliente;
    }

    public String getCelularDoisCliente() {
        return celularDoisCliente;
    }

    public String getEnderecoCliente() {
        return enderecoCliente;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getEmail() {
        return email;
    }

    public String getPontoReferencia() {
        return pontoReferencia;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public String getInicioServico() {
        return inicioServico;
    }

    public String getFimServico() {
        return fimServico;
    }

    public String getDataEntrada() {
        return dataEntrada;
    }

    public String getDataSaida() {
        return dataSaida;
    }

    public String getServicos() {
        return servicos;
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

    public String getIdFuncionarioServico() {
        return idFuncionarioServico;
    }

    public String getConvenio() {
        return convenio;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public String getItemEmManutencao() {
        return itemEmManutencao;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getPermanencia() {
        return permanencia;
    }

    /**
     * Returns the stored string as is, null if never set. Nothing here links it to nomeCliente or
     * the other client fields.
     */
    public String getIdDoCliente() {
        return idDoCliente;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getDataPrevisaoEntrega() {
        return dataPrevisaoEntrega;
    }

    public String getHoraPrevisaoEntrega() {
        return horaPrevisaoEntrega;
    }

    public String getPrevisaoEntrega() {
        return previsaoEntrega;
    }

    public String getFotosAvarias() {
        return fotosAvarias;
    }

    public String getProdutosSelecionados() {
        return produtosSelecionados;
    }

    public String getInfoAuxiliar() {
        return infoAuxiliar;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public String getDefeito() {
        return defeito;
    }

    public String getGarantia() {
        return garantia;
    }

    public String getLaudoTecnico() {
        return laudoTecnico;
    }

    public String getStatus() {
        return status;
    }

    public String getSenha() {
        return senha;
    }

    public String getPadraoDesbloqueio() {
        return padraoDesbloqueio;
    }

    public int getTotalAcessos() {
        return totalAcessos;
    }

    public int getNumeroAcessosPromocao() {
        return numeroAcessosPromocao;
    }

    public int getNaAssistencia() {
        return naAssistencia;
    }

    /**
     * Returns the int field data, which is separate from the String fields dataEntrada, dataSaida
     * and dataOrdenacao; setting one never updates the others.
     */
    public int getData() {
        return data;
    }

    public double getValorEmServicos() {
        return valorEmServicos;
    }

    public double getCustoEmServicos() {
        return custoEmServicos;
    }

    public double getValorEmProdutos() {
        return valorEmProdutos;
    }

    public double getCustoEmProdutos() {
        return custoEmProdutos;
    }

    public double getValorRecebido() {
        return valorRecebido;
    }

    /**
     * Returns the total exactly as last set. It is not recalculated from valorEmServicos,
     * valorEmProdutos or desconto, so after setDesconto(10.0) this still returns the earlier
     * value.
     */
    public double getValorTotal() {
        return valorTotal;
    }

    public double getDesconto() {
        return desconto;
    }

    public boolean isEnviarSMS() {
        return enviarSMS;
    }

    public boolean isAgendado() {
        return agendado;
    }

    public boolean isFotoEntrada() {
        return fotoEntrada;
    }

    public boolean isPagamentoCartao() {
        return pagamentoCartao;
    }

    public double getKmPercorridos() {
        return kmPercorridos;
    }

    public double getValorKmPercorridos() {
        return valorKmPercorridos;
    }

    public int getHorasTrabalhadas() {
        return horasTrabalhadas;
    }

    public double getValorHorasTrabalhadas() {
        return valorHorasTrabalhadas;
    }

    //endregion

    //region Setters

    public void setId(String id) {
        // Setters assign without checks: null, empty or any other string is kept as given and
        // later written to the Parcel unchanged.
        this.id = id;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public void setPessoaJuridica(boolean pessoaJuridica) {
        this.pessoaJuridica = pessoaJuridica;
    }

    public void setCelularCliente(String celularCliente) {
        this.celularCliente = celularCliente;
    }

    public void setCelularDoisCliente(String celularDoisCliente) {
        this.celularDoisCliente = celularDoisCliente;
    }

    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public void setInicioServico(String inicioServico) {
        this.inicioServico = inicioServico;
    }

    public void setFimServico(String fimServico) {
        this.fimServico = fimServico;
    }

    public void setDataEntrada(String dataEntrada) {
        this.dataEntrada = dataEntrada;
    }

    public void setDataSaida(String dataSaida) {
        this.dataSaida = dataSaida;
    }

    public void setServicos(String servicos) {
        this.servicos = servicos;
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

    public void setIdFuncionarioServico(String idFuncionarioServico) {
        this.idFuncionarioServico = idFuncionarioServico;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }

    public void setItemEmManutencao(String itemEmManutencao) {
        this.itemEmManutencao = itemEmManutencao;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setPermanencia(String permanencia) {
        this.permanencia = permanencia;
    }

    public void setIdDoCliente(String idDoCliente) {
        this.idDoCliente = idDoCliente;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public void setDataPrevisaoEntrega(String dataPrevisaoEntrega) {
        this.dataPrevisaoEntrega = dataPrevisaoEntrega;
    }

    public void setHoraPrevisaoEntrega(String horaPrevisaoEntrega) {
        this.horaPrevisaoEntrega = horaPrevisaoEntrega;
    }

    /**
     * Stored separately from dataPrevisaoEntrega and horaPrevisaoEntrega; setting either part does
     * not rebuild this combined field, or the reverse.
     */
    public void setPrevisaoEntrega(String previsaoEntrega) {
        this.previsaoEntrega = previsaoEntrega;
    }

    public void setFotosAvarias(String fotosAvarias) {
        this.fotosAvarias = fotosAvarias;
    }

    public void setProdutosSelecionados(String produtosSelecionados) {
        this.produtosSelecionados = produtosSelecionados;
    }

    public void setInfoAuxiliar(String infoAuxiliar) {
        this.infoAuxiliar = infoAuxiliar;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public void setDefeito(String defeito) {
        this.defeito = defeito;
    }

    public void setGarantia(String garantia) {
        this.garantia = garantia;
    }

    public void setLaudoTecnico(String laudoTecnico) {
        this.laudoTecnico = laudoTecnico;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setPadraoDesbloqueio(String padraoDesbloqueio) {
        this.padraoDesbloqueio = padraoDesbloqueio;
    }

    public void setTotalAcessos(int totalAcessos) {
        this.totalAcessos = totalAcessos;
    }

    public void setNumeroAcessosPromocao(int numeroAcessosPromocao) {
        this.numeroAcessosPromocao = numeroAcessosPromocao;
    }

    public void setNaAssistencia(int naAssistencia) {
        this.naAssistencia = naAssistencia;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setValorEmServicos(double valorEmServicos) {
        this.valorEmServicos = valorEmServicos;
    }

    public void setCustoEmServicos(double custoEmServicos) {
        this.custoEmServicos = custoEmServicos;
    }

    public void setValorEmProdutos(double valorEmProdutos) {
        this.valorEmProdutos = valorEmProdutos;
    }

    public void setCustoEmProdutos(double custoEmProdutos) {
        this.custoEmProdutos = custoEmProdutos;
    }

    public void setValorRecebido(double valorRecebido) {
        this.valorRecebido = valorRecebido;
    }

    /**
     * Stores the value as given. desconto, valorRecebido and the other amounts are not adjusted to
     * match it.
     */
    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }

    /**
     * Any double is accepted, including negative values or one larger than valorTotal; no other
     * field changes as a result.
     */
    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public void setEnviarSMS(boolean enviarSMS) {
        this.enviarSMS = enviarSMS;
    }

    public void setAgendado(boolean agendado) {
        this.agendado = agendado;
    }

    public void setFotoEntrada(boolean fotoEntrada) {
        this.fotoEntrada = fotoEntrada;
    }

    public void setPagamentoCartao(boolean pagamentoCartao) {
        this.pagamentoCartao = pagamentoCartao;
    }

    public void setKmPercorridos(double kmPercorridos) {
        this.kmPercorridos = kmPercorridos;
    }

    public void setValorKmPercorridos(double valorKmPercorridos) {
        this.valorKmPercorridos = valorKmPercorridos;
    }

    /**
     * The field is an int, so only whole hours can be stored; fractional hours must be converted
     * by the caller before this call.
     */
    public void setHorasTrabalhadas(int horasTrabalhadas) {
        this.horasTrabalhadas = horasTrabalhadas;
    }

    public void setValorHorasTrabalhadas(double valorHorasTrabalhadas) {
        this.valorHorasTrabalhadas = valorHorasTrabalhadas;
    }

    //endregion

    @Override
    public String toString() {
        // Lists all 61 fields in declaration order after the label AtendimentoDTO, whose casing
        // differs from the class name. String values are wrapped in single quotes, and a null
        // String prints as 'null', the same as the literal text null. Doubles print in
        // Double.toString form, so an unset amount appears as 0.0.
        return "AtendimentoDTO{" +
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
                ", formaPagamento='" + formaPagamento + '\'' +
                ", inicioServico='" + inicioServico + '\'' +
                ", fimServico='" + fimServico + '\'' +
                ", dataEntrada='" + dataEntrada + '\'' +
                ", dataSaida='" + dataSaida + '\'' +
                ", servicos='" + servicos + '\'' +
                ", funcionarioEntrada='" + funcionarioEntrada + '\'' +
                ", funcionarioSaida='" + funcionarioSaida + '\'' +
                ", funcionarioServico='" + funcionarioServico + '\'' +
                ", idFuncionarioServico='" + idFuncionarioServico + '\'' +
                ", observacoes='" + observacoes + '\'' +
                ", convenio='" + convenio + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", cpfCnpj='" + cpfCnpj + '\'' +
                ", itemEmManutencao='" + itemEmManutencao + '\'' +
                ", marca='" + marca + '\'' +
                ", modelo='" + modelo + '\'' +
                ", dataPrevisaoEntrega='" + dataPrevisaoEntrega + '\'' +
                ", horaPrevisaoEntrega='" + horaPrevisaoEntrega + '\'' +
                ", previsaoEntrega='" + previsaoEntrega + '\'' +
                ", fotosAvarias='" + fotosAvarias + '\'' +
                ", produtosSelecionados='" + produtosSelecionados + '\'' +
                ", infoAuxiliar='" + infoAuxiliar + '\'' +
                ", permanencia='" + permanencia + '\'' +
                ", numeroSerie='" + numeroSerie + '\'' +
                ", defeito='" + defeito + '\'' +
                ", garantia='" + garantia + '\'' +
                ", laudoTecnico='" + laudoTecnico + '\'' +
                ", status='" + status + '\'' +
                ", senha='" + senha + '\'' +
                ", padraoDesbloqueio='" + padraoDesbloqueio + '\'' +
                ", totalAcessos=" + totalAcessos +
                ", numeroAcessosPromocao=" + numeroAcessosPromocao +
                ", naAssistencia=" + naAssistencia +
                ", data=" + data +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", valorEmProdutos=" + valorEmProdutos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", valorRecebido=" + valorRecebido +
                ", valorTotal=" + valorTotal +
                ", desconto=" + desconto +
                ", enviarSMS=" + enviarSMS +
                ", agendado=" + agendado +
                ", fotoEntrada=" + fotoEntrada +
                ", pagamentoCartao=" + pagamentoCartao +
                ", kmPercorridos=" + kmPercorridos +
                ", valorKmPercorridos=" + valorKmPercorridos +
                ", horasTrabalhadas=" + horasTrabalhadas +
                ", valorHorasTrabalhadas=" + valorHorasTrabalhadas +
                '}';
    }
}
