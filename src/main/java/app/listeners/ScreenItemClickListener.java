package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.model.Agreement;
import app.model.Client;
import app.model.Product;
import app.model.Service;

import com.mellatra.minhaassistencia.activity.ClientesActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.ConvenioActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ConsultarClienteActivity;
import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;
import app.listeners.DialogConfirmListener;
import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;
import util.DateUtils;
import util.IdGenerator;
import app.comprovante.AppConstants;
import config.AppSettings;

/**
 * List item click listener shared by several screens. kind picks the screen and owner holds its
 * activity.
 */
public final class ScreenItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;

    public ScreenItemClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 3: {
                // Client lookup: the tapped client goes back to the caller, as the row's select
                // icon does.
                ConsultarClienteActivity activity = (ConsultarClienteActivity) owner;
                Intent resultado = new Intent(activity, CadastroActivity.class);
                resultado.putExtra("clienteSelecionado", (Client) parent.getItemAtPosition(position));
                activity.setResult(Activity.RESULT_OK, resultado);
                activity.finish();
                return;
            }
            case 8: {
                // Services picker: the tapped service is added to the selection and its value and
                // cost to the totals (the reverse of ServicoLongClickListener). A variable-price
                // service asks its value, which DialogConfirmListener kind 0 adds. The promotion's
                // gift service, once the client has enough visits, is added with its value as the
                // discount.
                SelecionarServicosActivity activity = (SelecionarServicosActivity) owner;
                Service servico = (Service) parent.getItemAtPosition(position);
                activity.servicoSelecionado = servico;
                if (activity.textoServicosSelecionados == null) {
                    activity.textoServicosSelecionados = "";
                }
                String selecionados = ", " + activity.textoServicosSelecionados + ", ";
                // A variable-price service is kept as "Name<<value>>".
                if (selecionados.contains(", " + servico.getNome() + ", ") || selecionados.contains(", " + servico.getNome() + "<<")) {
                    Toast.makeText(activity, "Serviço já selecionado", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (activity.textoServicosSelecionados.isEmpty()) {
                    activity.textoServicosSelecionados = servico.getNome();
                } else {
                    activity.textoServicosSelecionados = activity.textoServicosSelecionados + ", " + servico.getNome();
                }
                if (servico.isValorVariavel()) {
                    EditText campoValor = new EditText(activity);
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(activity);
                    dialogo.setTitle(servico.getNome());
                    dialogo.setMessage("Informe o valor do serviço");
                    dialogo.setView(campoValor);
                    dialogo.setCancelable(false);
                    dialogo.setPositiveButton("Ok", new DialogConfirmListener(activity, campoValor, servico.getNome(), 0));
                    dialogo.show();
                } else if (DateUtils.promocaoAtiva && activity.quantidadeAtual >= DateUtils.promocaoQuantidade && servico.getNome().equals(DateUtils.promocaoBrinde)) {
                    activity.valorTotal += servico.getValorServico();
                    activity.valorVariavel = servico.getValorServico();
                    activity.servicoEmPromocao = true;
                } else {
                    activity.valorTotal += servico.getValorServico();
                    activity.custoTotal += servico.getCustoServico();
                }
                Toast.makeText(activity, "Serviço selecionado", Toast.LENGTH_SHORT).show();
                activity.tvServicosSelecionados.setText(activity.textoServicosSelecionados);
                activity.tvServicosSelecionados.setTextSize(IdGenerator.textSizeFor(activity.textoServicosSelecionados));
                activity.tvValorServicos.setText(String.format(activity.formatoValor, "%.2f", activity.valorTotal - activity.valorVariavel));
                return;
            }
            case 2: {
                // Clients: the tapped client becomes the one "Editar cliente" and the message
                // menu act on.
                ClientesActivity activity = (ClientesActivity) owner;
                activity.selectedClient = (Client) parent.getItemAtPosition(position);
                activity.actionButton.setText("Editar cliente");
                return;
            }
            case 5: {
                // Convênios: the tapped agreement is loaded into the form for an update; its name,
                // the database key, cannot be changed.
                ConvenioActivity activity = (ConvenioActivity) owner;
                activity.clickListener = (Agreement) parent.getItemAtPosition(position);
                activity.et_nome_convenio.setText(activity.clickListener.getNome());
                activity.et_nome_contato_convenio.setText(activity.clickListener.getNomeContato());
                activity.et_telefone_convenio.setText(activity.clickListener.getTelefoneContato());
                activity.et_nome_convenio.setEnabled(false);
                activity.bt_salvar_convenio.setText("Atualizar");
                return;
            }
            case 4: {
                // Controle de convênios: the tapped agreement fills the form and enables its
                // actions; its open charges (cobrancaConvenios/<nome>) are followed live by ScreenDataListener
                // kind 4, which shows their count and total.
                ControleConveniosActivity activity = (ControleConveniosActivity) owner;
                activity.convenio = (Agreement) parent.getItemAtPosition(position);
                activity.nomeConvenioTextView.setText(activity.convenio.getNome());
                activity.nomeContatoTextView.setText(activity.convenio.getNomeContato());
                activity.telefoneTextView.setText(activity.convenio.getTelefoneContato());
                activity.dataCriacaoTextView.setText(activity.convenio.getDataInicio());
                activity.efetuarPagamentoButton.setEnabled(true);
                activity.efetuarPagamentoPorCarroButton.setEnabled(true);
                activity.limparPagamentoButton.setEnabled(true);
                activity.relatorioButton.setEnabled(true);
                if (AppSettings.paymentOptionsEnabled) {
                    activity.opcoesPagamentoSpinner.setVisibility(View.VISIBLE);
                } else {
                    activity.formaPagamentoRadioGroup.setVisibility(View.VISIBLE);
                }
                if (activity.pendentesListener != null) {
                    activity.cobrancasQuery.removeEventListener(activity.pendentesListener);
                }
                activity.cobrancasQuery = DateUtils.getDatabase().child(AppConstants.idUsuario).child("cobrancaConvenios").child(activity.convenio.getNome());
                activity.pendentesListener = new ScreenDataListener(activity, 4);
                activity.cobrancasQuery.addValueEventListener(activity.pendentesListener);
                return;
            }
            case 7: {
                // Products: the tapped product is the one the save button edits.
                ProdutosActivity activity = (ProdutosActivity) owner;
                activity.produtoEmEdicao = (Product) parent.getItemAtPosition(position);
                activity.saveButton.setText("Editar produto");
                return;
            }
            case 9: {
                // Services: the tapped service is the one the save button edits.
                ServicosEPrecosActivity activity = (ServicosEPrecosActivity) owner;
                activity.servicoEmEdicao = (Service) parent.getItemAtPosition(position);
                activity.btSalvarServico.setText("Editar serviço");
                return;
            }
            case 6:
                // Yard: the tapped order opens in SaidaActivity.
                ((PatioActivity) owner).abrirAtendimento(position);
                return;
        }
    }
}
