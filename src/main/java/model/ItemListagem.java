package model;

/**
 * What a maintenance-item row of ItemListAdapter reads; app.model.ListItem is the stored item.
 */
public interface ItemListagem
{
	String getNome();
	String getDescricao();
}
