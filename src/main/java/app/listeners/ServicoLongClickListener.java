/*
 * Cancels a selected service on long press. The selection is kept as comma-separated text in
 * activity.textoServicosSelecionados: fixed-price services appear as their name, variable-price
 * ones as "Name<<value>>". The handler removes the pressed service's entry, takes its value and
 * cost off activity.valorTotal and activity.custoTotal, and refreshes the list label and the
 * total. Only users with funcionarioPodeEditar, or whose session type is "administrador", may
 * cancel.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;

import util.DateUtils;
import app.model.Service;
import app.comprovante.Sessao;
import util.IdGenerator;

public final class ServicoLongClickListener implements AdapterView.OnItemLongClickListener {
  public final SelecionarServicosActivity activity;

  public ServicoLongClickListener(SelecionarServicosActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
    SelecionarServicosActivity activity = this.activity;
    if (activity.funcionarioPodeEditar || Sessao.tipoUsuario.equals("administrador")) {
      // The pressed item is also stored in activity.servicoSelecionado. The rest of the method
      // reads it and, for variable-price services, overwrites its value for a while.
      Service servicoSelecionado = (Service) activity.lvServicos.getItemAtPosition(position);
      activity.servicoSelecionado = servicoSelecionado;
      // Selection is tested by whole entry, "Name" or "Name<<value>>".
      String selecionados = ", " + activity.textoServicosSelecionados + ", ";
      if (selecionados.contains(", " + servicoSelecionado.getNome() + ", ") || selecionados.contains(", " + servicoSelecionado.getNome() + "<<")) {
        Toast.makeText(activity, "Serviço cancelado", Toast.LENGTH_SHORT).show();
        // For fixed-price services, if the special-service promotion is active, this is the
        // special service and quantidadeAtual is at or above the minimum, only valorVariavel is
        // taken off the total (skipped when the total is 0.0) and cost is untouched. In every
        // other case both value and cost are subtracted.
        if (!activity.servicoSelecionado.isValorVariavel()) {
          if (DateUtils.servicoEspecialAtivo) {
            if (activity.quantidadeAtual >= DateUtils.quantidadeMinimaServicoEspecial && activity.servicoSelecionado.getNome().equals(DateUtils.nomeServicoEspecial)) {
              double valorTotalAtual = activity.valorTotal;
              if (valorTotalAtual != 0.0) {
                activity.valorTotal = valorTotalAtual - activity.valorVariavel;
              }
              activity.servicoEmPromocao = false;
              activity.valorVariavel = 0.0;
            } else if (activity.quantidadeAtual < DateUtils.quantidadeMinimaServicoEspecial && activity.servicoSelecionado.getNome().equals(DateUtils.nomeServicoEspecial)) {
              double valor = activity.servicoSelecionado.getValorServico();
              activity.valorTotal -= valor;
              double custo = activity.servicoSelecionado.getCustoServico();
              activity.custoTotal -= custo;
              activity.servicoEmPromocao = false;
              activity.valorVariavel = 0.0;
            } else if (activity.quantidadeAtual < DateUtils.quantidadeMinimaServicoEspecial && !activity.servicoSelecionado.getNome().equals(DateUtils.nomeServicoEspecial)) {
              double valor = activity.servicoSelecionado.getValorServico();
              activity.valorTotal -= valor;
              double custo = activity.servicoSelecionado.getCustoServico();
              activity.custoTotal -= custo;
            } else if (activity.quantidadeAtual >= DateUtils.quantidadeMinimaServicoEspecial && !activity.servicoSelecionado.getNome().equals(DateUtils.nomeServicoEspecial)) {
              double valor = activity.servicoSelecionado.getValorServico();
              activity.valorTotal -= valor;
              double custo = activity.servicoSelecionado.getCustoServico();
              activity.custoTotal -= custo;
            }
          } else {
            double valor = activity.servicoSelecionado.getValorServico();
            activity.valorTotal -= valor;
            double custo = activity.servicoSelecionado.getCustoServico();
            activity.custoTotal -= custo;
          }
        }
        if (activity.servicoSelecionado.isValorVariavel()) {
          String nomeServico = activity.textoServicosSelecionados;
          // The search runs on the text with ", " prepended, so the index lands on the name in the
          // unprefixed text, and adding the name length skips to "<<". Example: text "A,
          // B<<12.50>>" and name "B" give index 3, plus 1, so the substring is "<<12.50>>".
          String nomeServicoCancelado = nomeServico.substring((", " + nomeServico).indexOf(", " + activity.servicoSelecionado.getNome() + "<<") + activity.servicoSelecionado.getNome().length());

          // Removes the whole entry; the pattern needs digits, a dot and more digits, as in
          // <<12.50>>.
          activity.textoServicosSelecionados = (", " + activity.textoServicosSelecionados).replaceFirst(", " + activity.servicoSelecionado.getNome() + "<<[0-9]+[.][0-9]+>>", "");

          String valor = nomeServicoCancelado.replace("<<", "");
          // Continuing the example, "<<12.50>>" becomes "12.50>>", and the text before ">>" parses
          // to 12.5, which is then subtracted from the total.
          double valorTotalServico = Double.parseDouble(valor.substring(0, valor.indexOf(">>")));
          activity.servicoSelecionado.setValorServico(valorTotalServico);

          double valor2 = activity.servicoSelecionado.getValorServico();
          activity.valorTotal -= valor2;

          double custo = activity.servicoSelecionado.getCustoServico();
          activity.custoTotal -= custo;
        } else {
          // Padding both ends lets first, middle and last entries all match the same ", Name, "
          // form.
          activity.textoServicosSelecionados = (", " + activity.textoServicosSelecionados + ", ").replace(", " + servicoSelecionado.getNome() + ", ", ", ");
        }
        // Collapses a doubled separator and strips a leading or trailing one. Example: removing B
        // from "A, B, C" gives ", A, C, ", then "A, C".
        activity.textoServicosSelecionados = activity.textoServicosSelecionados.replace(", , ", ", ");

        if (activity.textoServicosSelecionados.startsWith(", ")) {
          activity.textoServicosSelecionados = activity.textoServicosSelecionados.replaceFirst(", ", "");
        }

        if (activity.textoServicosSelecionados.endsWith(", ")) {
          String nomes = activity.textoServicosSelecionados;
          activity.textoServicosSelecionados = nomes.substring(0, nomes.length() - 2);
        }

        activity.tvServicosSelecionados.setText(activity.textoServicosSelecionados);
        activity.tvServicosSelecionados.setTextSize(IdGenerator.textSizeFor(activity.textoServicosSelecionados));
        // Shows the total minus valorVariavel with two decimals.
        activity.tvValorServicos.setText(String.format(activity.formatoValor, "%.2f", new Object[]{activity.valorTotal - activity.valorVariavel}));

        // A variable-price service's value goes back to 0.0 after cancellation, since it only held
        // the parsed amount.
        if (activity.servicoSelecionado.isValorVariavel()) {
          activity.servicoSelecionado.setValorServico(0.0);
        }
      } else {
        Toast.makeText(activity, "Serviço não selecionado", Toast.LENGTH_SHORT).show();
      }
    } else {
      // Without permission, the toast shows only if funcionarioPodeEditar is false or the session
      // type is "funcionario". The search field is cleared either way, and returning false leaves
      // the long press unconsumed.
      if (!activity.funcionarioPodeEditar || Sessao.tipoUsuario.equals("funcionario")) {
        Toast.makeText(activity, "Sem permissão para cancelar serviço", Toast.LENGTH_SHORT).show();
      }
      activity.etBuscaServico.setText("");
      return false;
    }

    // Returning true marks the long press as handled, whether or not a service was cancelled.
    return true;
  }
}
