package app.comprovante;

import java.util.ArrayList;

import app.model.ListItem;

/**
 * Itens para manutenção cadastrados (nó "itens"), compartilhados entre as telas.
 */
public final class ItemsHolder {

    public static ArrayList<ListItem> itens = new ArrayList<>();

    private ItemsHolder() {
    }
}
