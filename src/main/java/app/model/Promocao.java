package app.model;

/**
 * The shop's loyalty promotion, stored at <shop>/promocao: whether it is on, how many services of
 * servicoPromocao a client needs, and the service given as a gift. dataCriacao is written when a
 * promotion starts and dataEncerramento when it ends.
 */
public final class Promocao {
    private boolean ativo;
    private int numeroAcessos;
    private String servicoPromocao;
    private String servicoBrinde;
    private String dataCriacao;
    private String dataEncerramento;

    public boolean isAtivo() {
        return ativo;
    }

    public int getNumeroAcessos() {
        return numeroAcessos;
    }

    public String getServicoPromocao() {
        return servicoPromocao;
    }

    public String getServicoBrinde() {
        return servicoBrinde;
    }

    public String getDataCriacao() {
        return dataCriacao;
    }

    public String getDataEncerramento() {
        return dataEncerramento;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public void setNumeroAcessos(int numeroAcessos) {
        this.numeroAcessos = numeroAcessos;
    }

    public void setServicoPromocao(String servicoPromocao) {
        this.servicoPromocao = servicoPromocao;
    }

    public void setServicoBrinde(String servicoBrinde) {
        this.servicoBrinde = servicoBrinde;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setDataEncerramento(String dataEncerramento) {
        this.dataEncerramento = dataEncerramento;
    }

    @Override
    public String toString() {
        return "Promocao{" +
                "ativo=" + ativo +
                ", numeroAcessos=" + numeroAcessos +
                ", servicoPromocao='" + servicoPromocao + '\'' +
                ", servicoBrinde='" + servicoBrinde + '\'' +
                ", dataCriacao='" + dataCriacao + '\'' +
                ", dataEncerramento='" + dataEncerramento + '\'' +
                '}';
    }
}
