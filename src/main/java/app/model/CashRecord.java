/*
 * Turns a service order, a service visit DTO, an expense or a sale into a flat cash entry. Each
 * entry has an id, a Receita or Despesa type, year and month strings, income and expense amounts,
 * and a cancelled flag, and it can be parcelled for Android. Each source constructor picks the id,
 * the type and the date pieces in its own way, and every one of them starts the entry as not
 * cancelled. The Parcel constructor and writeToParcel share one field order, and CashRecordCreator
 * is exposed as CREATOR to rebuild entries.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellatra.minhaassistencia.dto.AtendimentoDto;

public final class CashRecord implements Parcelable {

    private String id;
    private String tipo;
    private String ano;
    private String mes;

    private boolean cancelado;
    private double valorRenda;
    private double valorDespesa;

    public CashRecord() {

    }

    /**
     * Year and month are taken as passed, not derived from the order. Income is the amount
     * received, and expense is product cost plus service cost; for example, costs of 30 and 20
     * give a valorDespesa of 50.
     */
    public CashRecord(ServiceOrder serviceOrder, String ano, String mes) {
        // salva os dados da ordem de servicos em um registro de caixa
        id = serviceOrder.getId() + "-" + serviceOrder.getNumero();
        tipo = "Receita";
        this.ano = ano;
        this.mes = mes;
        cancelado = false;
        valorRenda = serviceOrder.getValorRecebido();
        valorDespesa = serviceOrder.getCustoEmProdutos() + serviceOrder.getCustoEmServicos();
    }

    /**
     * Uses the same id pattern and amount rules as the service-order constructor, but takes year
     * and month from the DTO's own date value.
     */
    public CashRecord(AtendimentoDto atendimento) {
        id = atendimento.getId() + "-" + atendimento.getNumero();
        tipo = "Receita";
        // Turns the date into text by concatenation and reads characters 0 to 3 as the year and 4
        // to 5 as the month. An eight-digit yyyyMMdd value gives ano from its first four digits
        // and mes from the next two. A value shorter than six characters throws
        // StringIndexOutOfBoundsException.
        ano = ("" + atendimento.getData()).substring(0, 4);
        mes = ("" + atendimento.getData()).substring(4, 6);
        cancelado = false;
        valorRenda = atendimento.getValorRecebido();
        valorDespesa = atendimento.getCustoEmProdutos() + atendimento.getCustoEmServicos();
    }

    /**
     * Expenses carry no income, so valorRenda is 0 and the whole value goes to valorDespesa. The
     * id is the expense id alone.
     */
    public CashRecord(Expense expense) {
        // salva os dados do despesa em um registro de caixa
        id = "" + expense.getId();
        tipo = "Despesa";
        // Slices a dd/MM/yyyy layout: characters 6 to 9 give the year and 3 to 4 the month. A
        // string shorter than ten characters throws StringIndexOutOfBoundsException.
        ano = expense.getData().substring(6, 10);
        mes = expense.getData().substring(3, 5);
        cancelado = false;
        valorRenda = 0;
        valorDespesa = expense.getValor();
    }

    /**
     * The id comes from the sale's getOrdenacaoDataNumero value, not from an id and number pair.
     * The date is sliced at the same dd/MM/yyyy positions as expense dates, and expense is the
     * sale's total cost.
     */
    public CashRecord(Sale venda) {
        // salva os dados da venda em um registro de caixa
        id = "" + venda.getOrdenacaoDataNumero();
        tipo = "Receita";
        ano = venda.getDataVenda().substring(6, 10);
        mes = venda.getDataVenda().substring(3, 5);
        cancelado = false;
        valorRenda = venda.getValorRecebido();
        valorDespesa = venda.getCustoTotal();
    }

    public String getAno() {
        return ano;
    }

    public String getId() {
        return id;
    }

    public String getMes() {
        return mes;
    }

    public String getTipo() {
        return tipo;
    }

    public double getValorDespesa() {
        return valorDespesa;
    }

    public double getValorRenda() {
        return valorRenda;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setValorDespesa(double valorDespesa) {
        this.valorDespesa = valorDespesa;
    }

    public void setValorRenda(double valorRenda) {
        this.valorRenda = valorRenda;
    }

    @Override
    public String toString() {
        return "RegistroCaixa{" +
                "id='" + id + '\'' +
                ", tipo='" + tipo + '\'' +
                ", ano='" + ano + '\'' +
                ", mes='" + mes + '\'' +
                ", cancelado=" + cancelado +
                ", valorRenda=" + valorRenda +
                ", valorDespesa=" + valorDespesa +
                '}';
    }


    /**
     * Reads back in the order writeToParcel writes: four strings, then income, then expense, then
     * the cancelled byte, where any non-zero value means true.
     */
    public CashRecord(Parcel in) {
        id = in.readString();
        tipo = in.readString();
        ano = in.readString();
        mes = in.readString();
        valorRenda = in.readDouble();
        valorDespesa = in.readDouble();
        cancelado = in.readByte() != 0;
    }

    public static final Creator<CashRecord> CREATOR = new CashRecordCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tipo);
        dest.writeString(ano);
        dest.writeString(mes);
        dest.writeDouble(valorRenda);
        dest.writeDouble(valorDespesa);
        dest.writeByte((byte) (cancelado ? 1 : 0));
    }
}
