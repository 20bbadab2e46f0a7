/*
 * Handles taps on the three message buttons of a row built by AssistenciaListAdapter, choosing the
 * action by the is code the adapter passes in getView. Codes 0 and 1 first flag the record as
 * messaged in the database and then send the welcome text through the adapter's static
 * enviarMensagem; code 2 sends only an Instagram invitation.
 */
package adapter;

import android.app.Activity;
import android.view.View;

import app.model.AssistanceRecord;
import messaging.WhatsAppSender;
import util.DateUtils;

public final class AssistenciaClickListener implements View.OnClickListener 
{
	public final AssistenciaListAdapter owner;
	public final int index;
	/**
	 * Action code: 0 greets by first name, 1 greets with no name, 2 sends the Instagram link; any
	 * other value does nothing.
	 */
	public final int is;
	
	public AssistenciaClickListener(AssistenciaListAdapter owner, int index, int is)
	{
		this.owner = owner;
		this.index = index;
		this.is    = is;
	}

	@Override
	public void onClick(View view) 
	{
		switch(is)
		{
		case 0: 
			
			AssistanceRecord nome = (AssistanceRecord) owner.items.get(index);

			// The flag under novasAssistencias/<nomeAssistencia>-<idAssistencia>/enviouMensagem is
			// written before the send is attempted, so it is set even if the hand-off to WhatsApp
			// fails.
			DateUtils.getDatabase().child("novasAssistencias").child(nome.getNomeAssistencia() + "-" + nome.getIdAssistencia()).child("enviouMensagem").setValue(true);
			
			AssistenciaListAdapter.enviarMensagem(owner, nome);
			break;
			
		case 1: 

			AssistanceRecord servico = (AssistanceRecord) owner.items.get(index);

			DateUtils.getDatabase().child("novasAssistencias").child(servico.getNomeAssistencia() + "-" + servico.getIdAssistencia()).child("enviouMensagem").setValue(true);

			// Clears the name on the list's own record so enviarMensagem takes its nameless
			// greeting branch; the record stays cleared afterwards.
			servico.setNome("");
			AssistenciaListAdapter.enviarMensagem(owner, servico);
			break;

		case 2: //enviar mensagem instagram

			AssistanceRecord assistencia = (AssistanceRecord) owner.items.get(index);

			String telefone = assistencia.getTelefone().replace("(", "")
											   .replace(")", "")
					 						   .replace("-", "")
					 						   .replace(" ", "");

			String mensagem = "Para conhecer alguns dos principais recursos do app, siga nossa conta no Instagram:\n\n"
							+ "https://www.instagram.com/exemplo_app";

			// Unlike cases 0 and 1, no database flag is written, no toast is shown and the
			// sender's result is ignored.
			WhatsAppSender.sendMessage(((Activity) owner.activity), "55" + telefone, mensagem);

			break;
		}
	}
}
