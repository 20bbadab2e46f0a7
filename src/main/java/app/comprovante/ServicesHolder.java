package app.comprovante;

import java.util.ArrayList;

import app.model.Service;

/**
 * Serviços cadastrados (nó "servicosAssistencia"), compartilhados entre as telas.
 */
public final class ServicesHolder {

    public static ArrayList<Service> servicos = new ArrayList<>();

    private ServicesHolder() {
    }
}
