package adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of the history list (HistoricoAdapter) and of the scheduled-review list
 * (RevisaoProgramadaAdapter); each adapter fills the views of its own row layout.
 */
public final class RevisaoViewHolder {
    // Shared by both rows
    public TextView tvNumero;
    public TextView tvNomeCliente;
    public TextView tvTelefone;
    public TextView tvValor;
    public TextView tvServicos;

    // History row
    public TextView tvProdutos;
    public TextView tvItemEmManutencao;
    public TextView tvHoraEntrada;
    public TextView tvHoraSaida;
    public TextView tvPermanencia;
    public ImageView ivFormaPagamento;
    public ImageView ivSegundaVia;
    public ImageView ivRemover;
    public ImageView ivEditarFormaPagamento;
    public ImageView ivPesquisaOpiniao;
    public ImageView ivCompartilharPdf;

    // Scheduled-review row
    public ImageView btAprovada;
    public ImageView btExcluir;
    public ImageView btImprimir;
    public ImageView btGerarPdf;
    public ImageView btEnviarWhatsApp;
    public ImageView btRenovar;
    public TextView tvItemMarcaModelo;
    public TextView tvNomeFuncionario;
    public TextView tvDataAgendamento;
    public TextView tvPeriodo;
    public TextView tvDataRevisao;
}
