/*
 * Mutable record for a sale, with get/set pairs and a toString. It has no constructor, so doubles
 * and longs start at 0 and Strings start at null. It is not Parcelable, so it cannot be passed
 * through a Parcel the way Client can.
 */
package app.model;

public final class Sale
{
	/**
	 * The money amounts are stored as double values and are never combined or checked against each
	 * other here.
	 */
	private double custoTotal;
	/**
	 * This long and ordenacaoDataNumero are stored apart from the String fields dataVenda and
	 * horaVenda, and nothing here keeps them in step.
	 */
	private long dataConsulta;
	private String dataVenda;
	private String formaPagamento;
	private String garantia;
	private String horaVenda;
	private String nomeCliente;
	private long ordenacaoDataNumero;
	private String produtos;
	private double valorDesconto;
	private double valorRecebido;
	private double valorTotal;
	private String vendedor;

	/**
	 * The fields are listed in a different order from their declarations, starting with produtos.
	 * Strings are quoted and null prints as 'null'. Numbers are unquoted, so a valorTotal of 10
	 * prints as 10.0.
	 */
	@Override
	public String toString()
	{
		return "Venda{" +
		       "produtos='" + this.produtos + '\'' +
		       ", valorTotal=" + this.valorTotal +
		       ", custoTotal=" + this.custoTotal +
		       ", valorRecebido=" + this.valorRecebido +
		       ", valorDesconto=" + this.valorDesconto +
		       ", dataVenda='" + this.dataVenda + '\'' +
		       ", horaVenda='" + this.horaVenda + '\'' +
		       ", vendedor='" + this.vendedor + '\'' +
		       ", dataConsulta=" + this.dataConsulta +
		       ", ordenacaoDataNumero=" + this.ordenacaoDataNumero +
		       ", formaPagamento='" + this.formaPagamento + '\'' +
		       ", nomeCliente='" + this.nomeCliente + '\'' +
		       ", garantia='" + this.garantia + '\'' +
		       '}';
	}

	public double getCustoTotal()
	{
		return this.custoTotal;
	}

	public long getDataConsulta()
	{
		return this.dataConsulta;
	}

	public String getDataVenda()
	{
		return this.dataVenda;
	}

	public String getFormaPagamento()
	{
		return this.formaPagamento;
	}

	public String getGarantia()
	{
		return this.garantia;
	}

	public String getHoraVenda()
	{
		return this.horaVenda;
	}

	public String getNomeCliente()
	{
		return this.nomeCliente;
	}

	public long getOrdenacaoDataNumero()
	{
		return this.ordenacaoDataNumero;
	}

	public String getProdutos()
	{
		return this.produtos;
	}

	public double getValorDesconto()
	{
		return this.valorDesconto;
	}

	public double getValorRecebido()
	{
		return this.valorRecebido;
	}

	public double getValorTotal()
	{
		return this.valorTotal;
	}

	public String getVendedor()
	{
		return this.vendedor;
	}

	/**
	 * None of the setters validate their input, so negative, NaN or null values are stored as
	 * given.
	 */
	public void setCustoTotal(double value)
	{
		this.custoTotal = value;
	}

	public void setDataConsulta(long value)
	{
		this.dataConsulta = value;
	}

	public void setDataVenda(String value)
	{
		this.dataVenda = value;
	}

	public void setFormaPagamento(String value)
	{
		this.formaPagamento = value;
	}

	public void setGarantia(String value)
	{
		this.garantia = value;
	}

	public void setHoraVenda(String value)
	{
		this.horaVenda = value;
	}

	public void setNomeCliente(String value)
	{
		this.nomeCliente = value;
	}

	public void setOrdenacaoDataNumero(long value)
	{
		this.ordenacaoDataNumero = value;
	}

	public void setProdutos(String value)
	{
		this.produtos = value;
	}

	public void setValorDesconto(double value)
	{
		this.valorDesconto = value;
	}

	public void setValorRecebido(double value)
	{
		this.valorRecebido = value;
	}

	public void setValorTotal(double value)
	{
		this.valorTotal = value;
	}

	public void setVendedor(String value)
	{
		this.vendedor = value;
	}
}
