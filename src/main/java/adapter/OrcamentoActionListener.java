/*
 * Handles the buttons of a budget row in BudgetListAdapter, dispatching on the action code given
 * at construction. Each code stores the tapped Quote in owner.selectedBudget (the default code
 * only for administrators), where ExcluirOrcamentoListener later reads it. Codes 0 and 1 open
 * CadastroActivity with the order from buildServiceOrder and finish the current activity; codes 2
 * and 3 call loadServices with false and true; any other code asks an administrator to confirm
 * deletion.
 */
package adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

import app.comprovante.Sessao;
import app.model.Quote;
import ui.AlertDialogBuilder;

public final class OrcamentoActionListener implements View.OnClickListener 
{
	public final BudgetListAdapter owner;
	public final int index;
	public final int is;

	public OrcamentoActionListener(BudgetListAdapter owner, int index, int is)
	{
		this.owner  = owner;
		this.index  = index;
		this.is 	= is;
	}

	@Override
	public void onClick(View v) 
	{
		switch(is)
		{
		case 0:
			
			owner.selectedBudget = (Quote) owner.budgets.get(index);
			
			// Administrators always pass; an employee passes when permission is null, empty,
			// "apenas entrada" or "entrada e saida"; any other user type or permission gets the
			// toast. The null test comes before the isEmpty and equals calls, so a null permission
			// never reaches them.
			boolean necessitaDono = Sessao.tipoUsuario.equals("administrador");
			
			if(necessitaDono || (Sessao.tipoUsuario.equals("funcionario") && Sessao.permissao == null)
							 		   || (Sessao.tipoUsuario.equals("funcionario") && Sessao.permissao.isEmpty())
							 		   || (Sessao.tipoUsuario.equals("funcionario") && Sessao.permissao.equals("apenas entrada"))
							 		   || (Sessao.tipoUsuario.equals("funcionario") && Sessao.permissao.equals("entrada e saida")))
			{
				Intent intent = new Intent(owner.activity, CadastroActivity.class);
					   // Case 0 sends the flag orcamentoAprovado and case 1 sends editarOrcamento,
					   // each with the same built order under atendimentoDtoOrcamento.
					   intent.putExtra("orcamentoAprovado", true);
					   intent.putExtra("atendimentoDtoOrcamento", BudgetListAdapter.buildServiceOrder(owner));

				owner.activity.startActivity(intent);
				// Finishing removes the list screen from the back stack, so leaving
				// CadastroActivity does not return to it.
				owner.activity.finish();
			}
    		
    		else
    			Toast.makeText(owner.activity, "Usuário sem permissão para registrar atendimentos", Toast.LENGTH_SHORT).show();
			
			break;
			
		case 1:

			owner.selectedBudget = (Quote) owner.budgets.get(index);
			
			Intent intent =  new Intent(owner.activity, CadastroActivity.class);
			       intent.putExtra("editarOrcamento", true);
	    		   intent.putExtra("atendimentoDtoOrcamento", BudgetListAdapter.buildServiceOrder(owner));
    		
	    	owner.activity.startActivity(intent);
	    	owner.activity.finish();
	    	
	    	break;
	    	
		case 2:
			
			owner.selectedBudget = (Quote) owner.budgets.get(index);

			BudgetListAdapter.loadServices(owner, owner.selectedBudget, false);
			
			break;
			
		case 3:
			
			owner.selectedBudget = (Quote) owner.budgets.get(index);
			
			BudgetListAdapter.loadServices(owner, owner.selectedBudget, true);

			break;
		
		default:

			// Non-administrators tapping delete get neither a dialog nor a message. The dialog is
			// kept in owner.helper; "Sim" gets code 0, which deletes, and "Não" gets code 1, which
			// does nothing.
			if(Sessao.tipoUsuario.equals("administrador"))
			{
				owner.selectedBudget = (Quote) owner.budgets.get(index);

				owner.helper = new AlertDialogBuilder(owner.context);
				owner.helper.setTitle("Excluir orçamento");
				owner.helper.setMessage("Deseja apagar este orçamento? ");
				owner.helper.setIcon(android.R.drawable.ic_dialog_alert);
				owner.helper.setPositiveButton("Sim", new ExcluirOrcamentoListener(owner, 0));
				owner.helper.setNegativeButton("Não", new ExcluirOrcamentoListener(owner, 1));
				owner.helper.show();
			}
		}
	}
}
