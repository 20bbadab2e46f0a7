/*
 * Handles the product selection screen's buttons according to the action code. Action 0 returns
 * the selection text, sale value and cost as RESULT_OK extras. Action 1 cancels the screen. Before
 * cancelling, if the selection text differs from produtosOriginais, it calls atualizarQuantidades
 * and then subtracts each original entry's quantity from Sessao.estoque and the database. Any
 * other value clears the selection and builds a new list adapter. Entries in
 * tvProdutosSelecionados use the form "Name(qty), Name(qty)".
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import adapter.ProductSelectionAdapter;
import app.comprovante.Sessao;
import app.model.Product;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;

public final class ProdutosSelecaoClickListener implements View.OnClickListener{
    public final SelecionarProdutosActivity activity;
    public final int action;

    public ProdutosSelecaoClickListener(SelecionarProdutosActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

            case 0:
                //Botão SALVAR
                Intent resultIntent = new Intent();

                if (activity.produtosSelecionados == null) {
                    activity.produtosSelecionados = "";
                }

                // The returned text is always the current content of the view, whatever
                // produtosSelecionados held before.
                activity.produtosSelecionados = activity.tvProdutosSelecionados.getText().toString();

                String valor = activity.tvValorProdutos.getText().toString();
                // The views show a decimal comma, which is changed to a dot for
                // Double.parseDouble; for example "37,50" becomes 37.5. An empty value means
                // nothing is selected, so both totals are zero and the cost view is not parsed.
                valor = valor.replace(",",".");

                if (valor.isEmpty()) {
                    activity.valorEmProdutos = 0;
                    activity.custoEmProdutos = 0;
                } else {

                    String p = activity.tvCustoProdutos.getText().toString();

                    activity.custoEmProdutos = Double.parseDouble(p.replace(",", "."));
                    activity.valorEmProdutos = Double.parseDouble(valor);
                }

                resultIntent.putExtra("produtosSelecionados", activity.produtosSelecionados);
                resultIntent.putExtra("valorEmProdutos", activity.valorEmProdutos);
                resultIntent.putExtra("custoEmProdutos", activity.custoEmProdutos);

                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;

            case 1:
                //Botão VOLTAR
                String prods = activity.tvProdutosSelecionados.getText().toString();

                // Stock is adjusted only when the selection changed since the screen opened;
                // otherwise the screen simply cancels.
                if (!prods.equals(activity.produtosOriginais)) {
                    activity.atualizarQuantidades(prods);

                    if (!activity.produtosOriginais.isEmpty()) {
                        // produtosOriginais is consumed entry by entry in the form "Name(qty),
                        // Name(qty)". For example, "Tela(2), Bateria(1)" first yields "Tela(2)",
                        // which subtracts 2 from Tela. The entry is cut from the front; the comma
                        // replace removes every occurrence, not just the first.
                        while (!activity.produtosOriginais.isEmpty()) {
                            // i is one past the first ")". For "Tela(2), Bateria(1)" the entry aux
                            // is "Tela(2)" and the remainder starts with ", Bateria(1)".
                            int i = activity.produtosOriginais.indexOf(")") + 1;

                            //Pegar produto e quantidade
                            String aux = activity.produtosOriginais.substring(0, i);
                            activity.produtosOriginais = activity.produtosOriginais.substring(i);

                            //Tirar a vírgula
                            if (activity.produtosOriginais.indexOf(",") == 0) {
                                activity.produtosOriginais = activity.produtosOriginais.replace(", ", "");
                            }

                            // The quantity sits between the parentheses and the name comes before
                            // "(": for "Tela(2)" these are 2 and "Tela".
                            int qtdD =  Integer.parseInt(aux.substring(aux.indexOf("(") + 1, aux.indexOf(")")));
                            String nomeD = aux.substring(0, aux.indexOf("("));

                            int k = 0;
                            // Linear search by exact name. A name absent from Sessao.estoque is
                            // skipped.
                            while (k < Sessao.estoque.size() && !Sessao.estoque.get(k).getNome().equals(nomeD)) {
                                k++;
                            }
                            if (k >= Sessao.estoque.size()) {
                                continue;
                            }

                            Product
                                    itemD = Sessao.estoque.get(k);

                            // The database key comes from the name, lowercased with spaces
                            // removed; for example "Tela Frontal" gives "telafrontal".
                            String idR = itemD.getNome().toLowerCase().replaceAll(" ", "");
                            // For example, stock 5 with an original quantity of 2 gives 3. That
                            // value goes both to the in-memory Product and to the "quantidade"
                            // child.
                            int qtdAtualD = itemD.getQuantidade() - qtdD;

                            // atualiza estoque localmente para refletir o uso em memória
                            itemD.setQuantidade(qtdAtualD);

                            // atualiza no banco apenas o campo quantidade
                            activity.cacheProdutos.ref.child(idR).child("quantidade").setValue(qtdAtualD);
                        }
                    }
                }

                // A cancel result carries no extras.
                resultIntent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                activity.finish();
                break;

            default:
                // atualizarQuantidades receives the current selection before it is cleared. After
                // that, the text, both totals and both value views are reset.
                activity.atualizarQuantidades(activity.tvProdutosSelecionados.getText().toString());
                activity.produtosSelecionados = "";
                activity.tvValorProdutos.setText("");
                activity.tvCustoProdutos.setText("");
                activity.valorEmProdutos = 0;
                activity.custoEmProdutos = 0;
                activity.tvProdutosSelecionados.setText(activity.produtosSelecionados);
                // The text size is recomputed for the now-empty text.
                activity.tvProdutosSelecionados.setTextSize(util.IdGenerator.textSizeFor(activity.produtosSelecionados));
                // A new adapter is built with the zeroed totals, so its running values start again
                // from nothing.
                activity.adaptadorProdutos = new ProductSelectionAdapter(activity, activity.listaProdutos, activity, activity.tvProdutosSelecionados, activity.tvValorProdutos, activity.valorEmProdutos, activity.tvCustoProdutos, activity.custoEmProdutos, activity.funcionarioPodeEditarProdutos);
                activity.lvProdutos.setAdapter(activity.adaptadorProdutos);
                break;

        }
    }
}
