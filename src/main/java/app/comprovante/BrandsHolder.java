package app.comprovante;

import java.util.ArrayList;

import app.model.Brand;

/**
 * Marcas cadastradas (nó "marcas"), compartilhadas entre as telas.
 */
public final class BrandsHolder {

    public static ArrayList<Brand> marcas = new ArrayList<>();

    private BrandsHolder() {
    }
}
