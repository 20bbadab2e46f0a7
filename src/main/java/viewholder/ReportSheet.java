package viewholder;

import android.view.View;

/**
 * Views of one row of a client's history (AssistenciaListAdapter mode 1); produtos is looked up
 * only on the layout with products. (A row holder; the spreadsheet writer is sheet.ReportSheet.)
 */
public final class ReportSheet
{
	public View numero;
	public View itemManutencao;
	public View entrada;
	public View saida;
	public View observacoes;
	public View servicos;
	public View valor;
	public View convenio;
	public View formaPagamento;
	public View produtos;

	public ReportSheet(int kind)
	{
	}
}
