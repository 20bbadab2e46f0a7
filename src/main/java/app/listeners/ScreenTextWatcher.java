package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.listeners.CommissionClickListener;
import app.listeners.EsqueceuSenhaDialog;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.DefinirComissaoFuncionarioActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.PromocaoActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;

/**
 * Text watcher shared by several screens. kind picks the screen and owner holds the object that owns
 * the watched field.
 */
public final class ScreenTextWatcher implements TextWatcher {
    public final Object owner;
    public final int kind;

    public ScreenTextWatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (kind) {
            case 11: {
                // Promotion: the typed number of services goes into the condition text.
                PromocaoActivity activity = (PromocaoActivity) owner;
                activity.accessCount = text.toString();
                activity.conditionLabel.setText("Após " + activity.accessCount + " " + activity.descriptor + ", o cliente ganhará:");
                return;
            }
            case 15: {
                // Services and prices: with name search on, the list shows the services whose name
                // starts with the text.
                ServicosEPrecosActivity activity = (ServicosEPrecosActivity) owner;
                if (activity.cbPesquisarNomeServico.isChecked()) {
                    String nome = text.toString();
                    activity.servicosRef.removeEventListener(activity.posicaoObserver);
                    activity.servicosRef.orderByChild("nome").startAt(nome).endAt(nome + "\uf8ff").addValueEventListener(activity.posicaoObserver);
                }
                return;
            }
            case 13: {
                // Products picker search: ResultListener kind 10 lists again the products whose
                // name contains the text.
                SelecionarProdutosActivity activity = (SelecionarProdutosActivity) owner;
                activity.textoBusca = text.toString().trim();
                activity.produtosRef.orderByChild("posicao").addListenerForSingleValueEvent(activity.posicaoObserver);
                return;
            }
            case 14: {
                // Services picker search: DataChangeHandler kind 9 lists again the services whose
                // name contains the text.
                SelecionarServicosActivity activity = (SelecionarServicosActivity) owner;
                activity.textoPesquisa = text.toString().trim();
                activity.servicosRef.orderByChild("posicao").addListenerForSingleValueEvent(activity.posicaoObserver);
                return;
            }
            case 8: {
                // Budget search: the live list is queried again by number, or by client name when
                // that radio is checked (prefix match); blank text restores the date ordering.
                OrcamentosActivity activity = (OrcamentosActivity) owner;
                String valor = text.toString().trim();
                activity.budgetsQuery.removeEventListener(activity.budgetsListener);
                if (valor.isEmpty()) {
                    activity.budgetsQuery.orderByChild("dataOrdenacao").addValueEventListener(activity.budgetsListener);
                } else {
                    activity.budgetsQuery.orderByChild(activity.searchByClientRadio.isChecked() ? "nomeCliente" : "numero")
                            .startAt(valor).endAt(valor + "\uf8ff").addValueEventListener(activity.budgetsListener);
                }
                return;
            }
            case 12: {
                // Scheduled-review search, the same way: by number, or by client name when that
                // radio is checked.
                RevisaoProgramadaActivity activity = (RevisaoProgramadaActivity) owner;
                String valor = text.toString().trim();
                activity.reviewsRef.removeEventListener(activity.reviewsListener);
                if (valor.isEmpty()) {
                    activity.reviewsRef.orderByChild("dataOrdenacao").addValueEventListener(activity.reviewsListener);
                } else {
                    activity.reviewsRef.orderByChild(activity.clientRadio.isChecked() ? "nomeCliente" : "numero")
                            .startAt(valor).endAt(valor + "\uf8ff").addValueEventListener(activity.reviewsListener);
                }
                return;
            }
            case 9: {
                // Open payments: the list is read again by order number (prefix match, as the
                // yard's number search); blank text lists them all by date again.
                PagamentosEmAbertoActivity pagamentos = (PagamentosEmAbertoActivity) owner;
                String numero = text.toString().trim();
                pagamentos.pagamentosRef.removeEventListener(pagamentos.dataListener);
                if (numero.isEmpty()) {
                    pagamentos.pagamentosRef.orderByChild("dataOrdenacao").addValueEventListener(pagamentos.dataListener);
                } else {
                    pagamentos.pagamentosRef.orderByChild("numero").startAt(numero).endAt(numero + "\uf8ff").addValueEventListener(pagamentos.dataListener);
                }
                return;
            }
            case 10: {
                // Yard search: lowercased and trimmed as on resume; blank text reapplies the
                // chosen ordering.
                PatioActivity patio = (PatioActivity) owner;
                String valor = text.toString().toLowerCase().trim();
                if (!valor.isEmpty()) {
                    patio.buscar(valor);
                } else {
                    patio.aplicarOrdenacao();
                }
                return;
            }
            case 6: {
                // The explanation follows the typed value, worded for the checked commission type.
                DefinirComissaoFuncionarioActivity activity = (DefinirComissaoFuncionarioActivity) owner;
                new CommissionClickListener(activity, activity.rb_valor_fixo.isChecked() ? 0 : 1).onClick(activity.et_valor_calculo_comissao);
                return;
            }
            case 5: {
                // Controle de convênios: the agreement list is read again by name (prefix match);
                // blank text lists them all again.
                ControleConveniosActivity convenios = (ControleConveniosActivity) owner;
                String nome = text.toString().trim();
                convenios.conveniosRef.removeEventListener(convenios.resultListener);
                if (nome.isEmpty()) {
                    convenios.conveniosRef.addValueEventListener(convenios.resultListener);
                } else {
                    convenios.conveniosRef.orderByChild("nome").startAt(nome).endAt(nome + "\uf8ff").addValueEventListener(convenios.resultListener);
                }
                return;
            }
            case 7:
                // OK is enabled only while an e-mail is typed.
                ((EsqueceuSenhaDialog) owner).tvOk.setEnabled(text.length() > 0);
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
