/*
 * Holds one printable product line as four Strings: name, unit value, quantity and total. No
 * arithmetic links them, so the total is stored exactly as given.
 */
package com.mellatra.minhaassistencia.dto;

public final class ProdutoImprimir {
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * directly, bypassing the accessors.
	 */
	String nome;
	String valor;
	String quantidade;
	String total;


	public ProdutoImprimir() {
	}

	/**
	 * Constructors that omit a field leave it null, so getValor on new ProdutoImprimir("x")
	 * returns null.
	 */
	public ProdutoImprimir(String nome) {
		this.nome = nome;
	}

	public ProdutoImprimir(String nome, String quantidade) {
		this.nome = nome;
		this.quantidade = quantidade;
	}


	public ProdutoImprimir(String nome, String valor, String quantidade, String total) {
		this.nome = nome;
		this.valor = valor;
		this.quantidade = quantidade;
		this.total = total;
	}

	public String getNome() {
		return nome;
	}

	public String getQuantidade() {
		return quantidade;
	}

	public String getTotal() {
		return total;
	}

	public String getValor() {
		return valor;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		return "ProdutoImprimir{" +
				"nome='" + nome + '\'' +
				", valor='" + valor + '\'' +
				", quantidade='" + quantidade + '\'' +
				", total='" + total + '\'' +
				'}';
	}
}
