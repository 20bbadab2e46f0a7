/*
 * Sets the print-brand option to "Imprimir nome" in AppSettings, syncs it, and writes the same
 * value under the store's configuracoes/imprimirMarca node.
 */
package app.listeners;

import app.comprovante.AppConstants;
import config.AppSettings;
import util.DateUtils;

public final class PrintNameSettings {

    public static void savePrintName() {
        AppSettings.printName = "Imprimir nome";
        AppSettings.imprimirMarca = AppSettings.printName;
        AppSettings.sincronizar();
        DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("configuracoes").child("imprimirMarca")
                .setValue("Imprimir nome");
    }

}
