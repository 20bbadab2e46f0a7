/*
 * Binds service records to rows of a payment list and builds the receipt sent to the client.
 * getView inflates a row for each position and fills it from the record. It shows the remove and
 * second-copy buttons only when the session and settings allow, and wires the three buttons to
 * ServiceActionListener with codes 0, 1 and 2. showSecondCopyPrompt shows a Yes/No dialog kept on
 * the adapter. sendReceipt writes the same receipt sections to a WhatsApp text and, when enabled,
 * to a PDF through ReportPdfGenerator. The adapter passes itself to each listener, and its public
 * fields hold what these steps leave behind, such as the dialog builder and the PDF writer.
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
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.listeners.ReceiptDialogListener;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;

import androidx.appcompat.app.AlertDialog;
import config.AppSettings;
import util.StringUtils;
import util.DateUtils;
import holder.OrderViewHolder;
import com.itextpdf.text.DocumentException;
import messaging.WhatsAppSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ReceiptAdapter extends ArrayAdapter<AtendimentoDto>{

	public final Activity activity;
	public final Context context;
	/**
	 * This is the same list object handed to ArrayAdapter, so getView reads exactly the list the
	 * adapter displays.
	 */
	public final ArrayList<AtendimentoDto> atendimentos;
	/**
	 * Overwritten by every getView call, so it holds the record of the most recently bound row,
	 * not the one a user tapped.
	 */
	public AtendimentoDto atendimentoRegistro;
	public AtendimentoDto pendingOrder;
	/**
	 * Set by showSecondCopyPrompt; each call replaces the previous builder.
	 */
	public AlertDialog.Builder confirmDialog;
	public String lastCode;
	/**
	 * Created anew by sendReceipt whenever PDF output is on, and it keeps the last writer after
	 * that method returns.
	 */
	public ReportPdfGenerator pdfWriter;

	public ReceiptAdapter(Context context, ArrayList<AtendimentoDto> atendimento, Activity activity) {
		super(context, 0, atendimento);
		this.activity = activity;
		this.context = context;
		this.atendimentos = atendimento;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call and then filled from the record at position.
		View rowView = inflater.inflate(R.layout.lista_pagamento_convenio_por_atendimento, parent, false);
		OrderViewHolder holder = new OrderViewHolder();
		holder.tvNomeCarro = (TextView) rowView.findViewById(R.id.tv_numero_convenio_pagamento);
		holder.tvModeloCarro = (TextView) rowView.findViewById(R.id.tv_modelo_carro_convenio_pagamento);
		holder.tvServicos = (TextView) rowView.findViewById(R.id.tv_servico_carro_convenio_pagamento);
		holder.tvEntrada = (TextView) rowView.findViewById(R.id.tv_data_entrada_convenio_pagamento);
		holder.tvSaida = (TextView) rowView.findViewById(R.id.tv_data_saida_convenio_pagamento);
		holder.tvValor = (TextView) rowView.findViewById(R.id.tv_valor_convenio_pagamento);
		holder.btPagamento = (ImageView) rowView.findViewById(R.id.bt_pagamento_convenio_por_carro);
		holder.btRemoverVeiculo = (ImageView) rowView.findViewById(R.id.iv_remover_veiculo);
		holder.btImprimirSegundaVia = (ImageView) rowView.findViewById(R.id.iv_imprimir_segunda_via);

		Locale locale = new Locale("pt", "BR");
				
		// The remove button is made visible only for the "administrador" profile, and then only if
		// the setting matching the session's owner flag is on: removeIfOwner for owners,
		// removeIfNotOwner otherwise.
		if ((Sessao.perfil.equals("administrador") && AppSettings.removeIfOwner && Sessao.owner)
				|| (Sessao.perfil.equals("administrador") && AppSettings.removeIfNotOwner && !Sessao.owner)) {
			((ImageView) holder.btRemoverVeiculo).setVisibility(View.VISIBLE);				
		}
		
		atendimentoRegistro = atendimentos.get(position);
		String modeloCarro = ReceiptPrinter.joinNonEmpty(atendimentoRegistro.getItemEmManutencao(), atendimentoRegistro.getMarca(), atendimentoRegistro.getModelo());
		((TextView) holder.tvModeloCarro).setText(modeloCarro);
		((TextView) holder.tvNomeCarro).setText(atendimentoRegistro.getNumero());
		((TextView) holder.tvServicos).setText("Serviço(s): " + atendimentoRegistro.getServicos());
		// The entry date is parsed from its stored string and shown with time, while the exit date
		// is shown exactly as stored.
		Date dataEntrada = DateUtils.parseDate(atendimentoRegistro.getDataEntrada());
		((TextView) holder.tvEntrada).setText("Entrada: "
				+ DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada));
		((TextView) holder.tvSaida).setText("Saída: " + atendimentoRegistro.getDataSaida());
		// The amount formatted here is total minus discount, e.g. 200.00 − 20.00 = 180.00, which
		// "%.2f" in pt-BR renders as "180,00".
		StringUtils.setFormattedText(locale, "%.2f", new Object[]{atendimentoRegistro.getValorTotal() - atendimentoRegistro.getDesconto()},
                new StringBuilder("R$ "), (TextView) holder.tvValor);
		
		// The second-copy button shows when the setting forces it, or when both client name and
		// cell phone are non-null and non-empty.
		if (AppSettings.alwaysShowSecondCopy || (atendimentoRegistro.getNomeCliente() != null &&
												 !atendimentoRegistro.getNomeCliente().isEmpty() &&
												 atendimentoRegistro.getCelularCliente() != null &&
												 !atendimentoRegistro.getCelularCliente().isEmpty())){
			((ImageView) holder.btImprimirSegundaVia).setVisibility(View.VISIBLE);
		}

		((ImageView) holder.btPagamento).setOnClickListener(new ServiceActionListener(this, position, 0));
		((ImageView) holder.btImprimirSegundaVia).setOnClickListener(new ServiceActionListener(this, position, 1));
		((ImageView) holder.btRemoverVeiculo).setOnClickListener(new ServiceActionListener(this, position, 2));
		rowView.setTag(holder);
		return rowView;
	}

	/**
	 * Stores the dialog builder in adapter.confirmDialog before showing it. "Sim" goes to
	 * ReceiptDialogListener with action 1 and the isPremium flag, and "Não" goes to
	 * PagamentoConvenioListener with code 3.
	 */
	public static void showSecondCopyPrompt(ReceiptAdapter adapter, boolean isPremium) {
		adapter.confirmDialog = new AlertDialog.Builder(adapter.activity);
		adapter.confirmDialog.setTitle("Imprimir 2ª via");
		adapter.confirmDialog.setMessage("Deseja imprimir a 2ª do recibo de saída?");
		adapter.confirmDialog.setIcon(android.R.drawable.ic_dialog_alert);
		adapter.confirmDialog.setPositiveButton("Sim", new ReceiptDialogListener(1,adapter,isPremium));
		adapter.confirmDialog.setNegativeButton("Não", new PagamentoConvenioListener(adapter,3));
		adapter.confirmDialog.show();
	}
	
	/**
	 * Does nothing unless the cell phone is non-null and non-empty, the record asks for sending,
	 * and smsEnabled is on. It builds the WhatsApp text and, if pdfEnabled, a PDF with the same
	 * sections side by side. A DocumentException or IOException ends the method and is only printed, so nothing
	 * after the throw runs, including the send.
	 */
	public final void sendReceipt(AtendimentoDto atendimento){
		try {
		
			// The null check on the phone runs before isEmpty, so a null phone never reaches
			// isEmpty.
			if (atendimento.getCelularCliente() != null &&
				atendimento.isEnviarSMS() && 
				AppSettings.smsEnabled &&
				!atendimento.getCelularCliente().isEmpty()) {
			
					Locale locale = new Locale("pt", "BR");
					// The PDF file and header are created first, so the header precedes every
					// section added later. Each later PDF call is guarded by the same setting.
					if (AppSettings.pdfEnabled) {
						pdfWriter = new ReportPdfGenerator(this.activity);
						pdfWriter.setFileName(atendimento.getNomeCliente(), atendimento.getId(), atendimento.getNumero(), "Comprovante");
						pdfWriter.createOutputFile("Comprovantes", true);
						pdfWriter.addHeader(true);
					}
					
					// The literal "55" is prepended as-is to the stored phone.
					String telefone = "55" + atendimento.getCelularCliente();
					StringBuilder stringBuilder = new StringBuilder();
					// Asterisks mark bold text in WhatsApp formatting.
					stringBuilder.append("*- Comprovante de serviço -*\n");
					
					// A null convênio becomes "", and that empty value later decides whether the
					// payment-form line is written.
					String formaPagamento = atendimento.getConvenio() == null ? "" : atendimento.getConvenio();

					if (AppSettings.pdfEnabled) {
						pdfWriter.addDarkSpacer();
						pdfWriter.addTextLine("Comprovante de serviço", 1, pdfWriter.headingFont);
						pdfWriter.addDarkSpacer();
					}
					
					// For non-company clients with showCpfCnpj on, the text lists CPF/CNPJ before
					// the name, while the PDF adds the name row first. The name appears only when
					// the document number is present, and an empty document number adds just a
					// blank line.
					if (AppSettings.showCpfCnpj && !atendimento.isPessoaJuridica()) {
						if (atendimento.getCpfCnpj() != null && 
								!atendimento.getCpfCnpj().isEmpty()) {
									stringBuilder.append("\nCPF/CNPJ: ").append(atendimento.getCpfCnpj());
								if (atendimento.getNomeCliente() != null && 
									!atendimento.getNomeCliente().isEmpty()) { 
										stringBuilder.append("\nNome: ").append(atendimento.getNomeCliente());
										
										if (AppSettings.pdfEnabled)
											pdfWriter.addLabeledRow("Nome:", pdfWriter.labelFont, atendimento.getNomeCliente(), pdfWriter.textFont);
								}
								if (AppSettings.pdfEnabled)
									pdfWriter.addLabeledRow("CPF/CNPJ:", pdfWriter.labelFont, atendimento.getCpfCnpj(), pdfWriter.textFont);
						}
						else stringBuilder.append("\n");				
					}
					
					Date dataEntrada = DateUtils.parseDate(atendimento.getDataEntrada());
					String modeloCarro =
						ReceiptPrinter.joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo());
					
					// Company details go only to the text here. The matching PDF rows are added in
					// the block below, still ahead of the control number, so both outputs keep the
					// same order.
					if (atendimento.isPessoaJuridica()) {
						if (atendimento.getNomeCliente() != null && 
							!atendimento.getNomeCliente().isEmpty()) {
								stringBuilder.append("\nNome: ").append(atendimento.getNomeCliente());
						}
						if (atendimento.getCpfCnpj() != null && 
							!atendimento.getCpfCnpj().isEmpty()) {
								stringBuilder.append("\nCNPJ: ").append(atendimento.getCpfCnpj());
						}
						if (atendimento.getInscricaoEstadual() != null && 
							!atendimento.getInscricaoEstadual().isEmpty()) {
								stringBuilder.append("\nInsc estadual: ").append(atendimento.getInscricaoEstadual());
						}
					}
					
					stringBuilder.append("\nNúmero de controle: ").append(atendimento.getNumero()).append("\nEm manutenção: ").append(modeloCarro);
					
					if (AppSettings.showSerial && !atendimento.getNumeroSerie().isEmpty()) {
								stringBuilder.append("\nNúmero de série: ").append(atendimento.getNumeroSerie());
					}
					
					stringBuilder.append("\nData entrada: ")
							.append(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada));
					// The exit date and stay length are written as stored, without parsing.
					stringBuilder.append("\nData saída: ").append(atendimento.getDataSaida());
					stringBuilder.append("\nPermanência: ").append(atendimento.getPermanencia());
					
					if (AppSettings.pdfEnabled) {
						if (atendimento.isPessoaJuridica()) {
							if (atendimento.getNomeCliente() != null && 
								!atendimento.getNomeCliente().isEmpty()) {
									  pdfWriter.addLabeledRow("Nome:", pdfWriter.labelFont, atendimento.getNomeCliente(), pdfWriter.textFont);
							}
							if (atendimento.getCpfCnpj() != null && 
								!atendimento.getCpfCnpj().isEmpty()) {
								 	  pdfWriter.addLabeledRow("CNPJ:", pdfWriter.labelFont, atendimento.getCpfCnpj(), pdfWriter.textFont);
							}
							if (atendimento.getInscricaoEstadual() != null && 
								!atendimento.getInscricaoEstadual().isEmpty()) {
								 	  pdfWriter.addLabeledRow("Inscrição estadual:", pdfWriter.labelFont, atendimento.getInscricaoEstadual(), pdfWriter.textFont);
							}
						}
						pdfWriter.addLabeledRow("Número de controle:", pdfWriter.labelFont, atendimento.getNumero(), pdfWriter.textFont);
						pdfWriter.addLabeledRow("Em manutenção:", pdfWriter.labelFont, modeloCarro, pdfWriter.textFont);
						if (AppSettings.showSerial && !atendimento.getNumeroSerie().isEmpty()) {
								 pdfWriter.addLabeledRow("Número de série:", pdfWriter.labelFont, atendimento.getNumeroSerie(), pdfWriter.textFont);
						}
						pdfWriter.addLabeledRow("Data entrada:", pdfWriter.labelFont, DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada), pdfWriter.textFont);
						pdfWriter.addLabeledRow("Data saída:", pdfWriter.labelFont, atendimento.getDataSaida(), pdfWriter.textFont);
						pdfWriter.addLabeledRow("Permanência:", pdfWriter.labelFont, atendimento.getPermanencia(), pdfWriter.textFont);
					}
					
					// The payment-form line is written only when there is no convênio and a
					// payment form is set, e.g. convênio null with form "Pix" prints "Forma de
					// pagamento: Pix".
					if (formaPagamento.isEmpty() && atendimento.getFormaPagamento() != null) {
						stringBuilder.append("\nForma de pagamento: ").append(atendimento.getFormaPagamento());
						if (AppSettings.pdfEnabled)
							pdfWriter.addLabeledRow("Forma de pagamento:", pdfWriter.labelFont, atendimento.getFormaPagamento(), pdfWriter.textFont);
					}

					if (AppSettings.pdfEnabled) pdfWriter.addDarkSpacer();
					
					// Defect, technical report and notes each appear only when non-null and
					// non-empty, and in the PDF they sit under a bold heading followed by a
					// spacer.
					if (atendimento.getDefeito() != null && !atendimento.getDefeito().isEmpty()) {
						stringBuilder.append("\n\nDefeito: ").append(atendimento.getDefeito());
						if (AppSettings.pdfEnabled) {
							 pdfWriter.addTextLine("Defeito", 0, pdfWriter.boldFont);
							 pdfWriter.addTextLine(atendimento.getDefeito(), 0, pdfWriter.valueFont);
							 pdfWriter.addDarkSpacer();
						}
					}
					
					if (atendimento.getLaudoTecnico() != null && !atendimento.getLaudoTecnico().isEmpty()) {
							stringBuilder.append("\n\nLaudo técnico: ").append(atendimento.getLaudoTecnico());
							if (AppSettings.pdfEnabled) {
								pdfWriter.addTextLine("Laudo técnico", 0, pdfWriter.boldFont);
								pdfWriter.addTextLine(atendimento.getLaudoTecnico(), 0, pdfWriter.valueFont);
								pdfWriter.addDarkSpacer();
							}
					}
					
					if (atendimento.getObservacoes() != null && !atendimento.getObservacoes().isEmpty()) {
							stringBuilder.append("\n\nObservações: ").append(atendimento.getObservacoes()).append("\n");
							if (AppSettings.pdfEnabled) {
								pdfWriter.addTextLine("Observações", 0, pdfWriter.boldFont);
								pdfWriter.addTextLine(atendimento.getObservacoes(), 0, pdfWriter.valueFont);
								pdfWriter.addDarkSpacer();
							}
					}
					
					// strips embedded price markers such as <<12.50>> from the services text
					if (atendimento.getServicos().contains("<<"))
							atendimento.setServicos(atendimento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));

					// The record was updated just above, so the text, the PDF and the caller's
					// object all carry the stripped services text.
					stringBuilder.append("\n========================\nServiço(s) realizado(s): \n")
				     	.append(atendimento.getServicos())
				     	.append("\n------------------------\n")
				     	.append("Total em serviços: R$ ")
						.append(String.format(locale, "%.2f", atendimento.getValorEmServicos()));
					
					if (AppSettings.pdfEnabled) {
						// A header row pairs the section title with a "Valor R$" column, and then
						// one row holds the whole services text beside its amount.
						pdfWriter.addLabeledRow("Serviço(s) realizado(s)", pdfWriter.labelFont, "Valor R$", pdfWriter.labelFont);
						pdfWriter.addDarkSpacer();
						pdfWriter.addLabeledRow(atendimento.getServicos(),pdfWriter.boldFont, String.format(locale, "%.2f", atendimento.getValorEmServicos()),pdfWriter.valueFont);
					}
					
						if (atendimento.getProdutosSelecionados() != null
								&& !atendimento.getProdutosSelecionados().isEmpty()) {
							
						
							stringBuilder.append("\n========================\nProduto(s) comprado(s): \n")
					     		.append(atendimento.getProdutosSelecionados())
					     		.append("\n------------------------\n")
					     		.append("Total em produtos: R$ ")
								.append(String.format(locale, "%.2f", atendimento.getValorEmProdutos()));


						if (AppSettings.pdfEnabled) {
							pdfWriter.addDarkSpacer();
							pdfWriter.addLabeledRow("Produto(s) comprado(s)", pdfWriter.labelFont, "Valor R$", pdfWriter.labelFont);
							pdfWriter.addDarkSpacer();
							pdfWriter.addLabeledRow(atendimento.getProdutosSelecionados(),pdfWriter.boldFont, String.format(locale, "%.2f", atendimento.getValorEmProdutos()),pdfWriter.valueFont);
						}
						
						
					}
						
					// The km and hours sections print only when their setting is on and their
					// value is above zero.
					if (AppSettings.kmEnabled && atendimento.getValorKmPercorridos() > 0) {
							stringBuilder.append("\n========================\nKm percorridos: ")
								.append(atendimento.getKmPercorridos())
								.append("\nValor km percorridos: R$ ")
								.append(String.format(locale, "%.2f", atendimento.getValorKmPercorridos()));
														
							if (AppSettings.pdfEnabled) {
								pdfWriter.addDarkSpacer();
								pdfWriter.addLabeledRow("Quilômetros percorridos", pdfWriter.labelFont, "" + atendimento.getKmPercorridos(),  pdfWriter.textFont);
								pdfWriter.addLabeledRow("Valor quilômetros percorridos", pdfWriter.boldFont, "R$ "+String.format(locale, "%.2f", atendimento.getValorKmPercorridos()),  pdfWriter.textFont);
							}
					}
						
					if (AppSettings.hoursEnabled && atendimento.getValorHorasTrabalhadas() > 0) {
						stringBuilder.append("\n========================\nHoras trabalhadas: ")
							.append(atendimento.getHorasTrabalhadas())
							.append("\nValor hs trabalhadas: R$ ")
							.append(String.format(locale, "%.2f", atendimento.getValorHorasTrabalhadas()));
												
						if (AppSettings.pdfEnabled) {
							pdfWriter.addDarkSpacer();
							pdfWriter.addLabeledRow("Horas trabalhadas", pdfWriter.labelFont, "" + atendimento.getHorasTrabalhadas(),  pdfWriter.textFont);
							pdfWriter.addLabeledRow("Valor horas trabalhadas", pdfWriter.boldFont, "R$ "+String.format(locale, "%.2f", atendimento.getValorHorasTrabalhadas()),  pdfWriter.textFont);
						}
					}
					
					// The total sums services, products, km and hours values whether or not their
					// sections were printed, e.g. 150.00 + 49.90 + 30.00 + 0 = 229.90, shown as
					// "229,90". It is not taken from getValorTotal.
					stringBuilder.append("\n========================\n").append("Total: R$ ")
				     	.append(String.format(locale, "%.2f", atendimento.getValorEmServicos()
				     	+ atendimento.getValorEmProdutos() + atendimento.getValorKmPercorridos() 
				     	+ atendimento.getValorHorasTrabalhadas()));
					
					if (AppSettings.pdfEnabled) {
						pdfWriter.addDarkSpacer();
						pdfWriter.addLabeledRow("Total", pdfWriter.totalLabelFont, "R$ " + String.format(locale, "%.2f", atendimento.getValorEmServicos() + atendimento.getValorEmProdutos() 
						                         + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas()), pdfWriter.emphasisFont);
					}
					
					// Discount lines appear only for a positive discount. "Valor final" is
					// getValorTotal() minus the discount, e.g. 229.90 − 20.00 = 209.90, shown as
					// "209,90", so it does not come from the Total line above.
					if (atendimento.getDesconto() > 0) {
						stringBuilder.append("\nDesconto: R$ -").append(String.format(locale, "%.2f", atendimento.getDesconto()));
						stringBuilder.append("\nValor final: R$ ").append(String.format(locale, "%.2f", atendimento.getValorTotal() - atendimento.getDesconto()));
						
						if (AppSettings.pdfEnabled) {
							pdfWriter.addLabeledRow("Desconto", pdfWriter.boldFont, "R$ -"+String.format(locale, "%.2f", atendimento.getDesconto()),  pdfWriter.valueFont);
							pdfWriter.addDarkSpacer();
							pdfWriter.addLabeledRow("Valor final", pdfWriter.totalLabelFont, "R$ "+String.format(locale, "%.2f", atendimento.getValorTotal() - atendimento.getDesconto()),  pdfWriter.emphasisFont);
						}
					}

					// The warranty text from settings is added only after a non-empty warranty
					// value, never on its own.
					if (AppSettings.warrantyEnabled && atendimento.getGarantia() != null && 
							!atendimento.getGarantia().isEmpty()) {
							stringBuilder.append("\n\nGarantia: ").append(atendimento.getGarantia()); 
							if (AppSettings.warrantyText != null && 
								!AppSettings.warrantyText.isEmpty()){
									stringBuilder.append("\n").append(AppSettings.warrantyText);
							}
					}	
					
					if (AppSettings.pdfEnabled) {
						  if (AppSettings.warrantyEnabled && atendimento.getGarantia() != null && !atendimento.getGarantia().isEmpty()) {
							    pdfWriter.addDarkSpacer(); 
							    pdfWriter.addLabeledRow("Garantia", pdfWriter.labelFont, atendimento.getGarantia(), pdfWriter.textFont); 
							    if (AppSettings.warrantyText != null && !AppSettings.warrantyText.isEmpty()) {
							    	pdfWriter.addTextLine(AppSettings.warrantyText, 0, pdfWriter.smallFont);
							    }
						  }
						   
						  // The signature line exists only in the PDF.
						  if (AppSettings.signatureEnabled) {
							    pdfWriter.addDarkSpacer(); 
							    pdfWriter.addBlankSpacer();
								pdfWriter.addTextLine("________________________________________", 1, pdfWriter.smallFont);
								pdfWriter.addTextLine("Assinatura do cliente", 1, pdfWriter.smallFont);
						  }
						  
						  // The PDF is closed and its toast shown before the text is finished, so
						  // the shop name, extra footer and CNPJ below appear only in the WhatsApp
						  // message.
						  pdfWriter.addDarkSpacer();
						  pdfWriter.finishDocument(true);
						  Toast.makeText(this.activity, "PDF gerado", Toast.LENGTH_SHORT).show();
					}
					
					stringBuilder.append("\n\nObrigado pela preferência!").append("\n*").append(AppSettings.shopName).append("*");
					
					if (AppSettings.showFooterExtra) stringBuilder.append("\n").append(AppSettings.footerExtra);
					if (AppSettings.showCnpj) stringBuilder.append("\nCNPJ: ").append(AppSettings.cnpj);
		
					if (atendimento.getCelularCliente() != null && atendimento.isEnviarSMS()) {
							// The toast reflects only the boolean returned by WhatsAppSender.send.
							if (WhatsAppSender.send(activity, telefone, stringBuilder.toString())) {
							   Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...",
									Toast.LENGTH_SHORT).show();
							} 
							else Toast.makeText(activity, "Problema ao enviar mensagem",Toast.LENGTH_SHORT).show();
							
					}
				
			}
		}
		catch (DocumentException | IOException e) {
			e.printStackTrace();
			// Besides the printed stack trace, the user sees a short toast saying the receipt
			// could not be generated.
			Toast.makeText(activity, "Problema ao gerar comprovante", Toast.LENGTH_SHORT).show();
		}
	}
}
