/*
 * Applies dates picked on the report screen and keeps the matching database nodes synced locally
 * through keepSynced. Mode 0 picks a single sync day, mode 1 only fills the start field, and any
 * other mode sets the end date, validates the range and turns it into a list of keys through
 * RelatorioActivity.inicioBusca. In both syncing paths the previous selection, held in
 * sincronizacaoAnterior or periodoAnterior, is unpinned and the new one pinned. Nodes under
 * controleLimiteMensalidade are touched only while Sessao.Autenticado is true.
 */
package app.listeners;

import app.comprovante.Sessao;
import app.util.Utils;

public final class RelatorioDateListener implements android.app.DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final com.mellatra.minhaassistencia.activity.RelatorioActivity activity;

    public RelatorioDateListener(com.mellatra.minhaassistencia.activity.RelatorioActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(android.widget.DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        int mode = this.mode;
        com.mellatra.minhaassistencia.activity.RelatorioActivity activity = this.activity;
        // 0: sync date, 1: start date, otherwise: end date of the period
        switch (mode) {
            case 0:
                String sync = Utils.formatarDia(dayOfMonth) + "-" + Utils.formatarMes(monthOfYear) + "-" + year;
                activity.etSincronizarValores.setText(sync);
                activity.atualizarAno(year);
                // With no earlier sync day, only the new node is pinned. A different earlier day
                // is unpinned after the new one is pinned. Picking the same day again changes no
                // pins and only shows the toast.
                if (activity.sincronizacaoAnterior.isEmpty()) {
                    activity.ultimaSincronizacao.child(activity.usuarioDb).child(sync).keepSynced(true);
                    if (Sessao.Autenticado) {
                        activity.controleLimiteMensalidade.child(sync).keepSynced(true);
                    }
                } else if (!activity.sincronizacaoAnterior.equals(sync)) {
                    activity.ultimaSincronizacao.child(activity.usuarioDb).child(sync).keepSynced(true);
                    activity.ultimaSincronizacao.child(activity.usuarioDb).child(activity.sincronizacaoAnterior).keepSynced(false);
                    if (Sessao.Autenticado) {
                        activity.controleLimiteMensalidade.child(sync).keepSynced(true);
                        activity.controleLimiteMensalidade.child(activity.sincronizacaoAnterior).keepSynced(false);
                    }
                }
                android.widget.Toast.makeText(activity, "Sincronizando dados...", android.widget.Toast.LENGTH_SHORT).show();
                // Saved on every pick so the next pick knows which day to unpin.
                activity.sincronizacaoAnterior = sync;
                return;
            case 1:
                String inicial = Utils.formatarDia(dayOfMonth) + "-" + Utils.formatarMes(monthOfYear) + "-" + year;
                activity.etInicioData.setText(inicial);
                return;
            default:
                String dataFinal = Utils.formatarDia(dayOfMonth) + "-" + Utils.formatarMes(monthOfYear) + "-" + year;
                activity.etFinalData.setText(dataFinal);
                // totalGeral reads both fields as text. When it returns false, the end date stays
                // in its field, but nothing is synced and periodoAnterior keeps its old list.
                if (!com.mellatra.minhaassistencia.activity.RelatorioActivity.totalGeral(activity.etInicioData.getText().toString(), activity.etFinalData.getText().toString())) {
                    android.widget.Toast.makeText(activity, "A data final precisa ser maior que a data inicial", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                java.util.ArrayList<String> arrayList = com.mellatra.minhaassistencia.activity.RelatorioActivity.inicioBusca(activity.etInicioData.getText().toString(), activity.etFinalData.getText().toString());
                // A null list means the range is longer than four months, as the message says; the
                // previous period stays pinned.
                if (arrayList == null) {
                    android.widget.Toast.makeText(activity, "Período selecionado não pode ser maior do que 4 meses", android.widget.Toast.LENGTH_LONG).show();
                    return;
                }
                android.widget.Toast.makeText(activity, "Sincronizando dados...", android.widget.Toast.LENGTH_LONG).show();
                // With no stored period, every key in the new list is pinned. Each key's last four
                // characters are parsed as the year, so "05-03-2024" passes 2024 to atualizarAno,
                // and a key not ending in digits throws NumberFormatException.
                if (activity.periodoAnterior == null || activity.periodoAnterior.isEmpty()) {
                    java.util.Iterator<String> itr = arrayList.iterator();
                    while (itr.hasNext()) {
                        String s = itr.next();
                        activity.atualizarAno(Integer.parseInt(s.substring(s.length() - 4)));
                        activity.ultimaSincronizacao.child(activity.usuarioDb).child(s).keepSynced(true);
                    }
                    if (Sessao.Autenticado) {
                        itr = arrayList.iterator();
                        while (itr.hasNext()) {
                            String s = itr.next();
                            activity.controleLimiteMensalidade.child(s).keepSynced(true);
                        }
                    }
                } else if (!activity.periodoAnterior.toString().equals(arrayList.toString())) {
                    // Old keys are unpinned before new ones are pinned, so a key present in both
                    // periods ends up synced. Reversing these loops would leave the shared days
                    // unpinned. atualizarAno also runs for each old key here.
                    java.util.Iterator<String> itr = activity.periodoAnterior.iterator();
                    while (itr.hasNext()) {
                        String s = itr.next();
                        activity.atualizarAno(Integer.parseInt(s.substring(s.length() - 4)));
                        activity.ultimaSincronizacao.child(activity.usuarioDb).child(s).keepSynced(false);
                    }
                    itr = arrayList.iterator();
                    while (itr.hasNext()) {
                        String s = itr.next();
                        activity.atualizarAno(Integer.parseInt(s.substring(s.length() - 4)));
                        activity.ultimaSincronizacao.child(activity.usuarioDb).child(s).keepSynced(true);
                    }
                    if (Sessao.Autenticado) {
                        // The same unpin-then-pin order applies to controleLimiteMensalidade, for
                        // the same reason.
                        java.util.Iterator<String> itr1 = activity.periodoAnterior.iterator();
                        while (itr1.hasNext()) {
                            String s1 = itr1.next();
                            activity.controleLimiteMensalidade.child(s1).keepSynced(false);
                        }
                        itr = arrayList.iterator();
                        while (itr.hasNext()) {
                            String s = itr.next();
                            activity.controleLimiteMensalidade.child(s).keepSynced(true);
                        }
                    }
                }
                // Stored even when the period was unchanged, so the next end-date pick compares
                // against this list.
                activity.periodoAnterior = arrayList;
        }
    }

}
