/*
 * Builds each row of the service selection list from the Service at that position: name,
 * description, position and a price formatted for pt-BR after "R$ ". Rows for variable-price
 * services hide the amount and show an explanation instead. The row of the service named as the
 * active promotion shows an info icon, and clicks on that icon go to ScreenClickListener.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.ScreenClickListener;

import com.mellatra.minhaassistencia.R;

import java.util.ArrayList;
import java.util.Locale;

import app.comprovante.AppConstants;
import util.DateUtils;
import app.model.Service;

public final class ServiceSelectionAdapter extends ArrayAdapter {
    
    public final Activity activity;
    public final Context context;
    public final ArrayList services;
    public Service selectedService;
    
    public ServiceSelectionAdapter(final Context context, final ArrayList services, final Activity activity) {
        super(context, 0, services);
        this.activity = activity;
        this.context = context;
        this.services = services;
        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");
    }
    
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final View inflate = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.lista_selecao_servico, viewGroup, false);
        final AssistenciaItemViewHolder tag = new AssistenciaItemViewHolder();
        tag.nome = (TextView)inflate.findViewById(R.id.tv_list_nome_servico);
        tag.descricao = (TextView)inflate.findViewById(R.id.tv_list_descricao_servico);
        tag.posicao = (TextView)inflate.findViewById(R.id.tv_list_posicao_servico);
        tag.valor = (TextView)inflate.findViewById(R.id.tv_list_valor_servico);
        tag.explicacaoValor = (TextView)inflate.findViewById(R.id.tv_explicacao_valor_variavel);
        tag.ivPromocao = (ImageView)inflate.findViewById(R.id.iv_info_promocao);
        // pt-BR prints "%.2f" with a comma, so 50.0 appears as "50,00".
        final Locale locale = new Locale("pt", "BR");
        this.selectedService = (Service)this.services.get(n);
        tag.nome.setText(this.selectedService.getNome());
        tag.descricao.setText(this.selectedService.getDescricao());
        // The position is shown with a trailing dash, so 3 becomes "3-".
        tag.posicao.setText(this.selectedService.getPosicao() + "-");
        final TextView tv = tag.valor;
        final StringBuilder sb = new StringBuilder("R$ ");
        sb.append(String.format(locale, "%.2f", new Object[] { this.selectedService.getValorServico() }));
        tv.setText(sb.toString());
        // Stored on the holder, so the row's price mode stays with its view.
        tag.valorVariavel = this.selectedService.isValorVariavel();
        // The icon is only made visible here; rows of other services keep the visibility set by
        // the layout.
        if (DateUtils.promocaoAtiva && DateUtils.servicoPromocao.equals(this.selectedService.getNome())) {
            tag.ivPromocao.setVisibility(View.VISIBLE);
        }
        // INVISIBLE hides the price but keeps its space, and the explanation takes its place.
        // Fixed-price rows show the price and an empty explanation.
        if (tag.valorVariavel) {
            tag.valor.setVisibility(View.INVISIBLE);
            tag.explicacaoValor.setText("Valor definido na entrada, após avaliação do item em manutenção");
        }
        else {
            tag.valor.setVisibility(View.VISIBLE);
            tag.explicacaoValor.setText("");
        }
        // Every row gets this listener, but the icon is shown only on the promoted service's row.
        tag.ivPromocao.setOnClickListener(new ScreenClickListener(this, 14));
        inflate.setTag(tag);
        return inflate;
    }
}
