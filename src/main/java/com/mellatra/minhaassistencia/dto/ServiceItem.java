package com.mellatra.minhaassistencia.dto;

/**
 * Print line for one service, the service counterpart of ProdutoImprimir. The value is held as an
 * already formatted String.
 */
public final class ServiceItem {
	String nome;
	String valor;
	String descricao;


	public ServiceItem() {
	}

	public ServiceItem(String nome) {
		this.nome = nome;
	}

	public ServiceItem(String nome, String valor, String descricao) {
		this.nome = nome;
		this.valor = valor;
		this.descricao = descricao;
	}

	public String getNome() {
		return nome;
	}

	public String getValor() {
		return valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return "ServiceItem{" +
				"nome='" + nome + '\'' +
				", valor='" + valor + '\'' +
				", descricao='" + descricao + '\'' +
				'}';
	}
}
