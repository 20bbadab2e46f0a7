/*
 * Runs the button of several dialogs, with the mode choosing the action and the types that target
 * and value are cast to. Mode 0 opens one of three registration screens from a CadastroActivity
 * and closes that activity. Mode 1 sends report text to the printer when printing is enabled. Mode
 * 2 and any other mode read a payment method from a Spinner and, when it differs from the stored
 * one, write it for a service record or a sale respectively. The constructor fixes all three
 * fields, so each mode must be paired with the matching target and value types or the casts fail.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.google.firebase.database.DatabaseReference;
import adapter.HistoricoAdapter;
import adapter.ServiceActionListener2;
import adapter.VendaHistoricoAdapter;
import adapter.VendaHistoricoClickListener;
import app.comprovante.AppConstants;
import app.export.FileExporter;
import app.model.Sale;
import app.format.ReceiptPrinter;
import config.AppSettings;
import app.util.AppUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; target is cast to CadastroActivity,
     * ControleConveniosActivity, ServiceActionListener2 or VendaHistoricoClickListener depending
     * on it.
     */
    public final int mode;
    public final Object target;
    public final Object value;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int iA = this.mode;
        Object obj = this.target;
        Object obj2 = this.value;
        switch (iA) {
            case 0:
                String str = (String) obj2;
                // Only "itens" and "marcas" are matched by name; any other string opens
                // ServicosEPrecosActivity.
                if (str.equals("itens")) {
                    CadastroActivity cadastroActivity = (CadastroActivity) obj;
                    cadastroActivity.startActivity(new Intent(cadastroActivity, (Class<?>) ItensParaManutencaoActivity.class));
                } else if (str.equals("marcas")) {
                    CadastroActivity cadastroActivity2 = (CadastroActivity) obj;
                    cadastroActivity2.startActivity(new Intent(cadastroActivity2, (Class<?>) MarcasActivity.class));
                } else {
                    CadastroActivity cadastroActivity3 = (CadastroActivity) obj;
                    cadastroActivity3.startActivity(new Intent(cadastroActivity3, (Class<?>) ServicosEPrecosActivity.class));
                }
                ((CadastroActivity) obj).finish();
                break;
            case 1:
                if (AppSettings.printerEnabled) {
                    try {
                        // Connects only when no connection is open. A connect or print exception
                        // is caught, logged and reported with a toast, with no retry.
                        if (!FileExporter.isConnected()) {
                            FileExporter.connect();
                        }
                        Toast.makeText((ControleConveniosActivity) obj, "Imprimindo relatório...", Toast.LENGTH_SHORT).show();
                        ReceiptPrinter.printText((String) obj2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText((ControleConveniosActivity) obj, "Problema ao imprimir relatório", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                String strReplace = ((Spinner) obj2).getSelectedItem().toString();
                // This path writes "Dinheiro" in place of the spinner label "Em espécie", so the
                // comparison below and the stored value use that form.
                if (strReplace.equals("Em espécie")) {
                    strReplace = "Dinheiro";
                }
                // The prompt entry is the spinner's placeholder; picking it closes the dialog with
                // a toast and writes nothing.
                if (strReplace.equals("Escolha a forma de pagamento")) {
                    Toast.makeText(((ServiceActionListener2) obj).controller.activity, "Escolha a forma de pagamento", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                } else {
                    ServiceActionListener2 serviceActionListener2 = (ServiceActionListener2) obj;
                    // Writes happen only when the choice differs from the record's current method,
                    // so reselecting the same one produces no write and no toast.
                    if (!strReplace.equals(serviceActionListener2.controller.ultimo.getFormaPagamento())) {
                        DatabaseReference databaseReferenceW = AppUtils.getDatabase().child(AppConstants.idAssistencia);
                        HistoricoAdapter historicoAdapter = serviceActionListener2.controller;
                        AtendimentoDto atendimentoDto = historicoAdapter.ultimo;
                        // The date key is the exit date's first 10 characters with slashes turned
                        // to dashes, so dd/MM/yyyy HH:mm gives dd-MM-yyyy.
                        String strReplace2 = atendimentoDto.getDataSaida().substring(0, 10).replace("/", "-");
                        String str2 = atendimentoDto.getId() + "-" + atendimentoDto.getNumero();
                        int i2;
                        try {
                            // In dd/MM/yyyy, positions 6 to 10 are the year. If that substring
                            // does not parse, the last four characters of the exit date are used
                            // instead.
                            i2 = Integer.parseInt(atendimentoDto.getDataSaida().substring(6, 10));
                        } catch (Exception unused) {
                            i2 = Integer.parseInt(atendimentoDto.getDataSaida().substring(atendimentoDto.getDataSaida().length() - 4));
                        }
                        // History nodes after 2023 carry the year as a suffix
                        String strL = "historico" + (i2 > 2023 ? Integer.valueOf(i2) : "");
                        // The first branch runs only when rotulo equals the derived date, so both
                        // branches address the same date key, namely rotulo.
                        String str3 = historicoAdapter.rotulo;
                        if (str3.equals(strReplace2)) {
                            databaseReferenceW.child(strL).child(strReplace2).child(str2).child("formaPagamento").setValue(strReplace);
                        } else {
                            databaseReferenceW.child(strL).child(str3).child(str2).child("formaPagamento").setValue(strReplace);
                        }
                        DatabaseReference databaseReferenceW2 = AppUtils.getDatabase().child(AppConstants.idAssistencia).child("historicoClientes");
                        AtendimentoDto atendimentoDto2 = historicoAdapter.ultimo;
                        // The client history copy is keyed by the client id, then by id and number
                        // joined without the dash that the history key uses.
                        databaseReferenceW2.child(atendimentoDto2.getIdDoCliente()).child(atendimentoDto2.getId() + atendimentoDto2.getNumero()).child("formaPagamento").setValue(strReplace);
                        Toast.makeText(historicoAdapter.activity, "Forma de pagamento atualizada!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;
            default:
                String strReplace3 = ((Spinner) obj2).getSelectedItem().toString();
                if (strReplace3.equals("Em espécie")) {
                    strReplace3 = "Dinheiro";
                }
                if (strReplace3.equals("Escolha a forma de pagamento")) {
                    Toast.makeText(((VendaHistoricoClickListener) obj).vendaHistoricoAdapter.activity, "Escolha a forma de pagamento", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                } else {
                    VendaHistoricoClickListener vendaHistoricoClickListener = (VendaHistoricoClickListener) obj;
                    if (!strReplace3.equals(vendaHistoricoClickListener.vendaHistoricoAdapter.byCode.getFormaPagamento())) {
                        // Sales store the method under vendas, then the sale date's first 10
                        // characters with slashes turned to dashes, then ordenacaoDataNumero.
                        DatabaseReference databaseReferenceW3 = AppUtils.getDatabase().child(AppConstants.idAssistencia).child("vendas");
                        VendaHistoricoAdapter vendaHistoricoAdapter = vendaHistoricoClickListener.vendaHistoricoAdapter;
                        Sale sale = vendaHistoricoAdapter.byCode;
                        databaseReferenceW3.child(sale.getDataVenda().substring(0, 10).replaceAll("/", "-")).child("" + sale.getOrdenacaoDataNumero()).child("formaPagamento").setValue(strReplace3);
                        Toast.makeText(vendaHistoricoAdapter.activity, "Forma de pagamento atualizada!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;
        }
    }

    public DialogClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.value = obj2;
    }
}
