/*
 * Several unrelated callbacks share one class, and the integer kind chosen at construction,
 * together with an untyped target object, decides what each method does. As a Firebase
 * ValueEventListener, onDataChange casts target to the screen for its kind and reads the
 * snapshot's children into that screen's list before notifying its adapter. Kind 5 checks a stored
 * login record before starting sign-in, kind 6 fills the settings form, and kind 8 also exports
 * the stock to a spreadsheet. With a LayoutManager target, the offset and space methods measure
 * child views along the horizontal axis for kind 0 and the vertical axis otherwise, while the
 * WritableWorkbook constructor builds a numbered list of font records that addEntry fills and
 * getEntry reads back.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ClientesActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.PagamentoConvenioPorAtendimentoActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.PromocaoActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import app.comprovante.AppConstants;
import app.comprovante.ItemsHolder;
import app.comprovante.Sessao;
import app.model.Agreement;
import app.model.Client;
import app.model.Expense;
import app.model.ListItem;
import app.model.Login;
import app.model.Product;
import app.model.Sale;
import app.model.Service;
import app.model.Configuracoes;
import sheet.ReportSheet;
import util.StringUtils;
import util.DateUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import r0.w0_2;
import jxl.biff.FontRecord;
import jxl.write.WritableFont;
import jxl.write.WritableWorkbook;

/**
 * The kind field picks the branch in every dispatching method, and target's runtime type must
 * match it: a LayoutManager for the offset methods, an ArrayList of FontRecord for addEntry and
 * getEntry, and the screen or click listener named in the matching onDataChange case otherwise; a
 * mismatch fails with ClassCastException at the first cast.
 */
public final class ResultListener implements ValueEventListener, w0_2 {
    /**
     * Final, so one instance always takes the same branch; in onDataChange the values 0 to 10
     * select named cases and any other value runs the default branch.
     */
    public final int kind;
    /**
     * Kept as Object and cast afresh on every use, so nothing checks its type until a method runs.
     */
    public Object target;

    /**
     * Used for every kind except the font list; the caller must pass a target whose type matches
     * the kind it gives.
     */
    public ResultListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * kind 12 keeps an entry list in target. fontSource's entry is added first, so it takes index
     * 0 if not yet registered, and the three WritableFont entries follow.
     */
    public ResultListener(WritableWorkbook fontSource) {
        this.kind = 12;
        // The list must exist before the addEntry calls below, because addEntry reads its size to
        // number each entry.
        this.target = new ArrayList();
        // If this shared static record is already initialized, addEntry skips it, and the first
        // fresh Arial record below takes index 0 instead.
        this.addEntry(WritableWorkbook.ARIAL_10_PT);
        // Three separate instances, each new and so uninitialized, each get their own index; when
        // the record above was registered they receive 1, 2 and 3.
        this.addEntry(new WritableFont(WritableFont.ARIAL));
        this.addEntry(new WritableFont(WritableFont.ARIAL));
        this.addEntry(new WritableFont(WritableFont.ARIAL));
    }

    /**
     * A record is numbered and stored only while isInitialized reports false; records already
     * initialized are left out of the list entirely.
     */
    public void addEntry(FontRecord entry) {
        if (!entry.isInitialized()) {
            // The index is the list size before the add, so entries are numbered in insertion
            // order.
            int index = ((ArrayList)this.target).size();
            // indexes from 4 on are shifted by one, leaving 4 unused
            if (index >= 4) {
                // Example: size 3 gives index 3, size 4 gives 5 and size 5 gives 6, so from the
                // fifth entry on the stored index is one more than the list position.
                ++index;
            }

            // The number is written into the record before it joins the list, so the record
            // carries the index that getEntry later maps back to a position.
            entry.initialize(index);
            ((ArrayList)this.target).add(entry);
        }

    }

    /**
     * End edge including the inset in a and the margin. For example, right 100 + inset 4 + margin
     * 8 gives 112. The layout params must be RecyclerView.LayoutParams.
     */
    public int getEndOffset(View view) {
        int endOffset;
        int margem;
        int extremo;
        // Kind 0 measures along the horizontal axis; every other kind uses the vertical one.
        switch (this.kind) {
            case 0:
                endOffset = view.getRight();
                margem = ((LayoutManager)this.target).getRightDecorationWidth(view);
                extremo = ((LayoutParams)view.getLayoutParams()).rightMargin;
                endOffset = endOffset + margem + extremo;
                break;
            default:
                endOffset = view.getBottom();
                margem = ((LayoutManager)this.target).getBottomDecorationHeight(view);
                extremo = ((LayoutParams)view.getLayoutParams()).bottomMargin;
                // The bottom edge is extended the same way; for example, bottom 300, decoration 0
                // and margin 16 give 316.
                endOffset = endOffset + margem + extremo;
        }

        return endOffset;
    }

    /**
     * Reverses the numbering from addEntry: indexes above 4 drop by one to reach the list
     * position, so index 5 reads position 4 and index 6 reads position 5, while 0 to 4 read their
     * own position. An index past the list end throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public FontRecord getEntry(int index) {
        if (index > 4) {
            --index;
        }

        // Kind is not checked here; target must be the list built by the WritableWorkbook
        // constructor.
        ArrayList<FontRecord> entries = (ArrayList)this.target;
        return (FontRecord)entries.get(index);
    }

    /**
     * target must be a LayoutManager here.
     */
    public int getRemainingSpace() {
        int remainingSpace;
        // The result is the coordinate where the padded content area ends, not a width left over:
        // for example, width 1080 with right padding 24 gives 1056.
        switch (this.kind) {
            case 0:
                LayoutManager horizontalManager = (LayoutManager)this.target;
                remainingSpace = horizontalManager.getWidth() - horizontalManager.getPaddingRight();
                break;
            default:
                LayoutManager verticalManager = (LayoutManager)this.target;
                // Vertical counterpart: height 1920 with bottom padding 0 gives 1920.
                remainingSpace = verticalManager.getHeight() - verticalManager.getPaddingBottom();
        }


        return remainingSpace;
    }

    /**
     * Mirror of getEndOffset: the start-side decoration and margin are subtracted from the view's
     * left or top to reach its outer start edge; for example, left 50, decoration 4 and margin 8
     * give 38.
     */
    public int getStartOffset(View view) {
        int startOffset;
        int margem;
        int extremo;
        switch (this.kind) {
            case 0:
                startOffset = view.getLeft();
                margem = ((LayoutManager)this.target).getLeftDecorationWidth(view);
                extremo = ((LayoutParams)view.getLayoutParams()).leftMargin;
                startOffset = startOffset - margem - extremo;
                break;
            default:
                startOffset = view.getTop();
                margem = ((LayoutManager)this.target).getTopDecorationHeight(view);
                extremo = ((LayoutParams)view.getLayoutParams()).topMargin;
                startOffset = startOffset - margem - extremo;
        }

        return startOffset;
    }

    /**
     * Cancellations are ignored for every kind, so each screen keeps whatever it last showed and
     * no error reaches the user.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }

    /**
     * Firebase calls this with the current value at the listened location and again after each
     * change; every case rebuilds its screen state from the whole snapshot rather than applying
     * only what changed.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        switch (this.kind) {
            // clientesExibidos is cleared here and listaClientes is passed to the helper, and both
            // are then filled from the same loop, so they end up holding the same clients in
            // snapshot order.
            case 0:
                ((ClientesActivity)this.target).clientesExibidos.clear();
                // Each element the returned iterator yields is cast to DataSnapshot and read as
                // one Client.
                Iterator clientIterator = StringUtils.clearAndGetChildren(((ClientesActivity)this.target).listaClientes, snapshot);

                while(clientIterator.hasNext()) {
                    Client client = ((DataSnapshot)clientIterator.next()).getValue(Client.class);
                    ((ClientesActivity)this.target).clientesExibidos.add(client);
                    ((ClientesActivity)this.target).listaClientes.add(client);
                }

                ((ClientesActivity)this.target).adaptadorClientes.notifyDataSetChanged();
                break;
            case 1:
                // Same rebuild pattern as kind 0, with a single list of agreements.
                Iterator agreementIterator = StringUtils.clearAndGetChildren(((ControleConveniosActivity)this.target).cobrancas, snapshot);

                while(agreementIterator.hasNext()) {
                    DataSnapshot agreementSnapshot = (DataSnapshot)agreementIterator.next();
                    Agreement agreement = (Agreement)agreementSnapshot.getValue(Agreement.class);
                    ((ControleConveniosActivity)this.target).cobrancas.add(agreement);
                }

                ((ControleConveniosActivity)this.target).cobrancasAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Expenses are stored two levels deep: each top-level child is a group whose own
                // children are the expense records, and the inner loop flattens all groups into
                // one list.
                Iterator expenseGroupIterator = StringUtils.clearAndGetChildren(((DespesasActivity)this.target).despesas, snapshot);

                while(expenseGroupIterator.hasNext()) {
                    Iterator expenseIterator = ((DataSnapshot)expenseGroupIterator.next()).getChildren().iterator();

                    while(expenseIterator.hasNext()) {
                        DataSnapshot expenseSnapshot = (DataSnapshot)expenseIterator.next();
                        Expense expense = (Expense)expenseSnapshot.getValue(Expense.class);
                        ((DespesasActivity)this.target).despesas.add(expense);
                    }
                }

                // The reversal runs after every group is read, so the whole flattened list shows
                // in reverse snapshot order, with the last group's last expense first.
                Collections.reverse(((DespesasActivity)this.target).despesas);
                ((DespesasActivity)this.target).adapter.notifyDataSetChanged();
                break;
            case 3:
                // Sales are kept in snapshot order with no sorting.
                Iterator saleIterator = StringUtils.clearAndGetChildren(((HistoricoActivity)this.target).listaVendas, snapshot);

                while(saleIterator.hasNext()) {
                    Sale sale = (Sale)((DataSnapshot)saleIterator.next()).getValue(Sale.class);
                    ((HistoricoActivity)this.target).listaVendas.add(sale);
                }

                ((HistoricoActivity)this.target).adaptadorHistorico.notifyDataSetChanged();
                break;
            case 4:
                // The list lives in the static ItemsHolder rather than on the activity, so any
                // other code reading ItemsHolder.itens sees the refreshed items; only this
                // activity's adapter is notified.
                Iterator itemIterator = StringUtils.clearAndGetChildren(ItemsHolder.itens, snapshot);

                while(itemIterator.hasNext()) {
                    ListItem item = (ListItem)((DataSnapshot)itemIterator.next()).getValue(ListItem.class);
                    ItemsHolder.itens.add(item);
                }

                ((ItensParaManutencaoActivity)this.target).itemAdapter.notifyDataSetChanged();
                break;
            // Here target is a LoginClickListener, and the login screen is reached through its
            // activity field.
            case 5:
                // A null value means no record exists at the queried location, which the outer
                // else reports as a wrong user name or password.
                Login login = snapshot.getValue(Login.class);
                if (login != null) {
                    // Both fields are compared with equals on the stored values, so the record
                    // must carry a name matching the app's constant and an access level of exactly
                    // "administrador".
                    if (login.getNomeAssistencia().equals(AppConstants.nomeAssistencia) && login.getNivelAcesso().equals("administrador")) {
                        final LoginActivity loginActivity = ((LoginClickListener)this.target).activity;
                        // Firebase Auth sign-in starts only after the record passes, using the
                        // typed email and password. Its result arrives later in a
                        // TaskCompleteHandler built with this listener and kind 5, registered with
                        // the activity so the callback is tied to its lifecycle.
                        loginActivity.firebaseAuth.signInWithEmailAndPassword(loginActivity.credenciais.getEmail(), ((LoginClickListener)this.target).activity.credenciais.getSenha()).addOnCompleteListener(loginActivity, new TaskCompleteHandler(this, 5));
                    } else {
                        // The record exists but does not grant administrator access to this
                        // assistência.
                        Toast.makeText(((LoginClickListener)this.target).activity, "Usu\u00e1rio sem permiss\u00e3o de Administrador", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(((LoginClickListener)this.target).activity, "Nome de usu\u00e1rio/senha incorreto(s)", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                // A null value means no settings are stored, so the screen tells the user to
                // return and closes itself without filling any field.
                Configuracoes settings = snapshot.getValue(Configuracoes.class);
                if (settings == null) {
                    Toast.makeText(((OutrasConfiguracoesActivity)this.target), "Retorne \u00e0 tela principal do app", Toast.LENGTH_SHORT).show();
                    ((OutrasConfiguracoesActivity)this.target).finish();
                } else {
                    ((OutrasConfiguracoesActivity)this.target).switchReceiveLowerValue.setChecked(settings.isReceberValorMenor());
                    ((OutrasConfiguracoesActivity)this.target).editCarWashName.setText(settings.getNomeFantasia());
                    ((OutrasConfiguracoesActivity)this.target).switchAddress.setChecked(settings.isImprimirEndereco());
                    ((OutrasConfiguracoesActivity)this.target).editCarWashAddress.setText(settings.getEndereco());
                    ((OutrasConfiguracoesActivity)this.target).editCnpj.setText(settings.getCnpj());
                    ((OutrasConfiguracoesActivity)this.target).switchCnpj.setChecked(settings.isAdicionarCNPJ());
                    ((OutrasConfiguracoesActivity)this.target).editEntryReceiptMessage.setText(settings.getMsgReciboEntrada());
                    ((OutrasConfiguracoesActivity)this.target).editEntryReceiptMessageTwo.setText(settings.getMsgDoisReciboEntrada());
                    ((OutrasConfiguracoesActivity)this.target).editEntryReceiptMessage.setText(settings.getMsgReciboEntrada());
                    ((OutrasConfiguracoesActivity)this.target).switchServiceStartEnd.setChecked(settings.isInicioFimServico());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableDiscount.setChecked(settings.isHabilitarDesconto());
                    ((OutrasConfiguracoesActivity)this.target).switchExitReceiptSecondCopy.setChecked(settings.isSegundaViaReciboSaida());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintClientName.setChecked(settings.isImprimirNomeCliente());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintClientPhone.setChecked(settings.isImprimirTelefoneCliente());
                    ((OutrasConfiguracoesActivity)this.target).switchInformEmployee.setChecked(settings.isInformarFuncionario());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableDefect.setChecked(settings.isHabilitarDefeito());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableTechReport.setChecked(settings.isHabilitarLaudoTecnico());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableWarranty.setChecked(settings.isHabilitarGarantia());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableWhatsappMessage.setChecked(settings.isHabilitarMensagemWhatsApp());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintCpfCnpjRps.setChecked(settings.isImprimirCPFCNPJRPS());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintCpfCnpjOs.setChecked(settings.isImprimirCPFCNPJNaOS());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableDeliveryForecast.setChecked(settings.isHabilitarPrevisaoEntrega());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableEntryPhoto.setChecked(settings.isHabilitarFotoEntrada());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableDamagePhoto.setChecked(settings.isHabilitarTirarFotoAvarias());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableLaterPayment.setChecked(settings.isHabilitarPagamentoPosterior());
                    ((OutrasConfiguracoesActivity)this.target).switchEmployeeViewCashier.setChecked(settings.isFuncionarioComumVerCaixa());
                    ((OutrasConfiguracoesActivity)this.target).switchEmployeeUpdateNotes.setChecked(settings.isFuncionarioAtualizarObservacoes());
                    ((OutrasConfiguracoesActivity)this.target).switchEnablePdf.setChecked(settings.isHabilitarPDF());
                    ((OutrasConfiguracoesActivity)this.target).switchShowPdf.setChecked(settings.isExibirPDF());
                    ((OutrasConfiguracoesActivity)this.target).switchInformSerialNumber.setChecked(settings.isInformarNumeroSerie());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintItemPhotoTicket.setChecked(settings.isImprimirFotoItemTicket());
                    ((OutrasConfiguracoesActivity)this.target).switchOtherPaymentMethods.setChecked(settings.isHabilitarOutrasFormasPagamento());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableSequentialNumbering.setChecked(settings.isHabilitarNumeracaoSequencial());
                    ((OutrasConfiguracoesActivity)this.target).editInitialSequenceNumber.setText("" + Sessao.numeroSequencial);
                    ((OutrasConfiguracoesActivity)this.target).switchEnableClientSignature.setChecked(settings.isHabilitarAssinaturaCliente());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableClientSignatureEntryTicket.setChecked(settings.isHabilitarAssinaturaClienteTicketEntrada());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintEntryTicketTwoCopies.setChecked(settings.isImprimirDuasViasTicketEntrada());
                    ((OutrasConfiguracoesActivity)this.target).switchDisableQrCodePrint.setChecked(settings.isDesabilitarImpressaoQRCode());
                    ((OutrasConfiguracoesActivity)this.target).switchEnableDefaultUnlockPassword.setChecked(settings.isHabilitarSenhaPadraoDesbloqueio());
                    ((OutrasConfiguracoesActivity)this.target).switchPrintServiceStatus.setChecked(settings.isImprimirStatusAtendimento());
                    ((OutrasConfiguracoesActivity)this.target).switchChargeMileage.setChecked(settings.isCobrarQuilometragem());
                    ((OutrasConfiguracoesActivity)this.target).editPricePerKm.setText(String.format(((OutrasConfiguracoesActivity)this.target).brazilLocale, "%.2f", new Object[]{settings.getValorQuilometragem()}));
                    ((OutrasConfiguracoesActivity)this.target).switchChargeHourly.setChecked(settings.isCobrarPorHoraTrabalhada());
                    ((OutrasConfiguracoesActivity)this.target).editPricePerHour.setText(String.format(((OutrasConfiguracoesActivity)this.target).brazilLocale, "%.2f", new Object[]{settings.getValorHoraTrabalhada()}));
                    ((OutrasConfiguracoesActivity)this.target).editWarrantyText.setText(settings.getTextoGarantia());
                    ((OutrasConfiguracoesActivity)this.target).editPaymentQrCode.setText(settings.getQrCodePagamento());
                    ((OutrasConfiguracoesActivity)this.target).editPixKey.setText(settings.getChavePIX());
                    // This method only ever enables the show-PDF switch and never disables it, so
                    // its disabled state must come from elsewhere.
                    if (settings.isHabilitarPDF()) {
                        ((OutrasConfiguracoesActivity)this.target).switchShowPdf.setEnabled(true);
                    }

                    // A missing or empty stored type falls back to "Telefone", so settings saved
                    // without a type still check the phone radio.
                    String tipoChavePIX = settings.getTipoChavePIX();
                    if (tipoChavePIX == null || tipoChavePIX.isEmpty()) {
                        tipoChavePIX = "Telefone";
                    }

                    // The value stays -1 for any unrecognized text, and the switch below then
                    // checks no radio, leaving the group as it was.
                    int pixKeyType = -1;
                    // A switch on a String compares with equals, so the stored text must match
                    // exactly, including case and accents.
                    switch(tipoChavePIX) {
                        case "Telefone":
                            pixKeyType = 0;
                            break;
                        case "Chave aleat\u00f3ria":
                            pixKeyType = 1;
                            break;
                        case "CPF/CNPJ":
                            pixKeyType = 2;
                            break;
                        case "E-mail":
                            pixKeyType = 3;
                    }

                    // Second step maps the number from the first switch to its radio button.
                    switch(pixKeyType) {
                        case 0:
                            ((OutrasConfiguracoesActivity)this.target).radioPixPhone.setChecked(true);
                            break;
                        case 1:
                            ((OutrasConfiguracoesActivity)this.target).radioPixRandom.setChecked(true);
                            break;
                        case 2:
                            ((OutrasConfiguracoesActivity)this.target).radioPixCpfCnpj.setChecked(true);
                            break;
                        case 3:
                            ((OutrasConfiguracoesActivity)this.target).radioPixEmail.setChecked(true);
                    }

                    // Zero counts as unset: a stored 0 shows 10, while a stored 7 shows 7.
                    int numeroDiasOrcamento = settings.getNumeroDiasOrcamento();
                    int validityDays = numeroDiasOrcamento;
                    // 10 days when none is set
                    if (numeroDiasOrcamento == 0) {
                        validityDays = 10;
                    }

                    ((OutrasConfiguracoesActivity)this.target).editQuoteValidityDays.setText("" + validityDays);
                    ((OutrasConfiguracoesActivity)this.target).switchAdminCanDelete.setChecked(settings.isAdministradorProprietarioPodeExcluir());
                    // Exactly one of the two delete-permission radios is checked: common
                    // administrator when the flag is true, owner otherwise.
                    if (settings.isAdministradorComumPodeExcluir()) {
                        ((OutrasConfiguracoesActivity)this.target).radioCommonAdminCanDelete.setChecked(true);
                    } else {
                        ((OutrasConfiguracoesActivity)this.target).radioOwnerCanDelete.setChecked(true);
                    }

                    // The delete options are visible only when the session is an administrator and
                    // the owner, and owner deletion is enabled; INVISIBLE keeps the group's space
                    // in the layout when hidden.
                    if (Sessao.nivelAcesso.equals("administrador") && Sessao.proprietario && settings.isAdministradorProprietarioPodeExcluir()) {
                        ((OutrasConfiguracoesActivity)this.target).adminDeleteGroup.setVisibility(View.VISIBLE);
                    } else {
                        ((OutrasConfiguracoesActivity)this.target).adminDeleteGroup.setVisibility(View.INVISIBLE);
                    }

                    ((OutrasConfiguracoesActivity)this.target).editPhone.setText(settings.getTelefone());
                    ((OutrasConfiguracoesActivity)this.target).switchPhone.setChecked(settings.isAdicionarTelefone());
                    // The customization group is shown and its radios set only when phone printing
                    // is on; when it is off, this method leaves the group's visibility and radios
                    // untouched.
                    if (settings.isAdicionarTelefone()) {
                        ((OutrasConfiguracoesActivity)this.target).phoneCustomizationGroup.setVisibility(View.VISIBLE);
                        String tipoTelefone = settings.getTipoTelefone();
                        // A record saved without a phone type is treated as the plain phone type,
                        // so the phone radio is checked.
                        if (tipoTelefone == null) {
                            tipoTelefone = Configuracoes.TIPO_TELEFONE;
                        }

                        if (tipoTelefone.equals(Configuracoes.TIPO_TELEFONE)) {
                            ((OutrasConfiguracoesActivity)this.target).radioPhone.setChecked(true);
                        } else {
                            ((OutrasConfiguracoesActivity)this.target).radioWhatsapp.setChecked(true);
                        }
                    }
                }
                break;
            case 7:
                // Same rebuild pattern as the other list cases, filling serviceList.
                Iterator atendimentoIterator = StringUtils.clearAndGetChildren(((PagamentoConvenioPorAtendimentoActivity)this.target).serviceList, snapshot);

                while(atendimentoIterator.hasNext()) {
                    AtendimentoDto atendimento = (AtendimentoDto)((DataSnapshot)atendimentoIterator.next()).getValue(AtendimentoDto.class);
                    ((PagamentoConvenioPorAtendimentoActivity)this.target).serviceList.add(atendimento);
                }

                ((PagamentoConvenioPorAtendimentoActivity)this.target).adapter.notifyDataSetChanged();
                break;
            // The activity fields scrollPosition, selectedIndex and totalStockValue are reset here
            // and then used as the export's counters: number of products, total unit quantity and
            // total stock cost.
            case 8:
                ((ProdutosActivity)this.target).filteredProducts = new ArrayList();
                ((ProdutosActivity)this.target).selectedIndex = 0;
                ((ProdutosActivity)this.target).scrollPosition = 0;
                ((ProdutosActivity)this.target).totalStockValue = 0.0D;
                // Unlike the other list cases, a new list replaces filteredProducts instead of
                // clearing the old one.
                Iterator productIterator = snapshot.getChildren().iterator();

                while(productIterator.hasNext()) {
                    Product product = (Product)((DataSnapshot)productIterator.next()).getValue(Product.class);
                    ((ProdutosActivity)this.target).filteredProducts.add(product);
                }

                // Without storage permission the products are loaded but no file is written and
                // the listener is not removed.
                if (((ProdutosActivity)this.target).storagePermissionGranted) {
                    Date exportDate = new Date();
                    // Date and time come from one Date so they match; the dashes keep the file
                    // name free of slashes and colons, and they are turned back into / and : for
                    // the title cells.
                    String dateText = DateUtils.formatDate("dd-MM-yyyy", exportDate);
                    String timeText = DateUtils.formatDate("HH-mm-ss", exportDate);
                    String fileName = "Estoque - " + dateText + " - " + timeText;
                    ReportSheet reportSheet = new ReportSheet((ProdutosActivity)this.target, (ProdutosActivity)this.target, fileName);
                    // The workbook must be created before any sheet or cell call, and write then
                    // close finish it in the final loop.
                    reportSheet.createWorkbook();
                    // Cells are addressed column first, then row: row 0 holds the title, date and
                    // time in columns 0 to 2, and row 1 holds the four headers.
                    reportSheet.createSheet(0, "Estoque");
                    reportSheet.addTitleCell(0, 0, "Estoque");
                    reportSheet.addTitleCell(1, 0, dateText.replaceAll("-", "/"));
                    reportSheet.addTitleCell(2, 0, timeText.replaceAll("-", ":"));
                    reportSheet.addTitleCell(0, 1, "PRODUTO");
                    reportSheet.addTitleCell(1, 1, "QUANTIDADE");
                    reportSheet.addTitleCell(2, 1, "CUSTO");
                    reportSheet.addTitleCell(3, 1, "VALOR");
                    // Starts at 1 and is incremented before each write, so the first product lands
                    // on row 2, right below the headers.
                    int row = 1;
                    Iterator exportIterator = ((ProdutosActivity)this.target).filteredProducts.iterator();

                    while(exportIterator.hasNext()) {
                        Product exportedProduct = (Product)exportIterator.next();
                        ++row;
                        reportSheet.addCell(0, row, exportedProduct.getNome());
                        reportSheet.addCell(1, row, "" + exportedProduct.getQuantidade());
                        reportSheet.addCell(2, row, String.format(((ProdutosActivity)this.target).locale, "%.2f", new Object[]{exportedProduct.getCusto()}));
                        reportSheet.addCell(3, row, String.format(((ProdutosActivity)this.target).locale, "%.2f", new Object[]{exportedProduct.getValor()}));
                        ProdutosActivity stockActivity = (ProdutosActivity)this.target;
                        // Every product is counted here, whatever its quantity.
                        ++stockActivity.scrollPosition;
                        // Only positive quantities add to units and value: quantity 3 at cost
                        // 12.50 adds 3 units and 37.50, while quantity 0 adds nothing.
                        if (exportedProduct.getQuantidade() > 0) {
                            ((ProdutosActivity)this.target).selectedIndex += exportedProduct.getQuantidade();
                            stockActivity = (ProdutosActivity)this.target;
                            stockActivity.totalStockValue += exportedProduct.getCusto() * (double)exportedProduct.getQuantidade();
                        }
                    }

                    // Leaves one blank row after the last product; with 5 products the last sits
                    // on row 6 and the summary starts on row 8.
                    row += 2;
                    reportSheet.addTitleCell(0, row, "Número de itens");
                    reportSheet.addCell(1, row, "" + ((ProdutosActivity)this.target).scrollPosition);
                    ++row;
                    reportSheet.addTitleCell(0, row, "Quantidade total de itens");
                    reportSheet.addCell(1, row, "" + ((ProdutosActivity)this.target).selectedIndex);
                    ++row;
                    reportSheet.addTitleCell(0, row, "Valor total em estoque R$");
                    reportSheet.addCell(1, row, "" + String.format(((ProdutosActivity)this.target).locale, "%.2f", new Object[]{((ProdutosActivity)this.target).totalStockValue}));
                    // row is reused as the sheet index for the closing loop.
                    row = 0;

                    // The body runs twice: the first pass fits the columns of sheet 0 and sets row
                    // to 1, and the second pass writes, closes and breaks.
                    while(true) {
                        // The file is written and closed before nameListener is removed from
                        // productsRefAlt, which stops that listener's further callbacks.
                        if (row > 0) {
                            reportSheet.write();
                            reportSheet.close();
                            ((ProdutosActivity)this.target).productsRefAlt.removeEventListener(((ProdutosActivity)this.target).nameListener);
                            break;
                        }

                        // The current sheet is set before fitColumns so the column widths are
                        // adjusted on sheet 0.
                        reportSheet.setCurrentSheet(row);
                        reportSheet.fitColumns(reportSheet.getColumnCount());
                        ++row;
                    }
                }
                break;
            // The spinner options are a placeholder at position 0 followed by each service name in
            // snapshot order.
            case 9:
                ((PromocaoActivity)this.target).options.clear();
                ((PromocaoActivity)this.target).options.add("Escolha o servi\u00e7o");
                // This case clears options directly instead of going through the helper used by
                // the other list cases.
                Iterator serviceIterator = snapshot.getChildren().iterator();

                while(serviceIterator.hasNext()) {
                    // Only the name is kept; after the loop the two spinners are moved to the
                    // saved promotion and gift services, which positionOfService looks up among
                    // the refreshed options.
                    Service service = (Service)((DataSnapshot)serviceIterator.next()).getValue(Service.class);
                    ((PromocaoActivity)this.target).options.add(service.getNome());
                }

                ((PromocaoActivity)this.target).serviceSpinner.setSelection(PromocaoActivity.positionOfService((PromocaoActivity)this.target, DateUtils.promotionService));
                ((PromocaoActivity)this.target).giftSpinner.setSelection(PromocaoActivity.positionOfService((PromocaoActivity)this.target, DateUtils.giftService));
                ((PromocaoActivity)this.target).optionsAdapter.notifyDataSetChanged();
                break;
            case 10:
                // Same rebuild pattern, but each product is filtered by the current search text
                // before it is added.
                Iterator selectionIterator = StringUtils.clearAndGetChildren(((SelecionarProdutosActivity)this.target).listaProdutos, snapshot);

                while(selectionIterator.hasNext()) {
                    Product selectedProduct = (Product)((DataSnapshot)selectionIterator.next()).getValue(Product.class);
                    // An empty search keeps every product; otherwise a case-insensitive substring
                    // match on the name decides, so a search for "cabo" keeps "Cabo USB".
                    // toLowerCase uses the default locale.
                    if (!((SelecionarProdutosActivity)this.target).textoBusca.isEmpty()) {
                        if (selectedProduct.getNome().toLowerCase().contains(((SelecionarProdutosActivity)this.target).textoBusca.toLowerCase())) {
                            ((SelecionarProdutosActivity)this.target).listaProdutos.add(selectedProduct);
                        }
                    } else {
                        ((SelecionarProdutosActivity)this.target).listaProdutos.add(selectedProduct);
                    }
                }

                ((SelecionarProdutosActivity)this.target).adaptadorProdutos.notifyDataSetChanged();
                break;
            // Any kind not listed above treats target as ServicosEPrecosActivity and rebuilds
            // listaServicos in snapshot order.
            default:
                Iterator servicoIterator = StringUtils.clearAndGetChildren(((ServicosEPrecosActivity)this.target).listaServicos, snapshot);

                while(servicoIterator.hasNext()) {
                    Service servico = (Service)((DataSnapshot)servicoIterator.next()).getValue(Service.class);
                    ((ServicosEPrecosActivity)this.target).listaServicos.add(servico);
                }

                ((ServicosEPrecosActivity)this.target).adaptadorServicos.notifyDataSetChanged();
        }

    }
}
