package model;

/**
 * What an expense row of ItemListAdapter reads; app.model.Expense is the stored expense.
 */
public interface Despesa
{
	String getDescricao();
	double getValor();
	String getData();
}
