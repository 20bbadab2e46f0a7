/*
 * Firebase value listener for ActivityPrincipal; the tipo given at construction picks one of five
 * handlers. Tipo 0 loads agreements into Sessao. Tipo 1 copies promotion settings into DateUtils.
 * Tipo 2 scans service orders to rebuild dashboard counters and sales totals, then re-subscribes
 * the sales, pending-payment and config listeners. Tipo 3 copies Configuracoes into AppSettings,
 * loads the logo and shows or hides the cash widgets by access level; any other tipo refills
 * ItemsHolder.itens. State is shared through static holders (Sessao, AppSettings, DateUtils,
 * ItemsHolder) and the activity's fields, and the static holders are synced with sincronizar after
 * they are written.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.comprovante.AppConstants;
import com.bumptech.glide.Glide;
import app.comprovante.ItemsHolder;
import app.comprovante.Sessao;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.handlers.FailureHandler;
import messaging.WhatsAppSender;
import app.model.Agreement;
import app.model.ListItem;
import app.model.Promocao;
import app.model.ServiceOrder;
import app.model.Configuracoes;
import app.model.StayDuration;
import config.AppSettings;
import util.StringUtils;
import util.DateUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public final class PrincipalCallback implements ValueEventListener {
	public final int tipo;
	public final ActivityPrincipal activity;

	@Override
	public final void onDataChange(DataSnapshot snapshot) {
		int i = this.tipo;
		ActivityPrincipal activty = this.activity;
		DataSnapshot atendimentoSnapshot = null;
		// tipo selects which query result this listener handles
		switch (i) {
		case 0:
			// Each child is decoded as an Agreement and appended to Sessao.agreements. The
			// iterator comes from StringUtils.iterateChildren, which receives that same list.
			Iterator iterator = StringUtils.iterateChildren(Sessao.agreements, snapshot);
			while (iterator.hasNext()) {
				Agreement agreement = (Agreement) ((DataSnapshot) iterator.next()).getValue(Agreement.class);
				Sessao.agreements.add(agreement);
			}
			// hasAgreements is true only when the list ends up non-empty. Sessao is synced before
			// the activity redraws from it.
			if (Sessao.agreements.size() > 0) {
				Sessao.hasAgreements = true;
			} else {
				Sessao.hasAgreements = false;
			}
			Sessao.sincronizar();
			activty.updateVisibility();
			break;
		case 1:
			// All four promotion values are copied before sincronizarPromocao, so the sync sees a
			// complete set.
			activty.promocao = (Promocao) snapshot.getValue(Promocao.class);
			DateUtils.numeroAcessos = activty.promocao.getNumeroAcessos();
			DateUtils.servicoPromocao = activty.promocao.getServicoPromocao();
			DateUtils.servicoBrinde = activty.promocao.getServicoBrinde();
			DateUtils.promocaoAtiva = activty.promocao.isAtivo();
			DateUtils.sincronizarPromocao();
			break;
		case 2:
			// Counters are reset on every event because the listener fires on each change to the
			// node; without the reset they would add up across events.
			activty.quantidadeVendas = 0;
			Locale localeBr = activty.brazilLocale;
			activty.valorVendas = 0.0D;
			activty.quantidadeChecklist = 0;
			activty.quantidadeEstoque = 0;
			activty.quantidadeAgendados = 0;
			// currentDate is used for the scheduled-day match and the delivery forecast. now is
			// used for the time elapsed since check-in.
			Date currentDate = new Date();
			activty.helper = new StayDuration();
			Date now = new Date();
			// Starts as an empty ServiceOrder so that the fallback after the catch has an object
			// even if no child was read.
			ServiceOrder atendimento = new ServiceOrder();
			try {
				Iterator iterator1 = snapshot.getChildren().iterator();
				while (true) {
					if (!iterator1.hasNext())
						break;
					atendimentoSnapshot = (DataSnapshot) iterator1.next();
					atendimento = (ServiceOrder) atendimentoSnapshot.getValue(ServiceOrder.class);
					// An order with no check-in time gets the current time, written back under
					// atendimentos/<id>-<numero>/horaEntrada, so later events find it set.
					if (atendimento.getHoraEntrada() == null) {
						DatabaseReference databaseReference = DateUtils.getDatabase().child(AppConstants.idAssistencia);
						atendimento.setHoraEntrada(new Date());
						String str1 = atendimento.getId();
						String str2 = atendimento.getNumero();
						Date date = atendimento.getHoraEntrada();
						String id = str1 + "-" + str2;
						databaseReference.child("atendimentos").child(id).child("horaEntrada").setValue(date);
					}
					// Orders still missing the check-in time, the id or the item under maintenance
					// are handed to deleteAtendimento together with their snapshot, and skipped
					// for every count below.
					if (atendimento.getHoraEntrada() == null || atendimento.getId() == null
							|| atendimento.getItemEmManutencao() == null) {
						ActivityPrincipal.deleteAtendimento(activty, atendimento, atendimentoSnapshot);
						continue;
					}
					try {
						// Counts orders that are scheduled, not yet in the shop (naAssistencia 0),
						// and have diaEntrada equal to today formatted as dd/MM/yyyy. An exception
						// from a malformed record is swallowed, so one bad order does not stop the
						// scan.
						if (atendimento.isAgendado() && atendimento.getNaAssistencia() == 0
								&& atendimento.getDiaEntrada() != null && atendimento.getDiaEntrada().equals(
										DateUtils.formatDate("dd/MM/yyyy", currentDate))) {
							activty.quantidadeAgendados++;
						}
					} catch (Exception ex) {
					}
					Date horaEntrada = atendimento.getHoraEntrada();
					// Only orders checked in at or before Sessao.dataReferencia and currently in
					// the shop (naAssistencia 1) add to the sales count and value. Their value is
					// the sum of services, products, kilometres and hours worked.
					if (Sessao.dataReferencia.getTime() - horaEntrada.getTime() >= 0L
							&& atendimento.getNaAssistencia() == 1) {
						activty.quantidadeVendas++;
						activty.valorVendas = activty.valorVendas + atendimento.getValorEmServicos() + atendimento.getValorEmProdutos()
								+ atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas();
						// whole hours since the item was checked in
						int diff = (int) (WhatsAppSender.millisBetween(atendimento.getHoraEntrada(), now) / 3600000L);
						// The integer division truncates, so 90 minutes (5,400,000 ms) gives 1 and
						// lands in the up-to-2-hours bucket. The buckets are 0, 1, 2–3, 4–7, 8–23
						// and 24–47 hours, and 48 or more.
						if (diff == 0) {
							activty.helper.incrementarAte1Hora();
						} else if (diff == 1) {
							activty.helper.incrementarAte2Horas();
						} else if (diff < 4) {
							activty.helper.incrementarAte4Horas();
						} else if (diff < 8) {
							activty.helper.incrementarAte8Horas();
						} else if (diff < 24) {
							activty.helper.incrementarAte1Dia();
						} else if (diff < 48) {
							activty.helper.incrementarAte2Dias();
						} else {
							activty.helper.incrementarMaisDias();
						}
						try {
							// When informarFuncionario is on, counts orders assigned to the
							// logged-in employee (Sessao.idFuncionario).
							if (AppSettings.informarFuncionario && atendimento.getIdFuncionarioServico() != null
									&& atendimento.getIdFuncionarioServico().equals(Sessao.idFuncionario)) {
								activty.quantidadeChecklist++;
							}
							if (AppSettings.habilitarPrevisaoEntrega && atendimento.getPrevisaoEntrega() != null
									&& !atendimento.getPrevisaoEntrega().isEmpty()) {
								// Hours left until previsaoEntrega, parsed as yyyyMMddHHmmss and
								// truncated toward zero. Example: 30 minutes left gives 0, which
								// is under 1, so the order counts as due. With inicioFimServico
								// on, it counts only while fimServico is empty. A parse failure is
								// caught and skips just this order's forecast check.
								int horasRestantes = (int) ((DateUtils
										.parseDate("yyyyMMddHHmmss", atendimento.getPrevisaoEntrega()).getTime()
										- currentDate.getTime()) / 3600000L);
								if (horasRestantes < 1) {
									if (AppSettings.inicioFimServico) {
										if (atendimento.getFimServico() == null
												|| atendimento.getFimServico().isEmpty())
											activty.quantidadeEstoque++;
									} else {
										activty.quantidadeEstoque++;
									}
								}
							}
						} catch (Exception ex) {
						}
					}
				}
				// The daily value is cash plus card plus expensesTotal plus sales minus
				// receivable. Example: 100 + 50 + 0 + 200 − 30 shows 320.00 in localeBr.
				activty.tvTotalReceber.setText(String.format(localeBr, "%.2f", activty.valorVendas));
				activty.tvAtendimentosVeiculo.setText("" + activty.quantidadeVendas);
				activty.tvValorDiario.setText(String.format(localeBr, "%.2f",
						activty.cashTotal + activty.cardTotal
								+ activty.expensesTotal + activty.valorVendas
								- activty.receivableTotal));
				// hasVendas mirrors whether any sale was counted in this scan, and is synced
				// immediately.
				if (activty.quantidadeVendas > 0) {
					Sessao.hasVendas = true;
				} else {
					Sessao.hasVendas = false;
				}
				Sessao.sincronizar();
				// Each badge icon and its count are shown only for a count above zero. Otherwise
				// they are INVISIBLE, which keeps their layout space.
				if (activty.quantidadeAgendados > 0) {
					activty.ivAgendados.setVisibility(View.VISIBLE);
					activty.tvAgendados.setVisibility(View.VISIBLE);
					activty.tvAgendados.setText("" + activty.quantidadeAgendados);
				} else {
					activty.ivAgendados.setVisibility(View.INVISIBLE);
					activty.tvAgendados.setVisibility(View.INVISIBLE);
				}
				if (activty.quantidadeEstoque > 0) {
					activty.ivEstoque.setVisibility(View.VISIBLE);
					activty.tvEstoque.setVisibility(View.VISIBLE);
					activty.tvEstoque.setText("" + activty.quantidadeEstoque);
				} else {
					activty.ivEstoque.setVisibility(View.INVISIBLE);
					activty.tvEstoque.setVisibility(View.INVISIBLE);
				}
				if (activty.quantidadeChecklist > 0) {
					activty.tvChecklist.setVisibility(View.VISIBLE);
					activty.ivChecklist.setVisibility(View.VISIBLE);
					activty.tvChecklist.setText("" + activty.quantidadeChecklist);
				} else {
					activty.tvChecklist.setVisibility(View.INVISIBLE);
					activty.ivChecklist.setVisibility(View.INVISIBLE);
				}
				Date today = new Date();
				String dia = DateUtils.formatDate("dd-MM-yyyy", today);
				// The old listener is detached before the reference is re-pointed, so repeated
				// events do not stack listeners on the same node. The dd-MM-yyyy key moves the
				// subscription to a new node when the day changes. vendasListener itself is
				// reused.
				if (activty.vendasRef != null && activty.vendasListener != null)
					activty.vendasRef.removeEventListener(activty.vendasListener);
				activty.vendasRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("vendas").child(dia);
				activty.vendasRef.addValueEventListener(activty.vendasListener);
				String str = DateUtils.formatDate("dd-MM-yyyy", today);
				DatabaseReference databaseReference1 = DateUtils.getDatabase().child(AppConstants.idAssistencia).child(AppConstants.caminhoPagamentos);
				// Same detach-then-reattach pattern. Here a fresh PrincipalListener (variant 2) is
				// stored as pagamentoPendenteListener and registered in one expression, so the
				// next event can detach it.
				if (activty.pagamentosRef != null && activty.pagamentoPendenteListener != null)
					activty.pagamentosRef.removeEventListener(activty.pagamentoPendenteListener);
				activty.pagamentosRef = databaseReference1.child(str);
				activty.pagamentosRef.addValueEventListener(activty.pagamentoPendenteListener = new PrincipalListener(activty, 2));

				// The revisaoProgramada node is watched by a new ActivityPrincipalCallback with
				// variant 2. It is stored in configListener so the next event can remove it.
				if (activty.configRef != null && activty.configListener != null)
					activty.configRef.removeEventListener(activty.configListener);
				activty.configRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("revisaoProgramada");
				activty.configRef.addValueEventListener(activty.configListener = new ActivityPrincipalCallback(activty, 2));
				// A normal finish returns here. The code below runs only if something in the try
				// threw, and it applies the delete check to the last order decoded. In that case
				// the UI updates and listener re-subscriptions in the try are skipped.
				return;
			} catch (Exception ex) {
			}
			if (atendimento.getHoraEntrada() == null || atendimento.getId() == null
					|| atendimento.getItemEmManutencao() == null)
				ActivityPrincipal.deleteAtendimento(activty, atendimento, atendimentoSnapshot);
			break;
		case 3:
			// Every Configuracoes field is copied into the static AppSettings. Defaults are
			// applied below where the stored value is null or zero.
			Configuracoes config = (Configuracoes) snapshot.getValue(Configuracoes.class);
			AppSettings.receberValorMenor = config.isReceberValorMenor();
			AppSettings.nomeFantasia = config.getNomeFantasia();
			AppSettings.imprimirEndereco = config.isImprimirEndereco();
			AppSettings.endereco = config.getEndereco();
			AppSettings.segundaViaReciboSaida = config.isSegundaViaReciboSaida();
			AppSettings.funcionarioComumVerCaixa = config.isFuncionarioComumVerCaixa();
			AppSettings.adicionarCNPJ = config.isAdicionarCNPJ();
			AppSettings.cnpj = config.getCnpj();
			AppSettings.adicionarTelefone = config.isAdicionarTelefone();
			AppSettings.telefone = config.getTelefone();
			AppSettings.tipoTelefone = config.getTipoTelefone();
			AppSettings.inicioFimServico = config.isInicioFimServico();
			AppSettings.habilitarDesconto = config.isHabilitarDesconto();
			AppSettings.imprimirNomeCliente = config.isImprimirNomeCliente();
			AppSettings.imprimirTelefoneCliente = config.isImprimirTelefoneCliente();
			AppSettings.informarFuncionario = config.isInformarFuncionario();
			AppSettings.habilitarDefeito = config.isHabilitarDefeito();
			AppSettings.habilitarLaudoTecnico = config.isHabilitarLaudoTecnico();
			AppSettings.habilitarGarantia = config.isHabilitarGarantia();
			AppSettings.habilitarMensagemWhatsApp = config.isHabilitarMensagemWhatsApp();
			AppSettings.imprimirCPFCNPJRPS = config.isImprimirCPFCNPJRPS();
			AppSettings.imprimirCPFCNPJNaOS = config.isImprimirCPFCNPJNaOS();
			AppSettings.habilitarPrevisaoEntrega = config.isHabilitarPrevisaoEntrega();
			AppSettings.habilitarFotoEntrada = config.isHabilitarFotoEntrada();
			AppSettings.habilitarTirarFotoAvarias = config.isHabilitarTirarFotoAvarias();
			AppSettings.habilitarPagamentoPosterior = config.isHabilitarPagamentoPosterior();
			AppSettings.funcionarioAtualizarObservacoes = config.isFuncionarioAtualizarObservacoes();
			AppSettings.habilitarPDF = config.isHabilitarPDF();
			AppSettings.exibirPDF = config.isExibirPDF();
			AppSettings.informarNumeroSerie = config.isInformarNumeroSerie();
			AppSettings.imprimirFotoItemTicket = config.isImprimirFotoItemTicket();
			AppSettings.administradorProprietarioPodeExcluir = config.isAdministradorProprietarioPodeExcluir();
			AppSettings.administradorComumPodeExcluir = config.isAdministradorComumPodeExcluir();
			AppSettings.habilitarOutrasFormasPagamento = config.isHabilitarOutrasFormasPagamento();
			AppSettings.habilitarNumeracaoSequencial = config.isHabilitarNumeracaoSequencial();
			AppSettings.temLogotipo = config.getTemLogotipo();
			AppSettings.habilitarAssinaturaCliente = config.isHabilitarAssinaturaCliente();
			AppSettings.habilitarAssinaturaClienteTicketEntrada = config.isHabilitarAssinaturaClienteTicketEntrada();
			AppSettings.imprimirDuasViasTicketEntrada = config.isImprimirDuasViasTicketEntrada();
			AppSettings.cobrarQuilometragem = config.isCobrarQuilometragem();
			AppSettings.valorQuilometragem = config.getValorQuilometragem();
			AppSettings.cobrarPorHoraTrabalhada = config.isCobrarPorHoraTrabalhada();
			AppSettings.valorHoraTrabalhada = config.getValorHoraTrabalhada();
			AppSettings.desabilitarImpressaoQRCode = config.isDesabilitarImpressaoQRCode();
			AppSettings.textoGarantia = config.getTextoGarantia();
			AppSettings.imprimirStatusAtendimento = config.isImprimirStatusAtendimento();
			AppSettings.qrCodePagamento = config.getQrCodePagamento();
			AppSettings.chavePIX = config.getChavePIX();
			// tipoChavePIX defaults to "Telefone" when missing, and numeroDiasOrcamento defaults
			// to 10 when it is 0.
			if (config.getTipoChavePIX() == null) {
				AppSettings.tipoChavePIX = "Telefone";
			} else {
				AppSettings.tipoChavePIX = config.getTipoChavePIX();
			}
			int numeroDiasOrcamento = config.getNumeroDiasOrcamento();
			if (numeroDiasOrcamento == 0) {
				AppSettings.numeroDiasOrcamento = 10;
			} else {
				AppSettings.numeroDiasOrcamento = numeroDiasOrcamento;
			}
			AppSettings.habilitarSenhaPadraoDesbloqueio = config.isHabilitarSenhaPadraoDesbloqueio();
			// Null receipt messages become empty strings, so printing code can use them without
			// null checks.
			if (config.getMsgReciboEntrada() == null) {
				AppSettings.msgReciboEntrada = "";
			} else {
				AppSettings.msgReciboEntrada = config.getMsgReciboEntrada();
			}
			if (config.getMsgDoisReciboEntrada() == null) {
				AppSettings.msgDoisReciboEntrada = "";
			} else {
				AppSettings.msgDoisReciboEntrada = config.getMsgDoisReciboEntrada();
			}
			// A null imprimirMarca is stored as "Imprimir nome"; any other value, including
			// "Imprimir nome" itself, is copied unchanged.
			if (config.getImprimirMarca() == null) {
				AppSettings.imprimirMarca = "Imprimir nome";
			} else if (config.getImprimirMarca().equals("Imprimir nome")) {
				AppSettings.imprimirMarca = "Imprimir nome";
			} else
				AppSettings.imprimirMarca = config.getImprimirMarca();
			// AppSettings is synced once, after all fields are written.
			AppSettings.sincronizar();

			// The logo is fetched only when no bitmap is cached and temLogotipo is null or "SIM".
			// Any other temLogotipo value goes to the else branch, which shows the default
			// drawable because logotipo is null there.
			if (AppSettings.logotipo == null) {
				if (AppSettings.temLogotipo == null || AppSettings.temLogotipo.equals("SIM")) {
					try {
						FirebaseStorage storage = FirebaseStorage.getInstance();
						StorageReference storageReference = storage.getReference();
						StorageReference imagensRef = storageReference
								.child("imagens/" + AppConstants.idEstabelecimento + "/logotipo");
						// When temLogotipo is still unknown (null), the download URL is also
						// requested, with UploadSuccessListener2 variant 2 on success and
						// FailureHandler variant 1 on failure. The Glide load below runs in both
						// cases.
						if (AppSettings.temLogotipo == null) {
							imagensRef.getDownloadUrl().addOnSuccessListener(new UploadSuccessListener2(2))
									.addOnFailureListener(new FailureHandler(activty, 1));
						}
						// Glide loads the storage reference as a bitmap with fit-center scaling
						// and full disk caching. The result goes to LogoRequestListener and then
						// into ImageLoadTarget variant 7 for this activity. Any exception is only
						// printed.
						RequestBuilder<Bitmap> uploadTask = Glide.with(activty).asBitmap();
						uploadTask = uploadTask.load(imagensRef);
						RequestBuilder<Bitmap> transition = uploadTask.apply(RequestOptions.fitCenterTransform());
						DiskCacheStrategy estrategia = DiskCacheStrategy.ALL;
						RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(estrategia);
						transition = transition.apply(requestOptions);
						LogoRequestListener requestListener = new LogoRequestListener();
						transition = transition.listener(requestListener);
						ImageLoadTarget imageLoadTarget = new ImageLoadTarget(activty, 7);
						transition.into(imageLoadTarget);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					if (AppSettings.logotipo == null) {
						activty.cashLogoIcon.setImageResource(R.drawable.logo_minha_assistencia);
					} else
						activty.cashLogoIcon.setImageBitmap(AppSettings.logotipo);
				}
			} else {
				// In this branch logotipo is non-null, so the cached bitmap is set.
				if (AppSettings.logotipo == null) {
					activty.cashLogoIcon.setImageResource(R.drawable.logo_minha_assistencia);
				} else
					activty.cashLogoIcon.setImageBitmap(AppSettings.logotipo);
			}
			// The title is set before setSupportActionBar hands the toolbar to the activity.
			activty.toolbar.setTitle(AppSettings.nomeFantasia);
			activty.setSupportActionBar(activty.toolbar);
			// Cash widgets are visible for the "administrador" access level, or for anyone when
			// funcionarioComumVerCaixa is on. Otherwise the same widgets are set INVISIBLE.
			if (activty.printerHelper.getNivelAcesso().equals("administrador") || AppSettings.funcionarioComumVerCaixa) {
				activty.tvSifraoDinheiro.setVisibility(View.VISIBLE);
				activty.tvValorDiario.setVisibility(View.VISIBLE);
				activty.tvValorCartao.setVisibility(View.VISIBLE);
				activty.tvTotalCaixa.setVisibility(View.VISIBLE);
				activty.tvTotalReceber.setVisibility(View.VISIBLE);
				activty.tvDescricaoCartao.setVisibility(View.VISIBLE);
				activty.tvDescricaoValorReceber.setVisibility(View.VISIBLE);
				activty.tvDescricaoDespesa.setVisibility(View.VISIBLE);
				activty.tvSinfraoValorDiario.setVisibility(View.VISIBLE);
				activty.tvSifraoCartao.setVisibility(View.VISIBLE);
				activty.tvSifraoValorReceber.setVisibility(View.VISIBLE);
				activty.tvSifraoDespesa.setVisibility(View.VISIBLE);
				activty.tvDescricaoDinheiro.setVisibility(View.VISIBLE);
				activty.tvValorDinheiro.setVisibility(View.VISIBLE);
				activty.ivAtualizarCaixa.setVisibility(View.VISIBLE);
				activty.ivDespesa.setVisibility(View.VISIBLE);
				activty.tvValorDespesas.setVisibility(View.VISIBLE);
				activty.ivVisibilidadeCaixa.setVisibility(View.VISIBLE);
				activty.ivBarraCaixa.setVisibility(View.VISIBLE);
				activty.imgBrancoTransparente.setVisibility(View.VISIBLE);
				activty.ivInfoFormaPagamento.setVisibility(View.VISIBLE);
			} else {
				activty.tvSifraoDinheiro.setVisibility(View.INVISIBLE);
				activty.tvValorDiario.setVisibility(View.INVISIBLE);
				activty.tvValorCartao.setVisibility(View.INVISIBLE);
				activty.tvTotalCaixa.setVisibility(View.INVISIBLE);
				activty.tvTotalReceber.setVisibility(View.INVISIBLE);
				activty.tvDescricaoCartao.setVisibility(View.INVISIBLE);
				activty.tvDescricaoValorReceber.setVisibility(View.INVISIBLE);
				activty.tvDescricaoDespesa.setVisibility(View.INVISIBLE);
				activty.tvSinfraoValorDiario.setVisibility(View.INVISIBLE);
				activty.tvSifraoCartao.setVisibility(View.INVISIBLE);
				activty.tvSifraoValorReceber.setVisibility(View.INVISIBLE);
				activty.tvSifraoDespesa.setVisibility(View.INVISIBLE);
				activty.tvDescricaoDinheiro.setVisibility(View.INVISIBLE);
				activty.tvValorDinheiro.setVisibility(View.INVISIBLE);
				activty.ivAtualizarCaixa.setVisibility(View.INVISIBLE);
				activty.ivDespesa.setVisibility(View.INVISIBLE);
				activty.tvValorDespesas.setVisibility(View.INVISIBLE);
				activty.ivVisibilidadeCaixa.setVisibility(View.INVISIBLE);
				activty.ivBarraCaixa.setVisibility(View.INVISIBLE);
				activty.ivInfoFormaPagamento.setVisibility(View.INVISIBLE);
				activty.imgBrancoTransparente.setVisibility(View.INVISIBLE);
			}
			// Pending-payment watching starts only when later payment is enabled.
			if (AppSettings.habilitarPagamentoPosterior) {
				activty.watchPendingPayments();
			}
			// Saves idEstabelecimento in the private preferences file. commit() writes
			// synchronously.
			SharedPreferences.Editor editor = activty.getApplicationContext().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE).edit();
			editor.putString("Identificador estabelecimento", AppConstants.idEstabelecimento);
			editor.commit();
			break;
			default :
				// ItemsHolder.itens is refilled with each child decoded as a ListItem. The
				// iterator comes from StringUtils.clearAndGetChildren, which receives that list.
				Iterator iterator2 = StringUtils.clearAndGetChildren(ItemsHolder.itens, snapshot);
				while (iterator2.hasNext()) {
					DataSnapshot item = (DataSnapshot) iterator2.next();
					DataSnapshot dataSnapshot = item;
					ListItem listItem = (ListItem) dataSnapshot.getValue(ListItem.class);
					ItemsHolder.itens.add(listItem);
				}
		}
	}

	/**
	 * The listener class is shared, and each instance handles one node according to its fixed
	 * tipo.
	 */
	public PrincipalCallback(ActivityPrincipal activity, int n) {
		this.tipo = n;
		this.activity = activity;
	}

	/**
	 * Cancellation is ignored, so counters, settings and UI keep their last values.
	 */
	@Override
	public final void onCancelled(DatabaseError databaseError) {}
}
