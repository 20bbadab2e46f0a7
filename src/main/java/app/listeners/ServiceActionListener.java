/*
 * Carries out the choice confirmed in a SaidaActivity dialog, selected by actionId: calling one of
 * the client's phone numbers, stamping the service start or end time, registering the item's
 * arrival at the shop, or cancelling the appointment. The time and arrival actions update the
 * screen, the in-memory record and the atendimentos/<id>-<numero> entry in the database together;
 * the arrival can also print a ticket. Ids 2, 4, 6, 8 and 10, and any other unlisted value, do
 * nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import util.DateUtils;
import app.export.FileExporter;
import config.AppSettings;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import util.IdGenerator;
import com.mellatra.minhaassistencia.activity.SaidaActivity;

import java.util.ArrayList;
import java.util.Date;

public final class ServiceActionListener implements DialogInterface.OnClickListener {

  public final SaidaActivity activity;
  public final int actionId;

  public ServiceActionListener(SaidaActivity activity, int actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final int id = this.actionId;
    final SaidaActivity act = this.activity;

    switch (id) {
      case 0: {
        // The number is cut twice around the clean-up: for example "55(11) 98765-4321" loses "55",
        // is stripped to "11987654321", then loses "11" and dials "987654321". Fewer than two
        // characters at either cut throws StringIndexOutOfBoundsException, and ACTION_CALL needs
        // the CALL_PHONE permission.
        Uri uri = Uri.parse("tel:" + act.atendimento.getCelularDoisCliente().substring(2)
            .replace("-", "").replace("(", "").replace(")", "").replace(" ", "").substring(2));
        act.startActivity(new Intent(Intent.ACTION_CALL, uri));
        break;
      }
      case 1: {
        Uri uri = Uri.parse("tel:" + act.atendimento.getCelularCliente().substring(2)
            .replace("-", "").replace("(", "").replace(")", "").replace(" ", "").substring(2));
        act.startActivity(new Intent(Intent.ACTION_CALL, uri));
        break;
      }
      case 3: {
        // Only one cut follows the clean-up here: "(11) 98765-4321" becomes "11987654321" and
        // dials "987654321".
        Uri uri = Uri.parse("tel:" + act.atendimento.getCelularCliente()
            .replace("-", "").replace("(", "").replace(")", "").replace(" ", "").substring(2));
        act.startActivity(new Intent(Intent.ACTION_CALL, uri));
        break;
      }
      case 5: {
        // The same HH:mm:ss string goes to the label, the record and the inicioServico field, so
        // all three show the same second.
        String horaAtual = DateUtils.format("HH:mm:ss", new Date());
        act.tvHoraInicioServico.setText(horaAtual);
        act.atendimento.setInicioServico(horaAtual);
        String idAtendimento = act.atendimento.getId() + "-" + act.atendimento.getNumero();
        act.atendimentoRepository.ref.child("atendimentos").child(idAtendimento).child("inicioServico").setValue(horaAtual);
        // Employees lose the button after one use; other user types can stamp the time again.
        if (Sessao.tipoUsuario.equals("funcionario")) {
          act.btHoraInicioServico.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(act, "Serviço iniciado!", Toast.LENGTH_SHORT).show();
        if (act.atendimento.isEnviarSMS()) {
          // The flag is true here and false for the end time under id 7.
          SaidaActivity.confirmSendMessage(act, "Avisar cliente por WhatsApp sobre o início da execução do(s) serviço(s)?", true);
        }
        break;
      }
      case 7: {
        String horaAtual = DateUtils.format("HH:mm:ss", new Date());
        act.tvHoraFimServico.setText(horaAtual);
        act.atendimento.setFimServico(horaAtual);
        String idAtendimento = act.atendimento.getId() + "-" + act.atendimento.getNumero();
        act.atendimentoRepository.ref.child("atendimentos").child(idAtendimento).child("fimServico").setValue(horaAtual);
        if (Sessao.tipoUsuario.equals("funcionario")) {
          act.btHoraFimServico.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(act, "Serviço concluído!", Toast.LENGTH_SHORT).show();
        if (act.atendimento.isEnviarSMS()) {
          SaidaActivity.confirmSendMessage(act, "Avisar cliente por WhatsApp da conclusão do(s) serviço(s)?", false);
        }
        break;
      }
      case 9: {
        activity.tvDuracao.setVisibility(View.VISIBLE);
        activity.tvDescricaoPermanenciaSaida.setVisibility(View.VISIBLE);
        activity.btConfirmarEntrada.setVisibility(View.INVISIBLE);
        activity.btCancelarEntrada.setVisibility(View.INVISIBLE);
        activity.btReagendarEntrada.setVisibility(View.INVISIBLE);
        activity.btnPagamento.setVisibility(View.VISIBLE);
        activity.btAvisarCliente.setText("Enviar mensagem: Fim do serviço");
        // One Date serves as both dataEntrada and dataSaida, so every value written below comes
        // from the same instant.
        Date data = new Date();
        activity.dataSaida = data;
        activity.dataEntrada = data;
        activity.atendimento.setDataEntrada(data.toString());
        String idEntrada = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
        activity.atendimentoRepository.ref.child("atendimentos").child(idEntrada).child("naAssistencia").setValue(1);
        // horaEntrada stores the Date itself, while dataOrdenacao stores yyyyMMddHHmmss text,
        // which sorts in time order as a plain string, and diaEntrada the dd/MM/yyyy day.
        activity.atendimentoRepository.ref.child("atendimentos").child(idEntrada).child("horaEntrada").setValue(activity.dataEntrada);
        activity.atendimentoRepository.ref.child("atendimentos").child(idEntrada).child("dataOrdenacao")
            .setValue(DateUtils.format("yyyyMMddHHmmss", activity.dataEntrada));
        activity.atendimentoRepository.ref.child("atendimentos").child(idEntrada).child("diaEntrada")
            .setValue(DateUtils.format("dd/MM/yyyy", activity.dataEntrada));
        activity.tvDescricaoDataEntradaSaida.setText("Data entrada");
        activity.tvDescricaoHoraEntradaSaida.setText("Hora entrada");
        activity.tvDescricaoDataSaidaSaida.setVisibility(View.VISIBLE);
        activity.tvDescricaoHoraSaidaSaida.setVisibility(View.VISIBLE);
        activity.tvHoraSaida.setVisibility(View.VISIBLE);
        activity.tvDataSaida.setVisibility(View.VISIBLE);
        activity.tvHoraEntrada.setText(DateUtils.format("HH:mm:ss", activity.dataEntrada));
        activity.tvDataEntrada.setText(DateUtils.format("dd/MM/yyyy", activity.dataEntrada));
        Toast.makeText(activity, activity.itemEmManutencao + " na assistência!", Toast.LENGTH_SHORT).show();
        if (AppSettings.controlarHorarioServico) {
          activity.btHoraInicioServico.setVisibility(View.VISIBLE);
          activity.btHoraFimServico.setVisibility(View.VISIBLE);
        }
        // FileExporter is prepared only when isPronto is false; any exception while preparing or
        // printing is logged and shown as a toast, and the arrival already written stays in place.
        if (AppSettings.imprimirTicket) {
          try {
            if (!FileExporter.isPronto()) {
              FileExporter.preparar();
            }
            Toast.makeText(activity, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();
            activity.atendimento.getModelo();
            activity.atendimento.getConvenio();
            // Only with imprimirFotoEntrada on and an entry photo on record is the photo taken
            // from ivFotoCarro, scaled to 330x200 and converted before printing; otherwise the
            // current fotoEntrada is printed as it is.
            if (!AppSettings.imprimirFotoEntrada || !activity.atendimento.isFotoEntrada()) {
              ReceiptPrinter.printWorkOrder(activity.atendimento, activity.fotoEntrada, activity.dataEntrada, new ArrayList<>());
            } else {
              Bitmap resized = activity.fotoEntrada = Bitmap.createScaledBitmap(
                  activity.fotoEntrada = ((BitmapDrawable) activity.ivFotoCarro.getDrawable()).getBitmap(),
                  330, 200, true);
              activity.fotoEntrada = IdGenerator.converterImagem(resized);
              ReceiptPrinter.printWorkOrder(activity.atendimento, activity.fotoEntrada, activity.dataEntrada, new ArrayList<>());
            }
          } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Problema ao imprimir ticket", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      }
      case 11: {
        String idAtendimento = activity.atendimento.getId();
        String numero = activity.atendimento.getNumero();
        // removeService takes the id and numero separately, and the screen closes right after the
        // toast.
        activity.atendimentoRepository.removeService(idAtendimento, numero);
        Toast.makeText(activity, "Agendamento de atendimento cancelado!", Toast.LENGTH_SHORT).show();
        act.finish();
        break;
      }
    }
  }
}
