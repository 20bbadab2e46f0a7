package model;

/**
 * What a brand row of ItemListAdapter reads; app.model.Brand is the stored brand.
 */
public interface Marca
{
	String getNome();
}
