package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatra.minhaassistencia.dto.ProductOutput;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import app.listeners.CadastroCallback;
import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import config.AppSettings;
import d.m_2;
import i4.d_2;
import listeners.ProductsListener;
import messaging.WhatsAppSender;
import app.model.Product;
import app.model.Quote;
import app.model.ScheduledService;
import app.format.ReceiptPrinter;
import utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This registration screen returns reserved stock, advances the record counter on close, and
 * builds budget messages.
 */
public class CadastroActivity extends m_2 {

	public d_2 userRef;
	public d_2 productsRef;
	public d_2 configRef;
	public d_2 counterRef;

    public ImageView backPhotoView;
	public ImageView patternView;
	public ImageView imgFotoUm;
	public ImageView imgFotoDois;

	public RadioButton radioFirst;
	public RadioButton radioSecond;

	public Spinner spinnerCategory;
	public Spinner spinnerMarca;
	public ScheduledService budget;
	public ReportPdfGenerator pdfBuilder;
	public ProductsListener configListener;
	public i4.m_2 counterListener;
	public i4.m_2 listenerServicos;
	public CadastroCallback userListener;

	public TextView labelTitulo;
    public TextView labelValor;
	public TextView statusText;

    public String mensagemBase = "";

	public String produtosSelecionados;
    public String celularClienteSelecionado = "";

    public boolean loadingClients;
	public boolean loadingProducts;
	public boolean isNewRecord;
	public boolean isEditing;
	public boolean isCanceled;
	public boolean dateTimeRequested;
    public boolean bloqueado;

	public final Locale localeBr = new Locale("pt", "BR");

	public double totalValue;

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Reserved stock is returned only for a record that is not new, not canceled and not being
		// edited.
		if(!isNewRecord) {

			if(!isCanceled) {

				if(!isEditing) {

					// devolve ao estoque os produtos reservados ("Nome(qtd), Nome(qtd)") de um cadastro não concluído
					if(produtosSelecionados != null && !produtosSelecionados.isEmpty()) {

						String itemBackup = produtosSelecionados;

						d_2 productQty = DateUtils.getRootReference().w(AppConstants.userId).w("produtos");
						Product prd;
						String id;

						while(!itemBackup.isEmpty()) {

							// Each pass takes one entry up to its first ")". For "Tela(2),
							// Bateria(1)", the first pass takes "Tela(2)" and the rest becomes
							// "Bateria(1)".
							String item = itemBackup.substring(0, itemBackup.indexOf(")") + 1);

							itemBackup = itemBackup.replace(item, "");

							if(itemBackup.indexOf(",") == 0)
								itemBackup = itemBackup.replace(", ", "");

							// The quantity is the text between the parentheses: "Tela(2)" gives 2.
							int qtd = Integer.parseInt(item.substring(item.indexOf("(") + 1, item.indexOf(")")));

							String name = item.substring(0, item.indexOf("("));

							int pos = 0;

							// Each name must match a product in Sessao.produtos exactly, since the
							// search has no end check before the list runs out.
							while (!((Product) Sessao.produtos.get(pos)).getNome().equals(name))
								pos++;

							prd = (Product) Sessao.produtos.get(pos);

							// The stored key is the lowercase name with spaces removed: "Tela LCD"
							// becomes "telalcd".
							id = prd.getNome().toLowerCase().replaceAll(" ", "");

							// The in-memory product is updated first, so the value written below
							// matches the session list.
							prd.setQuantidade(prd.getQuantidade() + qtd);

							productQty.w(id).w("quantidade").y(prd.getQuantidade());
						}
					}
				}
			}
		}

		// The user listener is detached only when that setting is active and a reference was
		// obtained.
		if(AppSettings.userListenerActive) {
			if(userRef != null)
				userRef.r(userListener);
		}

		// The counter advances only when a new record was kept, not canceled and not edited. The
		// in-memory value and "contador/numero" stay equal.
		if(isNewRecord && !isCanceled && !isEditing) {
			Sessao.contador = Sessao.contador + 1;
			d_2 contadorRef = DateUtils.getRootReference().w(AppConstants.userId).w("contador");
			contadorRef.w("numero").y(Sessao.contador);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			// Id 1 is the item added in onPrepareOptionsMenu.
			case 1:
				dateTimeRequested = true;
				exibirAgendamento();

				break;
			default:
				return false;
		}

		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch on each preparation, so the item is never added twice.
		menu.clear();

		// The date/time item is offered only to administrators with an active license, and not
		// while loading or blocked.
		if (Sessao.perfil.equals("administrador")) {
			if (!Sessao.statusLicenca.equals("Em período de avaliação") && !Sessao.statusLicenca.equals("Assine a licença")) {
				if (!loadingProducts && !bloqueado && !loadingClients) {
					menu.add(0, 1, 0, "Definir data/hora de entrada");
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any denied permission marks sending as not permitted. Granted results never set it back
		// to true here.
		for(int value : grantResults) {
			if(value == PackageManager.PERMISSION_DENIED) {
				WhatsAppSender.setPermissionGranted(this, false);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The spinners are refreshed only when their first position is selected, so a choice
		// already made is kept.
		if(spinnerCategory.getSelectedItemPosition() == 0)
			atualizarSpinnerServicos();

		if(spinnerMarca.getSelectedItemPosition() == 0)
			atualizarSpinnerMarcas();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// The user is loaded only when no user id is set.
		if (AppConstants.userId == null || AppConstants.userId.isEmpty())
			loadUser(false);
	}

	@Override
	public final void onStop() {
		super.onStop();

		// The services and counter listeners are removed only while loading or blocked. The config
		// listener is removed whenever it exists.
		if(loadingProducts || bloqueado || loadingClients) {
			if(listenerServicos != null)
				productsRef.r(listenerServicos);

			if(counterListener != null)
				counterRef.r(counterListener);
		}

		if(configListener != null)
			configRef.r(configListener);
	}

	/**
	 * Builds the budget text for WhatsApp and, when enabled, a matching PDF. It then opens the
	 * viewer or sends the text directly.
	 */
	public final void sendBudget(final Quote orc, final ArrayList<ServiceItem> listaServicos, final ArrayList<ProductOutput> listaProdutos) {
		try {
			// Nothing is built or sent unless WhatsApp sending is on and the client has a phone.
			// The PDF, when enabled, mirrors the message section by section.
			if (AppSettings.sendWhatsApp && !orc.getCelularCliente().isEmpty()) {
				if (AppSettings.generatePdf) {
					pdfBuilder = new ReportPdfGenerator(this);
					pdfBuilder.setFileName(orc.getNomeCliente(), orc.getId(), orc.getNumero(), "Orçamento");
					pdfBuilder.createOutputFile("Orçamentos", true);
					pdfBuilder.addHeader(true);
				}

				StringBuilder mensagem = new StringBuilder();

				mensagem
						.append("Oi, *")
						.append(orc.getNomeCliente())
						.append("*! Tudo bem?")
						.append("\n\nAbaixo, apresentamos o seu orçamento:")
						.append("\n\n*>> ")
						.append(AppSettings.companyName)
						.append(" <<*");
				if (AppSettings.showCompanyDetails)
					mensagem
							.append("\n")
							.append(AppSettings.companyDetails);
				if (AppSettings.showCnpj)
					mensagem
							.append("\n")
							.append("CNPJ: ")
							.append(AppSettings.cnpj);

				mensagem
					.append("\n\n-- Orçamento - ")
					.append(DateUtils.formatDate("dd/MM/yyyy", orc.getDataOrcamento()))
					.append(" --")
					.append("\n\nNome: ")
					.append(orc.getNomeCliente())
					.append("\nNúmero de controle: ")
					.append(orc.getNumero())
					.append("\nEm manutenção: ")
					.append(ReceiptPrinter.joinNonEmpty(orc.getItemEmManutencao(), orc.getMarca(), orc.getModelo()));

				if (AppSettings.showSerialNumber && !orc.getNumeroSerie().isEmpty())
					mensagem.append("\nNúmero de série: ").append(orc.getNumeroSerie());

				if (orc.getDefeito() != null && !orc.getDefeito().isEmpty())
					mensagem.append("\n\nDefeito: ").append(orc.getDefeito());

				if (orc.getObservacoes() != null && !orc.getObservacoes().isEmpty())
					mensagem.append("\n\nObservações: ").append(orc.getObservacoes());

				if (AppSettings.generatePdf) {
					pdfBuilder.addDarkSpacer();
					pdfBuilder.addTextLine("-- Orçamento - " + DateUtils.formatDate("dd/MM/yyyy", orc.getDataOrcamento()) + " --", 1, pdfBuilder.headingFont);
					pdfBuilder.addDarkSpacer();

					pdfBuilder.addBudgetHeader(orc);
					pdfBuilder.addDarkSpacer();

					if (orc.getDefeito() != null && !orc.getDefeito().isEmpty()) {
						pdfBuilder.addTextLine("Defeito", 0, pdfBuilder.boldFont);
						pdfBuilder.addTextLine(orc.getDefeito(), 0, pdfBuilder.valueFont);
						pdfBuilder.addDarkSpacer();
					}
					if (orc.getObservacoes() != null && !orc.getObservacoes().isEmpty()) {
						pdfBuilder.addTextLine("Observações", 0, pdfBuilder.boldFont);
						pdfBuilder.addTextLine(orc.getObservacoes(), 0, pdfBuilder.valueFont);
						pdfBuilder.addDarkSpacer();
					}

					r6.k_2 labelPdfStyle = pdfBuilder.labelFont;

					pdfBuilder.addLabeledRow("Nome do serviço", labelPdfStyle, "Valor R$", labelPdfStyle);
					pdfBuilder.addDarkSpacer();
				}

				mensagem.append("\n==========================")
						.append("\n*Nome do serviço  --  Valor(R$)*")
						.append("\n----------------------------------------------");
				for (ServiceItem servico : listaServicos) {
					// o valor vem embutido no nome como "<<0.00>>" quando não foi informado à parte
					if (servico.getValor() == null) {
						// A name like "Troca de tela<<150.00>>" gives valor "150,00" and nome
						// "Troca de tela". The regex below only strips numbers written with a dot
						// and digits on both sides.
						String valorTexto = servico.getNome().substring(servico.getNome().indexOf("<<")).replace("<<", "");
						Double valorServico = Double.parseDouble(valorTexto.substring(0, valorTexto.indexOf(">>")));
						servico.setValor(String.format(localeBr, "%.2f", valorServico));
						servico.setNome(servico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
					}

					mensagem.append("\n")
							.append(servico.getNome())
							.append("  --  ")
							.append(servico.getValor());

					if (AppSettings.generatePdf) {
						pdfBuilder.addLabeledRow(servico.getNome(), pdfBuilder.boldFont, servico.getValor(), pdfBuilder.valueFont);

						if (servico.getDescricao() != null && !servico.getDescricao().isEmpty())
							pdfBuilder.addTextLine(servico.getDescricao(), 0, pdfBuilder.noteFont);
					}
				}

				// The services subtotal and the products section appear only when there are
				// products. With services alone, only the final total is shown.
				if (listaProdutos != null && !listaProdutos.isEmpty()) {
					mensagem.append("\n----------------------------------------------");
					String servicoValue = String.format(localeBr, "%.2f", orc.getValorEmServicos());

					mensagem.append("\n_Total em serviços: ")
							.append("R$ ")
							.append(servicoValue)
							.append("_")
							.append("\n\n==========================")
							.append("\n*Nome do produto  --  Valor(R$)*")
							.append("\n----------------------------------------------");

					if (AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Total em serviços", pdfBuilder.labelFont, servicoValue, pdfBuilder.textFont);
						pdfBuilder.addDarkSpacer();

						r6.k_2 labelPdfStyle = pdfBuilder.labelFont;

						pdfBuilder.addLabeledRow("Nome do produto", labelPdfStyle, "Valor R$", labelPdfStyle);
						pdfBuilder.addDarkSpacer();
					}

					for (ProductOutput produto : listaProdutos) {
						mensagem.append("\n")
								.append(produto.getNome())
								.append("  --  ")
								.append("(")
								.append(produto.getQuantidade())
								.append(" * ")
								.append(produto.getValor())
								.append(")")
                                .append("  --  ")
                                .append(produto.getTotal());

						if (AppSettings.generatePdf) {
							pdfBuilder.addLabeledRow(produto.getNome(), pdfBuilder.boldFont, produto.getTotal(), pdfBuilder.valueFont);
							pdfBuilder.addTextLine("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(), 0, pdfBuilder.noteFont);
						}
					}

					mensagem.append("\n----------------------------------------------");
					String productValue = String.format(localeBr, "%.2f", orc.getValorEmProdutos());

					mensagem.append("\n_Total em produtos: ")
							.append("R$ ")
							.append(productValue)
							.append("_");

					if (AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Total em produtos", pdfBuilder.labelFont, productValue, pdfBuilder.textFont);
					}
				}

				// This block appears only when km charging is on and either the km or their value
				// is positive.
				if(AppSettings.chargeKm && (orc.getValorKmPercorridos() > 0 || orc.getKmPercorridos() > 0)) {
					mensagem
						.append("\n==========================")
						.append("\nKm percorridos: ")
						.append(orc.getKmPercorridos())
						.append("\nValor km percorridos: ")
						.append(" --  ")
						.append(String.format(localeBr, "%.2f", orc.getValorKmPercorridos()));

					if(AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Quilômetros percorridos", pdfBuilder.labelFont, "" + orc.getKmPercorridos(), pdfBuilder.textFont);
						pdfBuilder.addLabeledRow("Valor quilômetros percorridos", pdfBuilder.boldFont, "R$ " + String.format(localeBr, "%.2f", orc.getValorKmPercorridos()), pdfBuilder.textFont);
					}
				}

				// This block appears only when hour charging is on and either the hours or their
				// value is positive.
				if(AppSettings.chargeHours && (orc.getValorHorasTrabalhadas() > 0 || orc.getHorasTrabalhadas() > 0)) {
					mensagem
						.append("\n==========================")
						.append("\nHoras trabalhadas: ")
						.append(orc.getHorasTrabalhadas())
						.append("\nValor hs trabalhadas: ")
						.append(" --  ")
						.append(String.format(localeBr, "%.2f", orc.getValorHorasTrabalhadas()));

					if(AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Horas trabalhadas", pdfBuilder.labelFont, "" + orc.getHorasTrabalhadas(), pdfBuilder.textFont);
						pdfBuilder.addLabeledRow("Valor horas trabalhadas", pdfBuilder.boldFont, "R$ " + String.format(localeBr, "%.2f", orc.getValorHorasTrabalhadas()), pdfBuilder.textFont);
					}
				}
				
				// The total adds services, products, km and hours. For example, 150 + 80 + 20 + 0
				// gives "250,00", since localeBr uses a comma for decimals.
				mensagem
					.append("\n==========================")
					.append("\n_TOTAL: ")
					.append("R$ ")
					.append(String.format(localeBr, "%.2f", orc.getValorEmServicos() + orc.getValorEmProdutos() + orc.getValorKmPercorridos() + orc.getValorHorasTrabalhadas()))
					.append("_")
					.append("\n----------------------------------------------")
					.append("\n\n- Válido até: ")
					.append(orc.getValidoAte())
					.append(" -")
					.append("\n\n*> Obrigado pela preferência! <*");

				if (AppSettings.generatePdf) {
					pdfBuilder.addDarkSpacer();
					pdfBuilder.addLabeledRow("Total", pdfBuilder.totalLabelFont, "R$ " + String.format(localeBr, "%.2f", orc.getValorEmServicos() + orc.getValorEmProdutos() + orc.getValorKmPercorridos() + orc.getValorHorasTrabalhadas()), pdfBuilder.emphasisFont);
					pdfBuilder.addDarkSpacer();
					pdfBuilder.addTextLine("Válido até " + orc.getValidoAte(), 1, pdfBuilder.detailFont);
					pdfBuilder.addDarkSpacer();

					if (AppSettings.showSignatureLine) {
						pdfBuilder.addBlankSpacer();
						pdfBuilder.addBlankSpacer();
						pdfBuilder.addTextLine("________________________________________", 1, pdfBuilder.smallFont);
						pdfBuilder.addTextLine("Assinatura do cliente", 1, pdfBuilder.smallFont);
					}

					pdfBuilder.addBlankSpacer();
					pdfBuilder.addTextLine("Obrigado pela preferência!", 1, pdfBuilder.detailFont);
				}

				if (AppSettings.sendWhatsApp && !orc.getCelularCliente().isEmpty()) {
					celularClienteSelecionado = orc.getCelularCliente();

					// número no formato internacional, só com dígitos
					celularClienteSelecionado = "55" + celularClienteSelecionado
							.replace("(", "")
							.replace(")", "")
							.replace(" ", "")
							.replace("-", "");

					if (AppSettings.generatePdf) {
						if(AppSettings.showPdfViewer) {
							// The document is finished before its path is handed to the viewer.
							pdfBuilder.finishDocument(true);

							// The viewer receives the file path, message, phone and entry type as
							// extras.
							Intent intent = new Intent(this, PdfViewerActivity.class);

							intent.putExtra("file", pdfBuilder.getFilePath());
							intent.putExtra("mensagem", mensagem.toString());
							intent.putExtra("telefone", celularClienteSelecionado);
							intent.putExtra("tipoEntrada", "Orcamento");

							startActivity(intent);
						} else {
							// With the viewer off, the PDF is still finished and saved, but only
							// the text message is sent.
							pdfBuilder.finishDocument(true);

							if(WhatsAppSender.sendMessage(this, celularClienteSelecionado, mensagem.toString()))
								Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (WhatsAppSender.sendMessage(this, celularClienteSelecionado, mensagem.toString()))
							Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (AppSettings.generatePdf) {
						if(AppSettings.showPdfViewer) {
							pdfBuilder.finishDocument(true);

							Intent intent = new Intent(this, PdfViewerActivity.class);

							intent.putExtra("file", pdfBuilder.getFilePath());
							intent.putExtra("mensagem", "");
							intent.putExtra("telefone", "");
							intent.putExtra("tipoEntrada", "Orcamento");

							startActivity(intent);
						} else {
							pdfBuilder.finishDocument(true);
						}
					}
				}
			}
		} catch (r6.h_2 | IOException e) {
			e.printStackTrace();
		}
	}
}
