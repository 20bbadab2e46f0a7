/*
 * Binds list rows in one of two modes fixed by the constructor: mode 0 shows new assistance
 * sign-ups with message buttons, and mode 1 shows a customer's service-order history. getView
 * inflates a fresh row on every call, fills a holder and tags the row with it. In mode 0 each
 * button gets an AssistenciaClickListener carrying the row position, which reads the record back
 * from items and calls the static enviarMensagem. The activity and selected fields change meaning
 * by mode: in mode 0 they hold the host Activity and the record being bound, and in mode 1 the
 * order being bound and the pt-BR Locale used for amounts.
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
import android.widget.Toast;

import com.mellatra.minhaassistencia.R;

import java.util.ArrayList;
import java.util.Locale;

import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import app.listeners.ActivityHelpers;
import app.model.AssistanceRecord;
import app.model.ServiceOrder;
import messaging.WhatsAppSender;
import config.AppSettings;
import util.DateUtils;
import viewholder.ReportSheet;

public final class AssistenciaListAdapter extends ArrayAdapter
{
	/**
	 * In mode 0 this is the host Activity, used for the inflater and by enviarMensagem; the
	 * two-argument constructor leaves it null, and mode-1 getView overwrites it with each
	 * ServiceOrder it binds.
	 */
	public Object activity;
	public final Context context;
	/**
	 * Backing list shared with ArrayAdapter; getView and the click listeners read it by position,
	 * casting elements to AssistanceRecord in mode 0 and ServiceOrder in mode 1.
	 */
	public final ArrayList items;
	/**
	 * Mode 0 stores the AssistanceRecord bound last here; mode 1 stores the pt-BR Locale set in
	 * the constructor, which makes amounts use a comma as the decimal separator.
	 */
	public Object selected;
	/**
	 * 0 from the constructor taking an Activity and 1 from the other; getView switches on it and
	 * returns the incoming view untouched for any other value.
	 */
	public final int mode;

	public AssistenciaListAdapter(Context context, ArrayList items, Activity activity)
	{
		super(context, 0, items);
		mode = 0;
		this.context  = context;
		this.activity = activity;
		this.items 		= items;
	}
	
	public AssistenciaListAdapter(Context context, ArrayList items)
	{
		super(context, 0, items);
		this.context  = context;
		this.items    = items;
		this.selected = new Locale("pt", "BR");
		mode = 1;
	}

	/**
	 * Builds a welcome text, hands it to WhatsAppSender and shows a toast telling whether the
	 * hand-off succeeded; adapter.activity must hold an Activity, as it does in mode 0.
	 */
	public static void enviarMensagem(AssistenciaListAdapter adapter, AssistanceRecord assistencia)
	{
		// Parentheses, hyphens and spaces are removed before "55" is prefixed, e.g. "(12)
		// 3456-7890" becomes "551234567890".
		String telefone = assistencia.getTelefone().replace("(", "")
												   .replace(")", "")
						 						   .replace("-", "")
						 						   .replace(" ", "");
		String mensagem;

		// An empty name, as set by AssistenciaClickListener case 1, gives a greeting without a
		// name; otherwise only the text up to the first space is used, e.g. "Maria Silva" gives
		// "Olá, Maria!".
		if(assistencia.getNome().isEmpty())
			mensagem = "Olá!\n\nTudo bem?\n\n";

		else
			mensagem = "Olá, " + (assistencia.getNome().contains(" ")
					   ? assistencia.getNome().substring(0, assistencia.getNome().indexOf(" ")) : assistencia.getNome())
					   + "!\n\nTudo bem?\n\n";

		mensagem += "Seja bem-vindo(a) ao app Minha Assistência!\n\n"
				  + "Certos de que nosso aplicativo atenderá às necessidades para gestão da sua assistência, estamos à disposição para quaisquer dúvidas/esclarecimentos.\n\n"
				  + "O vídeo a seguir apresenta uma breve introdução ao app: https://www.youtube.com/watch?v=exemplo\n\n"
				  + "Conheça também os nossos apps:\n"
				  + "1- Meu Estacionamento Digital;\n"
				  + "2- Meu Lava Jato;\n"
				  + "3- Minha Oficina Digital;\n"
				  + "4- Meu Bar e Lanchonete;\n"
				  + "5- Minha Loja Digital.\n\n"
				  + "Aproveite os 15 dias de teste para explorar todos os recursos e utilizar o app no dia a dia do seu negócio.\n\n"
				  + "Obrigado pela atenção!";

		// The toast reflects only the boolean that sendMessage returns; the caller has already
		// written the sent flag to the database.
		if(WhatsAppSender.sendMessage(((Activity) adapter.activity), "55" + telefone, mensagem))
			Toast.makeText(((Activity) adapter.activity), "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();

		else
			Toast.makeText(((Activity) adapter.activity), "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
	}

    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {
    	// Neither branch reuses the recycled view passed in; each call inflates a new row, and the
    	// holder set as tag is not read back in this class.
    	switch(mode)
    	{
    	case 0:
        
    		LayoutInflater inflater = ((Activity) activity).getLayoutInflater();
    		AssistenciaItemViewHolder finalContador = new AssistenciaItemViewHolder();

    		view = inflater.inflate(R.layout.lista_dados_novo_estacionamento, parent, false);

    		finalContador.nome               = view.findViewById(R.id.tv_nome);
    		finalContador.login              = view.findViewById(R.id.tv_login);
    		finalContador.nomeAssistencia    = view.findViewById(R.id.tv_nome_estacionamento);
    		finalContador.btMensagem         = view.findViewById(R.id.bt_enviar_mensagem);
    		finalContador.btMensagem2        = view.findViewById(R.id.bt_enviar_mensagem2);
			finalContador.ivMensagemInstagram = view.findViewById(R.id.iv_mensagem_instagram);
			finalContador.enviouMensagem     = view.findViewById(R.id.tv_enviou_mensagem);
    		finalContador.dataCadastro       = view.findViewById(R.id.tv_data_cadastro);

    		// The record is kept in the selected field, so after each call that field points at
    		// the row bound last. The login label shows only the text before the first "@", so
    		// every login must contain "@", since substring(0, -1) would throw.
    		selected = (AssistanceRecord) items.get(position);

			((TextView) finalContador.nome).setText             (((AssistanceRecord) selected).getNome());
			((TextView) finalContador.login).setText            (((AssistanceRecord) selected).getLogin().substring(0, ((AssistanceRecord) selected).getLogin().indexOf("@")));
			((TextView) finalContador.nomeAssistencia).setText  (((AssistanceRecord) selected).getNomeAssistencia());
			((TextView) finalContador.enviouMensagem).setText   (((AssistanceRecord) selected).isEnviouMensagem() + "");

			// A null registration date is shown as an empty label rather than the text "null".
			if (((AssistanceRecord) selected).getData() != null)
				((TextView) finalContador.dataCadastro).setText(((AssistanceRecord) selected).getData());

			else
				((TextView) finalContador.dataCadastro).setText("");

			((ImageView) finalContador.btMensagem) .setOnClickListener(new AssistenciaClickListener(this, position, 0));
			((ImageView) finalContador.btMensagem2).setOnClickListener(new AssistenciaClickListener(this, position, 1));
			((ImageView) finalContador.ivMensagemInstagram).setOnClickListener(new AssistenciaClickListener(this, position, 2));

			// Each of the three buttons above got its own AssistenciaClickListener holding this
			// position and action code 0, 1 or 2, so a tap acts on items.get(position) at tap
			// time.
			view.setTag(finalContador);
			
			break;
			
    	case 1:
    	
    		// Mode 1 binds one service order from a customer's history into a ReportSheet holder.
    		ReportSheet holder = new ReportSheet(0);

    		// Sessao.comProdutos picks the layout with a products line; holder.produtos is looked
    		// up and filled only in that case.
    		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( (!Sessao.comProdutos ? R.layout.lista_historico_cliente
				  								     				 : R.layout.lista_historico_cliente_com_produto), parent, false );

    		holder.numero          = view.findViewById( R.id.tv_historico_numero_atendimento );
    		holder.itemManutencao  = view.findViewById( R.id.tv_historico_item_manutencao );
    		holder.entrada         = view.findViewById( R.id.tv_hc_entrada );
    		holder.saida           = view.findViewById( R.id.tv_hc_saida );
    		holder.observacoes     = view.findViewById( R.id.tv_hc_observacoes );
    		holder.servicos        = view.findViewById( R.id.tv_hc_servicos );
    		holder.valor           = view.findViewById( R.id.tv_hc_valor );
    		holder.convenio        = view.findViewById( R.id.tv_hc_convenio );
    		holder.formaPagamento  = view.findViewById( R.id.iv_hc_forma_pagamento );

    		if(Sessao.comProdutos)
    			holder.produtos = view.findViewById(R.id.tv_hc_produtos);

    		// The order being bound is stored in the activity field and read back through casts
    		// for the rest of this branch; the amount uses the Locale held in selected, e.g. 12.5
    		// becomes "Valor: R$ 12,50".
    		activity = (ServiceOrder) items.get(position);

    		((TextView) holder.numero        ).setText( ((ServiceOrder) activity).getNumero() + " - " );
            ((TextView) holder.itemManutencao).setText( ReceiptPrinter.joinNonEmpty(((ServiceOrder) activity).getItemEmManutencao(),
																						((ServiceOrder) activity).getMarca(),
																						((ServiceOrder) activity).getModelo()) );
    		((TextView) holder.entrada       ).setText("Entrada: " + DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", ((ServiceOrder) activity).getHoraEntrada()));
    		((TextView) holder.valor         ).setText("Valor: R$ " + String.format(((Locale) selected), "%.2f", ((ServiceOrder) activity).getValorRecebido()));

    		// The employee suffix stays empty unless AppSettings.exibirFuncionarioServico is on
    		// and the order has a non-empty employee name; it is appended to the services line
    		// without products, or to the products line otherwise.
    		String text = "";

    		if(AppSettings.exibirFuncionarioServico && ((ServiceOrder) activity).getFuncionarioServico() != null && !((ServiceOrder) activity).getFuncionarioServico().isEmpty())
    			text = "\nFunc. serviço: " + ((ServiceOrder) activity).getFuncionarioServico();

    		// With products, the services line gets no suffix, and the products line shows "Sem
    		// produto(s)" for a null or empty list, in both cases followed by the employee suffix.
    		if(!Sessao.comProdutos)
    			((TextView) holder.servicos).setText("Serviço(s): " + ((ServiceOrder) activity).getServicos() + text);

    		else
    		{
    			((TextView) holder.servicos).setText("Serviço(s): " + ((ServiceOrder) activity).getServicos());

    			((TextView) holder.produtos).setText(((ServiceOrder) activity).getProdutosSelecionados() != null
								   				 && !((ServiceOrder) activity).getProdutosSelecionados().isEmpty()
								   				 ? "Produto(s): " + ((ServiceOrder) activity).getProdutosSelecionados() + text
								   				 : "Sem produto(s)" + text);
    		}

    		// An order without an exit date shows an empty exit label.
    		if(((ServiceOrder) activity).getDataSaida() == null)
    			((TextView) holder.saida).setText("");

    		else
    			((TextView) holder.saida).setText("Saída: " + ((ServiceOrder) activity).getDataSaida());

    		// The payment icon is chosen by exact, case-sensitive match of the method text; null
    		// shows the sem_cor drawable, and text matching no branch leaves the image view as the
    		// layout inflated it.
    		if(((ServiceOrder) activity).getFormaPagamento() == null)
    			ActivityHelpers.setImageResourceFrom(context, R.drawable.sem_cor, (ImageView) holder.formaPagamento);

            else
            {
                if(((ServiceOrder) activity).getFormaPagamento().equals("Dinheiro") || ((ServiceOrder) activity).getFormaPagamento().equals("Dinheiro"))
                    ActivityHelpers.setImageResourceFrom(context, R.drawable.dinheiro_icon, (ImageView) holder.formaPagamento);

                else
                {
                    if(((ServiceOrder) activity).getFormaPagamento().equals("Débito"))
                        ActivityHelpers.setImageResourceFrom(context, R.drawable.cartao_debito_icon, (ImageView) holder.formaPagamento);

                    else
                    {
                        if(((ServiceOrder) activity).getFormaPagamento().equals("Crédito"))
                            ActivityHelpers.setImageResourceFrom(context, R.drawable.cartao_credito_icon, (ImageView) holder.formaPagamento);

                        else
                        {
                            if(((ServiceOrder) activity).getFormaPagamento().equals("Em espécie + Crédito"))
                                ActivityHelpers.setImageResourceFrom(context, R.drawable.em_especie_credito_icon, (ImageView) holder.formaPagamento);

                            else
                            {
                                if(((ServiceOrder) activity).getFormaPagamento().equals("Transferência"))
                                    ActivityHelpers.setImageResourceFrom(context, R.drawable.transferencia_icon, (ImageView) holder.formaPagamento);

                                else
                                {
                                    if(((ServiceOrder) activity).getFormaPagamento().equals("PIX"))
                                        ActivityHelpers.setImageResourceFrom(context, R.drawable.pix_icon, (ImageView) holder.formaPagamento);

                                    else
                                    {
                                        if(((ServiceOrder) activity).getFormaPagamento().equals("Boleto"))
                                            ActivityHelpers.setImageResourceFrom(context, R.drawable.boleto_icon, (ImageView) holder.formaPagamento);

                                        else
                                        {
                                            if(((ServiceOrder) activity).getFormaPagamento().equals("Cheque"))
                                                ActivityHelpers.setImageResourceFrom(context, R.drawable.cheque_icon, (ImageView) holder.formaPagamento);

                                            else
                                            {
                                                if(((ServiceOrder) activity).getFormaPagamento().equals("PicPay"))
                                                    ActivityHelpers.setImageResourceFrom(context, R.drawable.picpay_icon, (ImageView) holder.formaPagamento);

                                                else
                                                {
                                                    if(((ServiceOrder) activity).getFormaPagamento().equals("Mercado Pago"))
                                                        ActivityHelpers.setImageResourceFrom(context, R.drawable.mercado_pago_icon, (ImageView) holder.formaPagamento);

                                                    else
                                                    {
                                                        if(((ServiceOrder) activity).getFormaPagamento().equals("Ticket Log"))
                                                            ActivityHelpers.setImageResourceFrom(context, R.drawable.ticket_log_icon, (ImageView) holder.formaPagamento);

                                                        else
                                                        {
                                                            if(((ServiceOrder) activity).getFormaPagamento().equals("Outras opções de pagamento"))
                                                                ActivityHelpers.setImageResourceFrom(context, R.drawable.outras_opcoes_pagamento_icon, (ImageView) holder.formaPagamento);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

    		// The agreement label is blank when the agreement is null or empty.
    		if(((ServiceOrder) activity).getConvenio() == null || ((ServiceOrder) activity).getConvenio().isEmpty())
    			((TextView) holder.convenio).setText("");

            else
                ((TextView) holder.convenio).setText("Convênio: " + ((ServiceOrder) activity).getConvenio());

            // "Sem observações" is a placeholder that the blocks below test for and drop before
            // adding their own lines.
            if(((ServiceOrder) activity).getObservacoes() == null || ((ServiceOrder) activity).getObservacoes().isEmpty())
                ((TextView) holder.observacoes).setText("Sem observações");

            else
                ((TextView) holder.observacoes).setText("Observações: " + ((ServiceOrder) activity).getObservacoes());

			// Km and hours lines are added only when their setting is on and either the value or
			// the count is positive. With no observations and 12 km the label becomes "Km
			// percorridos: 12"; with observations "Tela" it becomes "Observações: Tela\nKm
			// percorridos: 12". If neither line is added, the label is set back to its own text.
			if(AppSettings.usaKmPercorridos || AppSettings.usaHorasTrabalhadas)
			{
				String observacoes = ((TextView) holder.observacoes).getText().toString();

				if(AppSettings.usaKmPercorridos && (((ServiceOrder) activity).getValorKmPercorridos() > 0 || ((ServiceOrder) activity).getKmPercorridos() > 0))
				{
					observacoes = (observacoes.equals("Sem observações") ? "" : observacoes);
					observacoes += (!observacoes.isEmpty() ? "\n" : "");
					observacoes += ("Km percorridos: " + ((ServiceOrder) activity).getKmPercorridos());
				}

				// The placeholder test repeats because the km block may not have run; if it did
				// run, the text no longer matches the placeholder.
				if(AppSettings.usaHorasTrabalhadas && (((ServiceOrder) activity).getValorHorasTrabalhadas() > 0 || ((ServiceOrder) activity).getHorasTrabalhadas() > 0))
				{
					observacoes = (observacoes.equals("Sem observações") ? "" : observacoes);
					observacoes += (!observacoes.isEmpty() ? "\n" : "");
					observacoes += ("Horas trabalhadas: " + ((ServiceOrder) activity).getHorasTrabalhadas());
				}

				((TextView) holder.observacoes).setText(observacoes);
			}

			// The serial number is appended without dropping the placeholder, giving e.g. "Sem
			// observações\nNúmero de série: X" for an order without observations.
			if(AppSettings.usaNumeroSerie)
			{
				if(((ServiceOrder) activity).getNumeroSerie() != null && !((ServiceOrder) activity).getNumeroSerie().isEmpty())
				{
					String observacoes = ((TextView) holder.observacoes).getText().toString() + "\nNúmero de série: " + ((ServiceOrder) activity).getNumeroSerie();

					((TextView) holder.observacoes).setText(observacoes);
				}
			}

			view.setTag(holder);
    	}

        return view;
    }
}
