/*
 * Firebase value listener for CadastroActivity; the tipo fixed at construction chooses how each
 * snapshot is handled. Cases 0 and 1 go through the returned Product children and rewrite the unit
 * price and line total of every ProdutoImprimir in the activity whose name matches. Case 0 then
 * prints the budget, sends it and closes the activity. Any other tipo reads a Counter, stores its
 * number in Sessao as both numeroAtendimento and contador, syncs Sessao, and shows the number on
 * screen.
 */
package app.listeners;

import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;

import java.util.Iterator;

import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import app.model.Counter;
import app.model.Product;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class CadastroCallback implements ValueEventListener {
	public final int tipo;
	public final CadastroActivity activity;

	@Override
	public final void onDataChange(DataSnapshot snapshot) {
		int i = this.tipo;
		CadastroActivity cadastro = this.activity;
		String formattedValue = null;
		// tipo selects which query result this listener handles
		switch (i) {
		case 0:
			// The loop is nested: every snapshot child is compared against every list entry, and
			// the match is an exact name comparison. Entries with no matching name keep their
			// earlier valor and total.
			for (DataSnapshot produto : (Iterable<DataSnapshot>) snapshot.getChildren()) {
				Product product = (Product) produto.getValue(Product.class);

				Iterator iterator1 = cadastro.produtos.iterator();
				while (iterator1.hasNext()) {
					ProdutoImprimir produto2 = (ProdutoImprimir) iterator1.next();
					if (produto2.getNome().equals(product.getNome())) {
						produto2.setValor(String.format(cadastro.localeBr, "%.2f", product.getValor()));
						// Quantity is stored as text and parsed as an int, so a non-numeric
						// quantity throws here. Example: valor 12.5 and quantidade "3" give 37.5,
						// which is formatted to two decimals with localeBr.
						double d = (product.getValor() * (double) Integer.parseInt(produto2.getQuantidade()));
						produto2.setTotal(String.format(cadastro.localeBr, "%.2f", d));
					}
				}
			}
			// Prices are refreshed before printing and sending, so both use the latest values.
			// finish() runs last.
			ReceiptPrinter.printBudget(cadastro.atendimento, cadastro.servicos, cadastro.produtos, cadastro);
			cadastro.sendBudget(cadastro.atendimento, cadastro.servicos, cadastro.produtos);
			cadastro.finish();
			return;
		case 1:
			for (DataSnapshot produto : (Iterable<DataSnapshot>) snapshot.getChildren()) {
				Product product = (Product) produto.getValue(Product.class);

				Iterator iterator1 = cadastro.produtos.iterator();
				while (iterator1.hasNext()) {
					ProdutoImprimir produto2 = (ProdutoImprimir) iterator1.next();
					if (produto2.getNome().equals(product.getNome())) {
						produto2.setValor(String.format(cadastro.localeBr, "%.2f", product.getValor()));
						double d = (product.getValor() * (double) Integer.parseInt(produto2.getQuantidade()));
						produto2.setTotal(String.format(cadastro.localeBr, "%.2f", d));
					}
				}
			}
			return;
		default:
			Counter numero = (Counter) snapshot.getValue(Counter.class);
			Sessao.numeroAtendimento = numero.getNumero();
			Sessao.contador = Sessao.numeroAtendimento;
			Sessao.sincronizar();

			// The number is zero-padded to six digits; for example, 42 becomes "000042".
			formattedValue = String.format(cadastro.localeBr, "%06d", Sessao.numeroAtendimento);
			cadastro.tvNumero.setText(formattedValue);
		}
	}

	public CadastroCallback(CadastroActivity activity, int n) {
		this.tipo = n;
		this.activity = activity;
	}

	/**
	 * A cancelled query is ignored, so the list and the counter keep their last values.
	 */
	@Override
	public final void onCancelled(DatabaseError databaseError) {}
}
