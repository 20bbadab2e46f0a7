/*
 * Handles the positive button of dialogs that hold an EditText, with kind choosing both the
 * owner's type and the action. Kind 0 parses a typed price for the service just selected in
 * SelecionarServicosActivity and adds it to that screen's running totals. Kind 1 parses a value
 * and passes it, with the service order, to AtendimentoAdapter.cancelAndPrint. Kinds 2 to 5 and
 * the default compare the typed text with a code held by the owning adapter. On a match they
 * delete records from the database, and for a product with a photo its Storage file as well; on a
 * mismatch they only show a toast.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.comprovante.AppConstants;
import app.db.refs.ItemRefs;
import app.model.CashRecord;
import app.model.Product;
import app.model.Sale;
import app.model.ServiceOrder;

import adapter.AtendimentoAdapter;
import adapter.HistoricoAdapter;
import adapter.ItemListAdapter;
import adapter.ReceiptAdapter;
import adapter.VendaHistoricoAdapter;

import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.google.firebase.database.DatabaseReference;

import util.IdGenerator;

import util.DateUtils;


import util.StringUtils;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The dialog's owner, cast to a different activity or adapter type in each branch, so kind and
     * owner must be paired correctly when the listener is built.
     */
    public final Object owner;
    public final EditText editText;
    /**
     * The record the dialog acts on; its type also depends on kind (ServiceOrder, AtendimentoDto,
     * Product or Sale).
     */
    public final Object item;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        EditText editText = this.editText;
        Object owner = this.owner;
        Object item = this.item;

        switch(kind) {
            case 0: {
                SelecionarServicosActivity activity = (SelecionarServicosActivity) owner;
                // The raw text is kept in the activity's valorDigitado, and each normalising step
                // below rewrites that same field in place.
                activity.valorDigitado = editText.getText().toString();

                if (StringUtils.isEmpty(editText)) {
                    // Empty input is treated as zero.
                    activity.valorDigitado = "0.0";
                }

                double valor;
                try {
                    // When both separators appear, dots are read as thousands separators:
                    // "1.234,50" becomes "1234,50" and then "1234.50". A lone comma becomes the
                    // decimal point, and a lone dot is left as the decimal point.
                    if (((SelecionarServicosActivity) owner).valorDigitado.contains(".") && ((SelecionarServicosActivity) owner).valorDigitado.contains(",")) {
                        ((SelecionarServicosActivity) owner).valorDigitado = ((SelecionarServicosActivity) owner).valorDigitado.replace(".", "");
                        ((SelecionarServicosActivity) owner).valorDigitado = ((SelecionarServicosActivity) owner).valorDigitado.replace(",", ".");
                    } else if (((SelecionarServicosActivity) owner).valorDigitado.contains(",")) {
                        ((SelecionarServicosActivity) owner).valorDigitado = ((SelecionarServicosActivity) owner).valorDigitado.replace(",", ".");
                    }

                    if (((SelecionarServicosActivity) owner).valorDigitado.contains("R$")) {
                        ((SelecionarServicosActivity) owner).valorDigitado = ((SelecionarServicosActivity) owner).valorDigitado.replace("R$", "");
                    }

                    ((SelecionarServicosActivity) owner).valorDigitado = ((SelecionarServicosActivity) owner).valorDigitado.trim();
                    // "R$" is stripped and the text trimmed before parsing, so "R$ 1.234,50"
                    // yields 1234.5. The item, just added at the end of the selection, is then
                    // tagged, for example "Tela<<1234.5>>".
                    valor = Double.parseDouble(((SelecionarServicosActivity) owner).valorDigitado);

                    ((SelecionarServicosActivity) owner).textoServicosSelecionados = ((SelecionarServicosActivity) owner).textoServicosSelecionados
                            + "<<" + valor + ">>";

                    ((SelecionarServicosActivity) owner).tvServicosSelecionados.setText(((SelecionarServicosActivity) owner).textoServicosSelecionados);
                    ((SelecionarServicosActivity) owner).tvServicosSelecionados.setTextSize(IdGenerator.textSizeFor(((SelecionarServicosActivity) owner).textoServicosSelecionados));

                } catch (Exception ex) {
                    // Any failure, including the parse, sets the value to 0 and skips updating the
                    // tagged text. The 0 is still recorded on the service and added to the totals
                    // below.
                    valor = 0;
                }

                activity.servicoSelecionado.setValorServico(valor);

                // The cost is always set to 0 here, so custoTotal gains nothing from this dialog.
                activity.servicoSelecionado.setCustoServico(0);

                // Totals accumulate, so each confirmation adds this service's value on top of
                // earlier ones.
                activity.valorTotal += activity.servicoSelecionado.getValorServico();

                activity.custoTotal += activity.servicoSelecionado.getCustoServico();

                TextView valorServicosTextView = activity.tvValorServicos;
                Object[] args = {activity.valorTotal};
                // The running total is shown with two decimals in the activity's formatoValor
                // locale.
                valorServicosTextView.setText(String.format(activity.formatoValor, "%.2f", args));
                break;
            }
            case 1: {
                AtendimentoAdapter atendimentoAdapter = (AtendimentoAdapter) owner;
                atendimentoAdapter.cachedStatus = editText.getText().toString();

                double valor = 0;

                try {
                    // Only a comma is converted to a dot, so "12,5" parses as 12.5, while
                    // "1.234,50" becomes "1.234.50", fails to parse and leaves 0.
                    if (((AtendimentoAdapter) owner).cachedStatus.contains(",")) {
                        ((AtendimentoAdapter) owner).cachedStatus = ((AtendimentoAdapter) owner).cachedStatus.replace(",", ".");
                    }
                    valor = Double.parseDouble(((AtendimentoAdapter) owner).cachedStatus);
                } catch (Exception e) {
                    // an unreadable value stays 0
                }

                // cancelAndPrint receives the value even when it stayed 0 because the text could
                // not be read.
                AtendimentoAdapter.cancelAndPrint(atendimentoAdapter, (ServiceOrder) item, valor);
                break;
            }
            case 2: {
                HistoricoAdapter historicoAdapter = (HistoricoAdapter) owner;
                String text = editText.getText().toString();
                // The typed code must equal the adapter's mensagem exactly, with no trimming and
                // with case counted; otherwise nothing is deleted.
                if (text.equals(historicoAdapter.mensagem)) {
                    DatabaseReference assistenciaRef = DateUtils.getDatabase().child(AppConstants.idAssistencia);

                    AtendimentoDto atendimentoDto = (AtendimentoDto) item;
                    // The first ten characters of the exit date, with slashes turned into dashes,
                    // so a dd/MM/yyyy prefix becomes a dd-MM-yyyy date key.
                    String dataSaida = atendimentoDto.getDataSaida().substring(0, 10).replace("/", "-");
                    // The history key joins id and number with a dash, while the client-history
                    // and pending-payment keys below join them without one.
                    String chaveAtendimento = atendimentoDto.getId() + "-" + atendimentoDto.getNumero();

                    int ano = 0;
                    try {
                        // The year is read from characters 6 to 9. If that fails, it is taken from
                        // the last four characters of the date.
                        ano = Integer.parseInt(atendimentoDto.getDataSaida().substring(6, 10));
                    } catch (Exception ex) {
                        ano = Integer.parseInt(atendimentoDto.getDataSaida().substring(atendimentoDto.getDataSaida().length() - 4));
                    }

                    // Years after 2023 get their own node, so 2024 gives "historico2024", while
                    // 2023 or earlier gives plain "historico".
                    String nohHist = "historico" + ((ano > 2023) ? ano : "");

                    // The same entry key is removed either way; only the date node differs, using
                    // the exit date when it matches the adapter's rotulo and the rotulo otherwise.
                    if (historicoAdapter.rotulo.equals(dataSaida)) {
                        assistenciaRef.child(nohHist).child(dataSaida).child(chaveAtendimento).setValue(null);
                    } else {
                        assistenciaRef.child(nohHist).child(historicoAdapter.rotulo).child(chaveAtendimento).setValue(null);
                    }

                    String chaveAtendimentoCliente = atendimentoDto.getId() + atendimentoDto.getNumero();
                    assistenciaRef.child("historicoClientes").child(atendimentoDto.getIdDoCliente()).child(chaveAtendimentoCliente).setValue(null);

                    // The CashRecord built from the same record supplies the year, month and id of
                    // the matching cash entry, which is removed as well.
                    CashRecord caixaDto = new CashRecord(atendimentoDto);

                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa").child(caixaDto.getAno()).child(caixaDto.getMes()).child(caixaDto.getId()).setValue(null);

                    Toast.makeText(historicoAdapter.activity, "Dados removidos", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(historicoAdapter.activity, "Código incorreto", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                ReceiptAdapter receiptAdapter = (ReceiptAdapter) owner;
                String text = editText.getText().toString();
                // The typed code is compared with the adapter's lastCode.
                if (text.equals(receiptAdapter.lastCode)) {
                    DatabaseReference assistenciaRef = DateUtils.getDatabase().child(AppConstants.idAssistencia);
                    AtendimentoDto atendimentoDto = (AtendimentoDto) item;
                    String chaveAtendimento = atendimentoDto.getId() + "-" + atendimentoDto.getNumero();
                    // The record is removed from the billing list of its own convenio, under the
                    // dashed id-number key.
                    assistenciaRef.child("cobrancaConvenios").child(atendimentoDto.getConvenio()).child(chaveAtendimento).setValue(null);
                    Toast.makeText(receiptAdapter.activity, "Dados removidos", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(receiptAdapter.activity, "Código incorreto", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 4: {
                ItemListAdapter itemListAdapter = (ItemListAdapter) owner;
                String text = editText.getText().toString();
                // The typed text is stored in the adapter's dialog field before the comparison,
                // whether or not it matches.
                itemListAdapter.dialog = text;
                // In this branch the adapter's helper is read as the expected code, while kind 5
                // casts the same field to ItemRefs. Its runtime type must therefore suit the kind
                // the adapter uses.
                if (text.equals((String) itemListAdapter.helper)) {
                    DatabaseReference assistenciaRef = DateUtils.getDatabase().child(AppConstants.idAssistencia);
                    AtendimentoDto atendimentoDto = (AtendimentoDto) item;
                    String chaveAtendimento = atendimentoDto.getId() + atendimentoDto.getNumero();
                    assistenciaRef.child("pagamentoPendente").child(chaveAtendimento).setValue(null);
                    Toast.makeText(itemListAdapter.activity, "Dados removidos", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemListAdapter.activity, "Código incorreto", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 5: {
                String numeroDigitado = editText.getText().toString();
                ItemListAdapter itemListAdapter = (ItemListAdapter) owner;
                if (numeroDigitado.equals(itemListAdapter.codigoConfirmacao)) {
                    Product product = (Product) item;

                    if (product.isFoto()) {
                        String idProduto = product.getId();
                        // The photo in Storage is deleted only when the product is flagged as
                        // having one, under a path keyed by the product id.
                        DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia).child("fotosProdutos").child(idProduto).delete();
                    }

                    ItemRefs itemRefs = (ItemRefs) itemListAdapter.helper;
                    // The product's key is its name in lower case with spaces removed, so "Capa
                    // Azul" maps to "capaazul".
                    itemRefs.ref.child(product.getNome().toLowerCase().replaceAll(" ", "")).setValue(null);

                    Toast.makeText(itemListAdapter.activity, "Produto removido", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemListAdapter.activity, "Número incorreto", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                VendaHistoricoAdapter vendaAdapter = (VendaHistoricoAdapter) owner;
                String text = editText.getText().toString();
                if (text.equals(vendaAdapter.code)) {
                    DatabaseReference vendasRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("vendas");
                    Sale vendaDto = (Sale) item;
                    // Sales are keyed by the dd-MM-yyyy prefix of their sale date, then by their
                    // ordering number converted to a string.
                    vendasRef.child(vendaDto.getDataVenda().substring(0, 10).replaceAll("/", "-")).child("" + vendaDto.getOrdenacaoDataNumero()).setValue(null);

                    CashRecord caixaDto = new CashRecord(vendaDto);
                    // As with the history deletion, the matching cash entry, located through a
                    // CashRecord, is removed too.
                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa").child(caixaDto.getAno()).child(caixaDto.getMes()).child(caixaDto.getId()).setValue(null);
                    Toast.makeText(vendaAdapter.activity, "Venda removida", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(vendaAdapter.activity, "Código incorreto", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    }

    public DialogConfirmListener(Object owner, EditText editText, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.editText = editText;
        this.item = item;
    }
}
