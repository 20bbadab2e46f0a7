package app.comprovante;

/**
 * Commission of one employee in a report: the employee (nome, login), the rule
 * taken from the Login record (tipo "valor fixo" or a percentage, valor), what the report counted
 * (quantidade of services, baseCalculo = sum of their service values) and the result (comissao).
 */
public final class Commission extends NamedCount {

    public String login;
    public String tipo = "";
    public double valor;
    public double baseCalculo;
    public double comissao;

    public Commission() {
    }

    public Commission(String nome) {
        this.nome = nome;
    }

    /** A commission found in the records but not in the employee list pays nothing. */
    public void inicializarComissao() {
        tipo = "valor fixo";
        valor = 0.0;
    }

    public void setTipoValorFixo() {
        tipo = "valor fixo";
    }

    public void zerarPercentual() {
        valor = 0.0;
    }

    public void inicializarValores() {
        baseCalculo = 0.0;
        comissao = 0.0;
    }

    public void inicializarTotais() {
        inicializarValores();
    }

    public double getValorServicos() {
        return baseCalculo;
    }

    public void setValorServicos(double valorServicos) {
        this.baseCalculo = valorServicos;
    }

    public double getTaxa() {
        return valor;
    }

    public double getComissao() {
        return comissao;
    }

    public double getValorComissao() {
        return getComissao();
    }

    /** "valor fixo" pays valor per service; any other tipo is a percentage of baseCalculo. */
    public double calcularComissaoTotal() {
        if (tipo.equals("valor fixo")) {
            comissao = valor * quantidade;
        } else {
            comissao = valor / 100.0 * baseCalculo;
        }
        return comissao;
    }

    public double getBaseCalculo() {
        return getValorServicos();
    }

    public void setBaseCalculo(double baseCalculo) {
        setValorServicos(baseCalculo);
    }

    /** The employee's login, which the records keep as idFuncionarioServico. */
    public String getId() {
        return login;
    }

    public String getTipo() {
        return tipo;
    }

    public int getQuantidadeServicos() {
        return getQuantidade();
    }

    public void setQuantidadeServicos(int quantidade) {
        setQuantidade(quantidade);
    }

    public void setValorComissao(double comissao) {
        this.comissao = comissao;
    }
}
